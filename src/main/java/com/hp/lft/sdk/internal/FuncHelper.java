package com.hp.lft.sdk.internal;

/**
 * Base of the operations with a result that keep one parameter.
 */
public abstract class FuncHelper<P1, R> implements LftFunc<R> {
    protected final P1 param1;

    public FuncHelper(P1 param1) {
        this.param1 = param1;
    }
}
