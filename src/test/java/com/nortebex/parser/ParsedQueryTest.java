/*
 * Builds a ParsedQuery from SQL and a row limit, parses it, and checks the rewritten text. JDBC
 * escape clauses become server syntax. Statements are split at semicolons outside literals. '?'
 * markers are counted per statement and can be written out numbered. A limit is appended to a
 * statement that has none.
 */
package com.nortebex.parser;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The JDBC escapes and the statement splitting, without a server.
 */
public class ParsedQueryTest {

    private static ParsedQuery parse(String sql, int maxRows) throws Exception {
        ParsedQuery query = new ParsedQuery(sql, true, maxRows);
        query.parse();
        return query;
    }

    @Test
    public void escapesAreRewrittenForTheServer() throws Exception {
        // Each {fn ...} is replaced by the server's function. The expected strings show a space
        // left where the closing brace was.
        assertEquals("select upper('a') , lower(name) , dbname() , current_date()  from t",
                parse("select {fn ucase('a')}, {fn lcase(name)}, {fn database()}, {fn curdate()} from t", 0).toString());
        assertEquals("select cast(x as INTEGER) , cast(y as DOUBLE PRECISION)  from t",
                parse("select {fn convert(x, SQL_INTEGER)}, {fn convert(y, double)} from t", 0).toString());
        assertEquals("select cast(coalesce(x, y) as DATE)  from t",
                parse("select {fn convert(coalesce(x, y), SQL_DATE)} from t", 0).toString());
        assertEquals("select  '2024-01-02' ::date,  '10:11:12' ::time,  '2024-01-02 10:11:12' ::timestamp",
                parse("select {d '2024-01-02'}, {t '10:11:12'}, {ts '2024-01-02 10:11:12'}", 0).toString());
        assertEquals("select x from t where x like '%!_' escape '!' ",
                parse("select x from t where x like '%!_' {escape '!'}", 0).toString());
    }

    @Test
    public void statementsAreSplitAndCountTheirMarkersAndGetTheLimit() throws Exception {
        // With maxRows 50, the first statement gets " limit 50" before its ';', while the third
        // keeps its own "limit 2".
        ParsedQuery query = parse("select a from t where b = ? and c = '?;'; insert into u values (?); select 1 limit 2", 50);
        assertEquals(3, query.getStatementCount());
        assertEquals("the '?' in a literal is no marker", 1, query.getStatement(0).getParameterCount());
        assertEquals(1, query.getStatement(1).getParameterCount());
        assertEquals("select a from t where b = ? and c = '?;' limit 50;", query.getStatement(0).toString());
        // toNumberedString writes each marker as $n, counted from 1 within its own statement, so
        // the insert's marker is $1 even though it is the second in the string.
        assertEquals(" insert into u values ($1);", query.getStatement(1).toNumberedString());
        assertEquals(" select 1 limit 2", query.getStatement(2).toString());
        // A COPY from a quoted file name is tagged COPY_LOCAL.
        assertEquals("COPY_LOCAL", StatementType.getCommandTag(parse("copy t from '/tmp/a.csv'", 0).getStatement(0)));
        // Empty SQL still counts as one statement.
        assertEquals(1, parse("", 0).getStatementCount());
    }
}
