package com.nortebex.parser;

import java.util.Locale;

/**
 * A token of SQL text, with the whitespace and comments before it. Tokens are equal when their
 * text is, regardless of that whitespace and, for unquoted text, of case.
 */
public final class Token {
    public static final Token ESCAPE_SEQ_BEGIN = new Token("{", Quote.NO_QUOTES, "");
    public static final Token ESCAPE_SEQ_END = new Token("}", Quote.NO_QUOTES, "");
    /** Takes the place of an escape's brace: a space. */
    public static final Token ESCAPE_SEQ_REPLACEMENT = new Token("", Quote.NO_QUOTES, " ");
    public static final Token LIKE_ESCAPE_KEYWORD = new Token("escape", Quote.NO_QUOTES, "");
    public static final Token ESCAPE_FN = new Token("fn", Quote.NO_QUOTES, "");
    public static final Token CONVERT = new Token("convert", Quote.NO_QUOTES, "");
    public static final Token ESCAPE_DATE = new Token("d", Quote.NO_QUOTES, "");
    public static final Token ESCAPE_TIME = new Token("t", Quote.NO_QUOTES, "");
    public static final Token ESCAPE_TIMESTAMP = new Token("ts", Quote.NO_QUOTES, "");
    public static final Token DATE_CAST = new Token("::date", Quote.NO_QUOTES, "");
    public static final Token TIME_CAST = new Token("::time", Quote.NO_QUOTES, "");
    public static final Token TIMESTAMP_CAST = new Token("::timestamp", Quote.NO_QUOTES, "");
    public static final Token SELECT = new Token("select", Quote.NO_QUOTES, "");
    public static final Token LIMIT = new Token("limit", Quote.NO_QUOTES, "");
    public static final Token SEMICOLON = new Token(";", Quote.NO_QUOTES, "");
    public static final Token PARAMETER_MARKER = new Token("?", Quote.NO_QUOTES, "");

    private final String m_text;
    private final Quote m_quote;
    private final String m_leadingWhitespace;

    /**
     * @param text              the token's text, quotes included
     * @param leadingWhitespace the whitespace and comments before it
     */
    public Token(String text, Quote quote, String leadingWhitespace) {
        m_text = text;
        m_quote = quote;
        m_leadingWhitespace = leadingWhitespace;
    }

    public String getText() {
        return m_text;
    }

    public Quote getQuote() {
        return m_quote;
    }

    /** The text as it is compared: lower case when unquoted. */
    private String key() {
        return m_quote == Quote.NO_QUOTES ? m_text.toLowerCase(Locale.ROOT) : m_text;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Token && ((Token) other).m_quote == m_quote && ((Token) other).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    /** The token as it stands in the text: its leading whitespace, then its text. */
    @Override
    public String toString() {
        return m_leadingWhitespace + m_text;
    }
}
