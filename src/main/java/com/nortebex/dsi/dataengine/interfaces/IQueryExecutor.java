/*
 * Declares what a query made by IDataEngine exposes: its parameters' metadata and count, a run
 * over a set of execution contexts, the pushing of parameter values in chunks, cancelling, and its
 * results.
 */
package com.nortebex.dsi.dataengine.interfaces;

import com.nortebex.dsi.dataengine.utilities.ExecutionContexts;
import com.nortebex.dsi.dataengine.utilities.ExecutionResults;
import com.nortebex.dsi.dataengine.utilities.ParameterInputValue;
import com.nortebex.dsi.dataengine.utilities.ParameterMetadata;
import com.nortebex.dsi.exceptions.BadDefaultParamException;
import com.nortebex.dsi.exceptions.ExecutingException;
import com.nortebex.dsi.exceptions.OperationCanceledException;
import com.nortebex.dsi.exceptions.ParsingException;
import com.nortebex.support.IWarningListener;
import com.nortebex.support.exceptions.ErrorException;
import com.nortebex.support.exceptions.GeneralException;

import java.util.ArrayList;

/**
 * Runs a query: once per execution context, with that context's parameter values.
 */
public interface IQueryExecutor {
    void cancelExecute() throws GeneralException;

    void clearCancel();

    void close();

    /**
     * One entry per parameter marker; VDataEngine.prepare fills it from the server's parameter
     * description, 1-based by position.
     */
    ArrayList<ParameterMetadata> getMetadataForParameters();

    int getNumParams();

    ExecutionResults getResults();

    /**
     * Adds a chunk of a streamed parameter value, for the row batchIndex (1-based).
     */
    void pushParamData(int batchIndex, ParameterInputValue inputValue) throws BadDefaultParamException, GeneralException;

    /**
     * Pairs with pushParamData: chunks pushed for a row are ended with this call, or discarded
     * with clearPushedParamData.
     */
    void finalizePushedParamData() throws GeneralException;

    void clearPushedParamData() throws GeneralException;

    /**
     * Runs once per context in contexts, using each context's inputs; warnings are passed to
     * warningListener.
     */
    void execute(ExecutionContexts contexts, IWarningListener warningListener)
            throws BadDefaultParamException, ParsingException, ExecutingException, OperationCanceledException, ErrorException;
}
