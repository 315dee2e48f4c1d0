package com.hp.lft.sdk.internal;

/**
 * Base of the operations that keep three parameters.
 */
public abstract class ActionHelper3Params<P1, P2, P3> implements LftAction {
    protected final P1 param1;
    protected final P2 param2;
    protected final P3 param3;

    public ActionHelper3Params(P1 param1, P2 param2, P3 param3) {
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
    }
}
