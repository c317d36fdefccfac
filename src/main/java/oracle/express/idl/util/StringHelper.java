/*
 * Gives a stub's string conversions: the forms that return a value hand back the same reference,
 * and the stream forms write one string item or read the next one.
 */
package oracle.express.idl.util;

/** Strings travel unchanged in every style. */
public final class StringHelper
{
    private StringHelper() {}

    public static String Java2SQL92010(String s)
    {
        return s;
    }

    public static String Java2SQL(InterfaceStub stub, String s)
    {
        return s;
    }

    public static void Java2SQL(InterfaceStub stub, OlapiStreamable os, String s)
    {
        os.write(s);
    }

    public static String SQL2Java(InterfaceStub stub, OlapiStreamable os)
    {
        return os.read();
    }
}
