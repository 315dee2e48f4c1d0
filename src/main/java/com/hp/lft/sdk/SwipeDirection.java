package com.hp.lft.sdk;

/**
 * The direction of a swipe.
 */
public enum SwipeDirection {
    UP,
    DOWN,
    LEFT,
    RIGHT
}
