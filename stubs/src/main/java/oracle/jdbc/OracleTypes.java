/* Stand-in for the JDBC driver type of the same name: the constants equal java.sql.Types. */
package oracle.jdbc;

import java.sql.Types;

public abstract class OracleTypes
{
    public static final int CHAR = Types.CHAR;
    public static final int INTEGER = Types.INTEGER;
    public static final int SMALLINT = Types.SMALLINT;
    public static final int NUMBER = Types.NUMERIC;
    public static final int DATE = Types.DATE;
    public static final int CLOB = Types.CLOB;
    public static final int STRUCT = Types.STRUCT;
    public static final int ARRAY = Types.ARRAY;
}
