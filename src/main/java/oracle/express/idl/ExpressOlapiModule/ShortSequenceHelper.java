/*
 * Converts short arrays in both directions: out as an SQLSequence, an ARRAY or a token stream, and
 * back from SQL elements or a token stream.
 */
package oracle.express.idl.ExpressOlapiModule;

import java.sql.SQLException;

import oracle.express.idl.sqlcommon.SQLSequence;
import oracle.express.idl.sqlcommon.SQLShortSequence;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiStreamable;

public final class ShortSequenceHelper
{
    private ShortSequenceHelper() {}

    public static Object Java2SQL92010INARG(short[] values)
    {
        Object[] elements = new Object[values.length];
        for (int i = 0; i < elements.length; i++)
            elements[i] = values[i];
        return new SQLSequence("SYS.SQLSHORTSEQU", elements);
    }

    public static Object Java2SQL(InterfaceStub stub, short[] values) throws SQLException
    {
        return stub.getOlapiConnection().createARRAY("SYS.GENSHORTSEQUENCE", values);
    }

    public static void Java2SQL(InterfaceStub stub, OlapiStreamable os, short[] values)
    {
        os.write(Integer.toString(values.length));
        for (short v : values)
            os.write(Short.toString(v));
    }

    /** Null, as the server leaves it beside an exception, stays null. */
    public static short[] SQL2Java92010(SQLShortSequence sequence)
    {
        return sequence == null ? null : SQL2Java(null, sequence.elements);
    }

    public static short[] SQL2Java(InterfaceStub stub, Object[] elements)
    {
        short[] result = new short[elements.length];
        for (int i = 0; i < result.length; i++)
            result[i] = ((Number)elements[i]).shortValue();
        return result;
    }

    public static short[] SQL2Java(InterfaceStub stub, OlapiStreamable os)
    {
        // The leading count sizes the array; a count of 0 gives an empty array and reads nothing
        // more.
        short[] result = new short[Integer.parseInt(os.read())];
        for (int i = 0; i < result.length; i++)
            result[i] = Short.parseShort(os.read());
        return result;
    }
}
