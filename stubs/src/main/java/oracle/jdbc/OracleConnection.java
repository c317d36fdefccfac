/* Stand-in for the JDBC driver type of the same name: only the members the library calls. */
package oracle.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sql.ARRAY;

public interface OracleConnection extends Connection
{
    ARRAY createARRAY(String typeName, Object elements) throws SQLException;
}
