package com.nortebex.localization;

/**
 * The keys of the data engine's messages.
 */
public enum VMessageKey {
    /** {0}: the server's error code, {1}: its text. */
    SERVER_ERROR_DATA,
    ERROR_ROW_REJECTED,
    /** {0}: what failed. */
    COMMUNICATION_ERROR,
    /** {0}: the message that came, {1}: those expected. */
    UNEXPECTED_MESSAGE
}
