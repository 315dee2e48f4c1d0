package com.hp.lft.report.internal;

/**
 * Picks the presenter for a value.
 */
public interface ObjectValuePresenterFactory {
    /** Never null. */
    ObjectValuePresenter getPresenter(Object obj);
}
