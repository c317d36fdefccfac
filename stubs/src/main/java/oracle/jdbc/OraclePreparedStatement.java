/* Stand-in for the JDBC driver type of the same name: only the members the library calls. */
package oracle.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.sql.CLOB;
import oracle.sql.NUMBER;

public interface OraclePreparedStatement extends PreparedStatement
{
    void setNUMBER(int parameterIndex, NUMBER x) throws SQLException;

    void setCLOB(int parameterIndex, CLOB x) throws SQLException;
}
