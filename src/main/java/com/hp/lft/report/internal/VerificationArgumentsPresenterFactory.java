package com.hp.lft.report.internal;

/**
 * Presents a verification's values: those that order (dates, big numbers) as their text.
 */
public class VerificationArgumentsPresenterFactory extends DefaultArgumentsPresenterFactory {

    @Override
    public ObjectValuePresenter getPresenter(Object obj) {
        return obj instanceof Comparable && !(obj instanceof String) ? TEXT_PRESENTER : super.getPresenter(obj);
    }
}
