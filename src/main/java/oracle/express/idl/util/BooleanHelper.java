/*
 * Reads the next stream item as a boolean; anything but "true", in any case, is false.
 */
package oracle.express.idl.util;

public final class BooleanHelper
{
    private BooleanHelper() {}

    public static boolean SQL2Java(InterfaceStub stub, OlapiStreamable os)
    {
        return Boolean.parseBoolean(os.read());
    }
}
