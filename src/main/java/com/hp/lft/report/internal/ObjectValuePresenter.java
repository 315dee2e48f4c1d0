package com.hp.lft.report.internal;

/**
 * Presents a value as HTML for the report.
 */
public interface ObjectValuePresenter {
    String present(Object obj);
}
