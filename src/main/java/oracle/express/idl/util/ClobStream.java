package oracle.express.idl.util;

import java.sql.SQLException;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleTypes;
import oracle.sql.CLOB;

/**
 * The clob style: the items travel in one CLOB, each as its length, a colon and its characters,
 * a null item as -1 and a colon.
 */
public class ClobStream extends OlapiStreamable
{
    private CLOB clob;

    /** A request. */
    public ClobStream(OracleConnection conn) throws SQLException
    {
        clob = CLOB.createTemporary(conn, true, CLOB.DURATION_SESSION);
    }

    /** The reply of the executed statement. */
    public ClobStream(OracleCallableStatement stmt) throws SQLException
    {
        String text = ClobStreamHelper.SQL2Java(null, stmt.getCLOB(2));
        for (int at = 0; at < text.length(); )
        {
            int colon = text.indexOf(':', at);
            int length = Integer.parseInt(text.substring(at, colon));
            items.add(length < 0 ? null : text.substring(colon + 1, colon + 1 + length));
            at = colon + 1 + Math.max(length, 0);
        }
    }

    public void flush() throws SQLException
    {
        StringBuilder text = new StringBuilder();
        for (String item : items)
            text.append(item == null ? "-1:" : item.length() + ":" + item);
        clob.setString(1, text.toString());
    }

    public void setParams(OracleCallableStatement stmt) throws SQLException
    {
        stmt.setCLOB(1, clob);
        stmt.registerOutParameter(2, OracleTypes.CLOB);
    }
}
