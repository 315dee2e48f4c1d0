package com.hp.lft.sdk.internal;

/**
 * Base of the operations that keep one parameter.
 */
public abstract class ActionHelper1Param<P1> implements LftAction {
    protected final P1 param1;

    public ActionHelper1Param(P1 param1) {
        this.param1 = param1;
    }
}
