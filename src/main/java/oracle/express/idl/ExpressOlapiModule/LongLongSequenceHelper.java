/*
 * Converts a long array to an SQLSequence, an ARRAY or a token stream, for sending only.
 */
package oracle.express.idl.ExpressOlapiModule;

import java.sql.SQLException;
import java.util.Arrays;

import oracle.express.idl.sqlcommon.SQLSequence;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiStreamable;

/** A sequence of the IDL's long long, Java's long. */
public final class LongLongSequenceHelper
{
    private LongLongSequenceHelper() {}

    public static Object Java2SQL92010INARG(long[] values)
    {
        // SQLSequence holds objects, so each long is boxed to a Long first.
        return new SQLSequence("SYS.SQLLONGLONGSEQU", Arrays.stream(values).boxed().toArray());
    }

    public static Object Java2SQL(InterfaceStub stub, long[] values) throws SQLException
    {
        // The primitive array goes to createARRAY as it is, without boxing.
        return stub.getOlapiConnection().createARRAY("SYS.GENLONGLONGSEQUENCE", values);
    }

    public static void Java2SQL(InterfaceStub stub, OlapiStreamable os, long[] values)
    {
        // The count goes first, then each value as decimal text.
        os.write(Integer.toString(values.length));
        for (long v : values)
            os.write(Long.toString(v));
    }
}
