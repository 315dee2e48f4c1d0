package com.nortebex.parser;

import java.util.ArrayList;

/**
 * One statement of parsed SQL text: its tokens and its count of '?' parameter markers.
 */
public final class ParsedStatement {
    private final ArrayList<Token> m_tokens;
    private final int m_parameterCount;

    public ParsedStatement(ArrayList<Token> tokens, int parameterCount) {
        m_tokens = tokens;
        m_parameterCount = parameterCount;
    }

    public int getParameterCount() {
        return m_parameterCount;
    }

    /** The statement's first word, upper case; "" for none. */
    public String getFirstWord() {
        for (Token token : m_tokens) {
            if (token.getQuote() == Quote.NO_QUOTES && !token.getText().isEmpty() && Character.isLetter(token.getText().charAt(0))) {
                return token.getText().toUpperCase(java.util.Locale.ROOT);
            }
        }
        return "";
    }

    /** The statement's text with its '?' markers numbered $1, $2, ..., as the server takes them. */
    public String toNumberedString() {
        StringBuilder text = new StringBuilder();
        int number = 0;
        for (Token token : m_tokens) {
            text.append(token.equals(Token.PARAMETER_MARKER) ? token.toString().replace("?", "$" + (++number)) : token.toString());
        }
        return text.toString();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (Token token : m_tokens) {
            text.append(token);
        }
        return text.toString();
    }
}
