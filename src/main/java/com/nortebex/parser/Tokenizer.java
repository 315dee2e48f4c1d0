package com.nortebex.parser;

/**
 * Splits SQL text into tokens: words, numbers, string literals ('...', E'...', $tag$...$tag$),
 * quoted identifiers, and single characters; whitespace and comments go with the token that
 * follows them.
 */
public final class Tokenizer {
    private final String m_text;
    private final boolean m_useStandardStrings;
    private int m_position;
    private Token m_peeked;

    /**
     * @param useStandardStrings whether backslashes in '...' literals are plain characters
     */
    public Tokenizer(String text, boolean useStandardStrings) {
        m_text = text;
        m_useStandardStrings = useStandardStrings;
    }

    /** The next token, or null at the end. */
    public Token next() {
        Token token = peek();
        m_peeked = null;
        return token;
    }

    /** The next token without taking it, or null at the end. */
    public Token peek() {
        if (m_peeked == null) {
            m_peeked = read();
        }
        return m_peeked;
    }

    private Token read() {
        int whitespaceStart = m_position;
        skipWhitespaceAndComments();
        String whitespace = m_text.substring(whitespaceStart, m_position);
        if (m_position >= m_text.length()) {
            return null;
        }
        int start = m_position;
        char c = m_text.charAt(m_position);
        Quote quote = Quote.NO_QUOTES;
        if (c == '\'') {
            skipQuoted('\'', !m_useStandardStrings);
            quote = Quote.SINGLE_QUOTES;
        } else if ((c == 'E' || c == 'e') && at(m_position + 1, '\'')) {
            m_position++;
            skipQuoted('\'', true);
            quote = Quote.SINGLE_QUOTES;
        } else if (c == '"') {
            skipQuoted('"', false);
            quote = Quote.DOUBLE_QUOTES;
        } else if (c == '$' && dollarTagEnd() > 0) {
            String tag = m_text.substring(m_position, dollarTagEnd());
            int end = m_text.indexOf(tag, m_position + tag.length());
            m_position = end < 0 ? m_text.length() : end + tag.length();
            quote = Quote.SINGLE_QUOTES;
        } else if (Character.isLetter(c) || c == '_') {
            while (m_position < m_text.length() && (Character.isLetterOrDigit(m_text.charAt(m_position))
                    || m_text.charAt(m_position) == '_' || m_text.charAt(m_position) == '$')) {
                m_position++;
            }
        } else if (Character.isDigit(c)) {
            while (m_position < m_text.length() && (Character.isLetterOrDigit(m_text.charAt(m_position)) || m_text.charAt(m_position) == '.')) {
                m_position++;
            }
        } else {
            m_position++;
        }
        return new Token(m_text.substring(start, m_position), quote, whitespace);
    }

    private boolean at(int position, char c) {
        return position < m_text.length() && m_text.charAt(position) == c;
    }

    /** The end of a dollar-quote tag ($$ or $tag$) that starts here; 0 when none does. */
    private int dollarTagEnd() {
        int end = m_position + 1;
        while (end < m_text.length() && (Character.isLetter(m_text.charAt(end)) || m_text.charAt(end) == '_')) {
            end++;
        }
        return at(end, '$') ? end + 1 : 0;
    }

    /** Skips a quoted text, a doubled quote standing for one, and with escapes a backslash escaping. */
    private void skipQuoted(char quote, boolean backslashEscapes) {
        m_position++;
        while (m_position < m_text.length()) {
            char c = m_text.charAt(m_position++);
            if (backslashEscapes && c == '\\') {
                m_position++;
            } else if (c == quote) {
                if (!at(m_position, quote)) {
                    return;
                }
                m_position++;
            }
        }
    }

    private void skipWhitespaceAndComments() {
        while (m_position < m_text.length()) {
            char c = m_text.charAt(m_position);
            if (Character.isWhitespace(c)) {
                m_position++;
            } else if (c == '-' && at(m_position + 1, '-')) {
                int end = m_text.indexOf('\n', m_position);
                m_position = end < 0 ? m_text.length() : end + 1;
            } else if (c == '/' && at(m_position + 1, '*')) {
                int end = m_text.indexOf("*/", m_position + 2);
                m_position = end < 0 ? m_text.length() : end + 2;
            } else {
                return;
            }
        }
    }
}
