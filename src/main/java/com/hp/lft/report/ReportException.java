package com.hp.lft.report;

/**
 * The run report could not be set up, added to or written.
 */
public class ReportException extends Exception {

    public ReportException(String message) {
        super(message);
    }

    public ReportException(String message, Throwable cause) {
        super(message, cause);
    }
}
