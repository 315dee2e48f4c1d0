package com.nortebex.parser;

/**
 * How a token is quoted.
 */
public enum Quote {
    NO_QUOTES,
    /** A string literal: '...', E'...' or $tag$...$tag$. */
    SINGLE_QUOTES,
    /** A quoted identifier: "...". */
    DOUBLE_QUOTES
}
