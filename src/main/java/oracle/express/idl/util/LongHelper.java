/*
 * Longs travel as decimal text, written as one item and parsed back; null or non-numeric text
 * throws NumberFormatException.
 */
package oracle.express.idl.util;

public final class LongHelper
{
    private LongHelper() {}

    public static void Java2SQL(InterfaceStub stub, OlapiStreamable os, long l)
    {
        os.write(Long.toString(l));
    }

    public static long SQL2Java(InterfaceStub stub, OlapiStreamable os)
    {
        return Long.parseLong(os.read());
    }
}
