/*
 * Parses the next stream item as a float; a null item throws NullPointerException.
 */
package oracle.express.idl.util;

public final class FloatHelper
{
    private FloatHelper() {}

    public static float SQL2Java(InterfaceStub stub, OlapiStreamable os)
    {
        return Float.parseFloat(os.read());
    }
}
