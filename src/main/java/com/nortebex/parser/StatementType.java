package com.nortebex.parser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The command tags of statements, and which of them return rows.
 */
public final class StatementType {
    /** The tag of a COPY from the client's files or from STDIN. */
    public static final String COPY_LOCAL = "COPY_LOCAL";

    private static final Set<String> RESULT_SET_TAGS = new HashSet<String>(Arrays.asList(
            "SELECT", "WITH", "VALUES", "SHOW", "EXPLAIN", "TABLE", "FETCH", COPY_LOCAL));

    private StatementType() {
    }

    public static boolean returnsResultSet(String commandTag) {
        return RESULT_SET_TAGS.contains(commandTag);
    }

    /**
     * A statement's command tag: its first word, or COPY_LOCAL for a COPY that loads from the
     * client.
     */
    public static String getCommandTag(ParsedStatement statement) {
        String firstWord = statement.getFirstWord();
        if (firstWord.equals("COPY") && statement.toString().toUpperCase(java.util.Locale.ROOT).matches("(?s).*\\bFROM\\b.*")) {
            return COPY_LOCAL;
        }
        return firstWord;
    }
}
