package com.nortebex.parser;

import com.nortebex.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

// This class analyzes the query and removes java-esque syntax that
// is not understood by the Vertica server.
public final class ParsedQuery {
    /**
     * Holds one entry per statement, in source order; after parse() it always holds at least one.
     */
    private ArrayList<ParsedStatement> m_statements;
    private String m_sqlText;
    private boolean m_useStandardStrings;
    private int m_maxRows;

    /**
     * The token right after '{' and the token that follows it, kept so rewrites can depend on
     * both, as in {fn convert ...}.
     */
    private static class EscapeSequence {
        Token type;
        Token subtype;
        /** How deep in parentheses the escape's tokens are; 1 inside convert's own. */
        int depth;

        private EscapeSequence(Token type, Token subtype) {
            this.type = type;
            this.subtype = subtype;
        }
    }

    public ParsedQuery(String sqlText, boolean useStandardStrings) {
        m_sqlText = sqlText;
        m_useStandardStrings = useStandardStrings;
        m_statements = new ArrayList<ParsedStatement>();
    }

    public ParsedQuery(String sqlText, boolean useStandardStrings, int maxRows) {
        m_maxRows = maxRows;
        m_sqlText = sqlText;
        m_useStandardStrings = useStandardStrings;
        m_statements = new ArrayList<ParsedStatement>();
    }

    /**
     * Splits the text into statements at semicolons, rewrites escape syntax, and counts '?'
     * markers per statement. '{' and '}' become ESCAPE_SEQ_REPLACEMENT so token positions stay
     * aligned.
     */
    public void parse() throws ErrorException {
        Tokenizer tokenizer = new Tokenizer(m_sqlText, m_useStandardStrings);
        Token token = null;
        ArrayList<Token> tokens = new ArrayList<Token>(100);
        int paramCount = 0;
        Stack<EscapeSequence> escapeSequenceStack = new Stack<EscapeSequence>();
        boolean sawLimit = false;
        boolean sawSelect = false;
        boolean sawSemicolon = false;

        while ((token = tokenizer.next()) != null) {
            if (token.equals(Token.ESCAPE_SEQ_BEGIN)) {
                // don't add the '{', but insert a replacement token to occupy the
                // correct indexes
                tokens.add(Token.ESCAPE_SEQ_REPLACEMENT);
                // The escape keyword itself is dropped and the next token is handled instead. The
                // LIKE escape keyword is the exception, since it must stay in the SQL.
                Token escapeType = tokenizer.next();
                token = escapeType;
                if (escapeType != null) {
                    Token escapePeek = tokenizer.peek();
                    escapeSequenceStack.push(new EscapeSequence(escapeType,
                            escapePeek));

                    // Judging by the SQL92 standard, LIKE escapes aren't
                    // supposed to be like normal escape sequences (defined in a
                    // '{}' block), but the JDBC escape syntax allows them.
                    // We have to accomodate both, at the expense of performance.
                    if (!escapeType.equals(Token.LIKE_ESCAPE_KEYWORD)) {
                        token = tokenizer.next();
                    }
                }
            } else if (token.equals(Token.ESCAPE_SEQ_END)
                       && !escapeSequenceStack.isEmpty()) {
                // A '}' with no open escape is not matched here and is kept as an ordinary token.
                // Date, time and timestamp escapes put a cast token in its place; other escapes
                // continue with the next token.
                EscapeSequence sequence = escapeSequenceStack.pop();
                token = checkForDateTimeEscape(sequence);
                if (token == null) {
                    token = tokenizer.next();
                }
                tokens.add(Token.ESCAPE_SEQ_REPLACEMENT);
            }

            if (token != null) {
                // Check if the token is a function
                if (!escapeSequenceStack.isEmpty()) {
                    EscapeSequence nearestEscapeSequence = escapeSequenceStack
                            .peek();
                    // Only the innermost open escape decides the rewrite.
                    token = checkForEscapeFunction(nearestEscapeSequence, token);
                }

                if (token.equals(Token.SELECT)) {
                    sawSelect = true;
                }

                if (token.equals(Token.LIMIT)) {
                    sawLimit = true;
                }

                // Semicolons are held back so LIMIT can be added before them. One is put back
                // below only if the statement really ended with one.
                if (!token.equals(Token.SEMICOLON)) {
                    tokens.add(token);
                } else {
                    sawSemicolon = true;
                }

                if (token.equals(Token.PARAMETER_MARKER)) {
                    paramCount++;
                }
            }

            // Pretend we reached a semicolon if we hit the end of the query.
            if ((token == null)
                    || ((tokenizer.peek() == null) && !token.equals(Token.SEMICOLON))) {
                token = Token.SEMICOLON;
            }

            if (token.equals(Token.SEMICOLON)) {
                // Adds LIMIT to any statement that has SELECT but no LIMIT. With maxRows 50,
                // "select * from t" gets the tokens " ", LIMIT, "50". A maxRows of 0 or less adds
                // nothing.
                if (m_maxRows > 0 && sawSelect && !sawLimit) {
                    tokens.add(new Token(" ", Quote.NO_QUOTES, ""));
                    tokens.add(Token.LIMIT);
                    tokens.add(new Token(Integer.toString(m_maxRows), Quote.NO_QUOTES, " "));
                }

                if (sawSemicolon) {
                    tokens.add(token);
                }

                ParsedStatement statement = new ParsedStatement(tokens,
                        paramCount);
                // A new list, not clear(), so the list handed to the statement is never changed
                // afterwards.
                tokens = new ArrayList<Token>();
                paramCount = 0;
                sawSelect = false;
                sawLimit = false;
                sawSemicolon = false;
                m_statements.add(statement);
            }
        }

        // If no statements above, add an empty one to keep
        // compatibility with previous API. This happens
        // when you just put in a single semicolon, or a few
        // semicolons with nothing in between.
        if (m_statements.isEmpty()) {
            m_statements.add(new ParsedStatement(new ArrayList<Token>(), 0));
        }
    }

    /**
     * Rewrites apply only inside {fn ...}, and the scalar map wins. Type and comma rewrites apply
     * only when the token after fn is convert, and only to convert's own arguments, not inside a
     * call nested in them. {fn convert(x, SQL_INTEGER)} becomes cast(x as INTEGER).
     */
    private Token checkForEscapeFunction(EscapeSequence sequence, Token t) {
        if (sequence.type.equals(Token.ESCAPE_FN)) {
            Token replacementToken = SCALAR_FUNCTION_REWRITES.get(t);
            if (replacementToken != null) {
                return replacementToken;
            } else if (sequence.subtype.equals(Token.CONVERT)) {
                sequence.depth += t.getText().equals("(") ? 1 : t.getText().equals(")") ? -1 : 0;
                replacementToken = sequence.depth == 1 ? CONVERT_FUNCTION_REWRITES.get(t) : null;
                return (replacementToken == null) ? t : replacementToken;
            }
        }
        return t;
    }

    /**
     * Returns null for every other escape, which tells the caller to read on.
     */
    private Token checkForDateTimeEscape(EscapeSequence sequence) {
        if (sequence.type.equals(Token.ESCAPE_DATE)) {
            return Token.DATE_CAST;
        } else if (sequence.type.equals(Token.ESCAPE_TIME)) {
            return Token.TIME_CAST;
        } else if (sequence.type.equals(Token.ESCAPE_TIMESTAMP)) {
            return Token.TIMESTAMP_CAST;
        }
        return null;
    }

    public int getStatementCount() {
        return m_statements.size();
    }

    public ParsedStatement getStatement(int index) {
        return m_statements.get(index);
    }

    /**
     * Statements are joined with a single space, with none after the last.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < m_statements.size(); i++) {
            sb.append(m_statements.get(i).toString());
            if (i != m_statements.size() - 1) {
                sb.append(' ');
            }
        }

        return sb.toString();
    }

    private static final HashMap<Token, Token> SCALAR_FUNCTION_REWRITES = new HashMap<Token, Token>();
    private static final HashMap<Token, Token> CONVERT_FUNCTION_REWRITES = new HashMap<Token, Token>();

    static {
        SCALAR_FUNCTION_REWRITES.put(new Token("database", Quote.NO_QUOTES,
                ""), new Token("dbname", Quote.NO_QUOTES, ""));
        SCALAR_FUNCTION_REWRITES.put(new Token("lcase", Quote.NO_QUOTES,
                ""), new Token("lower", Quote.NO_QUOTES, ""));
        SCALAR_FUNCTION_REWRITES.put(new Token("ucase", Quote.NO_QUOTES,
                ""), new Token("upper", Quote.NO_QUOTES, ""));
        SCALAR_FUNCTION_REWRITES.put(new Token("curdate", Quote.NO_QUOTES,
                ""), new Token("current_date", Quote.NO_QUOTES, ""));
        SCALAR_FUNCTION_REWRITES.put(new Token("curtime", Quote.NO_QUOTES,
                ""), new Token("current_time", Quote.NO_QUOTES, ""));

        // Convert function:
        SCALAR_FUNCTION_REWRITES.put(new Token("convert", Quote.NO_QUOTES, ""), new Token("cast", Quote.NO_QUOTES, ""));

        // Each type maps under both its bare and its SQL_ name. Underscores become spaces, so
        // INTERVAL_DAY_TO_HOUR maps to "INTERVAL DAY TO HOUR"; the special cases are checked after
        // that step.
        String[] sqlDatatypes = {
                "BIGINT", "BINARY", "BIT", "BOOLEAN", "CHAR", "DATE", "DECIMAL",
                "DOUBLE", "FLOAT", "INTEGER", "LONGVARBINARY", "LONGVARCHAR",
                "NULL", "NUMERIC", "REAL", "SMALLINT", "TIME", "TIMESTAMP",
                "TINYINT", "VARBINARY", "VARCHAR", "INTERVAL_DAY",
                "INTERVAL_DAY_TO_HOUR", "INTERVAL_DAY_TO_MINUTE",
                "INTERVAL_DAY_TO_SECOND", "INTERVAL_HOUR",
                "INTERVAL_HOUR_TO_MINUTE", "INTERVAL_HOUR_TO_SECOND",
                "INTERVAL_MINUTE", "INTERVAL_MINUTE_TO_SECOND",
                "INTERVAL_SECOND", "INTERVAL_MONTH", "INTERVAL_YEAR",
                "INTERVAL_YEAR_TO_MONTH",
        };
        for (String datatype : sqlDatatypes) {
            // We need to insert spaces in the right places
            String vDatatype = datatype.replace("_", " ");
            // Special cases:
            if (vDatatype.equals("DOUBLE")) {
                vDatatype = "DOUBLE PRECISION";
            } else if (vDatatype.equals("BIT")) {
                vDatatype = "BOOLEAN";
            } else if (vDatatype.equals("LONGVARCHAR")) {
                vDatatype = "LONG VARCHAR";
            } else if (vDatatype.equals("LONGVARBINARY")) {
                vDatatype = "LONG VARBINARY";
            }

            CONVERT_FUNCTION_REWRITES.put(new Token(datatype, Quote.NO_QUOTES, ""),
                                          new Token(vDatatype, Quote.NO_QUOTES, ""));
            CONVERT_FUNCTION_REWRITES.put(new Token("SQL_" + datatype, Quote.NO_QUOTES, ""),
                                          new Token(vDatatype, Quote.NO_QUOTES, ""));
        }
        // Inside a convert escape, a comma between its own arguments becomes " as ".
        CONVERT_FUNCTION_REWRITES.put(new Token(",", Quote.NO_QUOTES, ""),
                new Token(" as ", Quote.NO_QUOTES, ""));
    }
}
