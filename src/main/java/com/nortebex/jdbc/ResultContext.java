package com.nortebex.jdbc;

import java.sql.ResultSet;

/**
 * A result of a statement: its kind (0 result set, 1 row count, 2 error result set, 3 error row
 * count) and the data engine's result; for a result set, also its JDBC result set once made.
 */
class ResultContext {
    static final int RESULT_SET = 0;
    static final int ROW_COUNT = 1;
    static final int ERROR_RESULT_SET = 2;
    static final int ERROR_ROW_COUNT = 3;

    final int m_resultType;
    final Object m_result;
    ResultSet m_resultSet;

    ResultContext(int resultType, Object result) {
        m_resultType = resultType;
        m_result = result;
    }
}
