package com.hp.lft.report.internal;

/**
 * Presents a value that is made of named parts, as a table.
 */
public interface CollectionObjectValuePresenter extends ObjectValuePresenter {
}
