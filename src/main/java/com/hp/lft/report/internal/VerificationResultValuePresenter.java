package com.hp.lft.report.internal;

/**
 * Presents a verification's values ("Arg1", "Arg2", "Result") as a table row.
 */
public interface VerificationResultValuePresenter {
    String presentValue(Object value);
}
