/* Stand-in for the JDBC driver type of the same name: only the members the library calls. */
package oracle.jdbc;

import java.sql.CallableStatement;
import java.sql.SQLException;

import oracle.sql.CLOB;
import oracle.sql.NUMBER;

public interface OracleCallableStatement extends CallableStatement, OraclePreparedStatement
{
    NUMBER getNUMBER(int parameterIndex) throws SQLException;

    CLOB getCLOB(int parameterIndex) throws SQLException;
}
