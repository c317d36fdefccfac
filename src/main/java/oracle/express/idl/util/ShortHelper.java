/*
 * Reads a short by parsing the stream's next string; non-numeric text throws
 * NumberFormatException.
 */
package oracle.express.idl.util;

public final class ShortHelper
{
    private ShortHelper() {}

    public static short SQL2Java(InterfaceStub stub, OlapiStreamable os)
    {
        return Short.parseShort(os.read());
    }
}
