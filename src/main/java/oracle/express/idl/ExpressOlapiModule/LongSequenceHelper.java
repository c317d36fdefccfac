/*
 * Sends an int array as an SQLSequence, an ARRAY or a token stream; there is no reading side here.
 */
package oracle.express.idl.ExpressOlapiModule;

import java.sql.SQLException;
import java.util.Arrays;

import oracle.express.idl.sqlcommon.SQLSequence;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiStreamable;

/** A sequence of the IDL's long, Java's int. */
public final class LongSequenceHelper
{
    private LongSequenceHelper() {}

    public static Object Java2SQL92010INARG(int[] values)
    {
        // Each int is boxed to an Integer because SQLSequence holds objects.
        return new SQLSequence("SYS.SQLLONGSEQU", Arrays.stream(values).boxed().toArray());
    }

    public static Object Java2SQL(InterfaceStub stub, int[] values) throws SQLException
    {
        return stub.getOlapiConnection().createARRAY("SYS.GENLONGSEQUENCE", values);
    }

    public static void Java2SQL(InterfaceStub stub, OlapiStreamable os, int[] values)
    {
        // The count leads so a reader knows how many values follow: {7, -1} writes 2, 7, -1.
        os.write(Integer.toString(values.length));
        for (int v : values)
            os.write(Integer.toString(v));
    }
}
