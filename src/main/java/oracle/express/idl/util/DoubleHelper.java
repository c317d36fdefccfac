/*
 * Parses the next stream item as a double; a null item throws NullPointerException.
 */
package oracle.express.idl.util;

public final class DoubleHelper
{
    private DoubleHelper() {}

    public static double SQL2Java(InterfaceStub stub, OlapiStreamable os)
    {
        return Double.parseDouble(os.read());
    }
}
