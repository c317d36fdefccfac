/*
 * Ints travel as decimal text, e.g. -5 as "-5"; reading parses the next item, and null or
 * non-numeric text throws NumberFormatException.
 */
package oracle.express.idl.util;

public final class IntegerHelper
{
    private IntegerHelper() {}

    public static void Java2SQL(InterfaceStub stub, OlapiStreamable os, int i)
    {
        os.write(Integer.toString(i));
    }

    public static int SQL2Java(InterfaceStub stub, OlapiStreamable os)
    {
        return Integer.parseInt(os.read());
    }
}
