package com.hp.lft.sdk.internal;

import com.hp.lft.sdk.Location;

/**
 * A screen region as the engine takes it: {"left", "top", "width", "height"}.
 */
public class RectLocation {
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    public RectLocation(Location location) {
        this.left = location.getX();
        this.top = location.getY();
        this.width = location.getWidth();
        this.height = location.getHeight();
    }
}
