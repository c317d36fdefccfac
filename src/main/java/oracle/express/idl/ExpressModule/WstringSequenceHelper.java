/*
 * Converts string arrays to and from three sequence encodings: a SQLSequence, a JDBC ARRAY and the
 * stream.
 */
package oracle.express.idl.ExpressModule;

import java.sql.SQLException;
import java.util.Arrays;

import oracle.express.idl.sqlcommon.SQLSequence;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiStreamable;

public final class WstringSequenceHelper
{
    private WstringSequenceHelper() {}

    public static Object Java2SQL92010INARG(String[] values)
    {
        return new SQLSequence("SYS.SQLWSTRINGSEQUENCE", values);
    }

    public static Object Java2SQL(InterfaceStub stub, String[] values) throws SQLException
    {
        // The ARRAY is created on the stub's JDBC connection under SYS.GENWSTRINGSEQUENCE, so this
        // can throw SQLException.
        return stub.getOlapiConnection().createARRAY("SYS.GENWSTRINGSEQUENCE", values);
    }

    public static void Java2SQL(InterfaceStub stub, OlapiStreamable os, String[] values)
    {
        // Writes the count first, then each string: {"a","b"} writes "2","a","b", which the stream
        // SQL2Java below reads back.
        os.write(Integer.toString(values.length));
        for (String v : values)
            os.write(v);
    }

    public static String[] SQL2Java92010(Object sequence)
    {
        return SQL2Java(null, ((SQLSequence)sequence).elements);
    }

    public static String[] SQL2Java(InterfaceStub stub, Object[] elements)
    {
        // Any element that is not a String makes the copy throw ArrayStoreException.
        return Arrays.copyOf(elements, elements.length, String[].class);
    }

    public static String[] SQL2Java(InterfaceStub stub, OlapiStreamable os)
    {
        String[] result = new String[Integer.parseInt(os.read())];
        for (int i = 0; i < result.length; i++)
            result[i] = os.read();
        return result;
    }
}
