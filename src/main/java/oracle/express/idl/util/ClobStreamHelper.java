package oracle.express.idl.util;

import java.sql.SQLException;

import oracle.sql.CLOB;

public final class ClobStreamHelper
{
    private ClobStreamHelper() {}

    /** The text of a CLOB, or null. */
    public static String SQL2Java(InterfaceStub stub, CLOB clob) throws SQLException
    {
        return clob == null ? null : clob.getSubString(1, (int)clob.length());
    }
}
