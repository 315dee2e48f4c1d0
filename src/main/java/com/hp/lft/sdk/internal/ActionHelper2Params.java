package com.hp.lft.sdk.internal;

/**
 * Base of the operations that keep two parameters.
 */
public abstract class ActionHelper2Params<P1, P2> implements LftAction {
    protected final P1 param1;
    protected final P2 param2;

    public ActionHelper2Params(P1 param1, P2 param2) {
        this.param1 = param1;
        this.param2 = param2;
    }
}
