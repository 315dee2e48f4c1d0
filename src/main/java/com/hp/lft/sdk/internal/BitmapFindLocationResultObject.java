package com.hp.lft.sdk.internal;

/**
 * Where an image was found in a test object's snapshot, and how similar, in percent, it is there.
 */
public class BitmapFindLocationResultObject {
    private final int x;
    private final int y;
    private final int actualSimilarity;

    public BitmapFindLocationResultObject(int x, int y, int actualSimilarity) {
        this.x = x;
        this.y = y;
        this.actualSimilarity = actualSimilarity;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getActualSimilarity() {
        return actualSimilarity;
    }
}
