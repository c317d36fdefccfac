package oracle.express.idl.util;

import java.sql.SQLException;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleTypes;
import oracle.sql.ARRAY;

/**
 * The varray style: the items travel as the elements of an ARRAY of strings.
 */
public class VarrayStream extends OlapiStreamable
{
    private static final String SQL_TYPE = "SYS.GENSTREAMVARRAY";

    /** A request. */
    public VarrayStream()
    {
    }

    /** The reply of the executed statement. */
    public VarrayStream(OracleCallableStatement stmt) throws SQLException
    {
        for (Object item : (Object[])((ARRAY)stmt.getObject(2)).getArray())
            items.add((String)item);
    }

    public void flush()
    {
    }

    public void setParams(OracleCallableStatement stmt) throws SQLException
    {
        OracleConnection conn = (OracleConnection)stmt.getConnection();
        stmt.setObject(1, conn.createARRAY(SQL_TYPE, items.toArray(new String[0])));
        stmt.registerOutParameter(2, OracleTypes.ARRAY, SQL_TYPE);
    }
}
