/*
 * Holds an unchangeable screen region: its x and y position and its width and height in pixels,
 * set once in the constructor with no range checks.
 */
package com.hp.lft.sdk;

/**
 * A region of the screen, in pixels.
 */
public class Location {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public Location(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
