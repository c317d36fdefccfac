/*
 * Turns a sequence of connection parameters from the server, given in any of three encodings, into
 * a ConnectionParameterInfoStruct array.
 */
package oracle.express.idl.ExpressConnectionModule;

import java.util.Arrays;

import oracle.express.idl.sqlcommon.SQLSequence;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiStreamable;

public final class ConnectionParameterInfoSequenceHelper
{
    private ConnectionParameterInfoSequenceHelper() {}

    public static ConnectionParameterInfoStruct[] SQL2Java92010(Object sequence)
    {
        // The SQLSequence wrapper is unwrapped and its elements are handled like a plain array; no
        // stub is needed.
        return SQL2Java(null, ((SQLSequence)sequence).elements);
    }

    /** The elements are GenConnectionParameterInfoStru or SQLConnectionParameterInfoStru structs. */
    public static ConnectionParameterInfoStruct[] SQL2Java(InterfaceStub stub, Object[] elements)
    {
        // Copies into a typed array; any element that is not a ConnectionParameterInfoStruct
        // throws ArrayStoreException.
        return Arrays.copyOf(elements, elements.length, ConnectionParameterInfoStruct[].class);
    }

    public static ConnectionParameterInfoStruct[] SQL2Java(InterfaceStub stub, OlapiStreamable os)
    {
        // The stream form is a count, then a name and a value for each entry: "2","a","1","b","2"
        // gives a=1 and b=2. Java's left-to-right argument order keeps the name read before the
        // value.
        ConnectionParameterInfoStruct[] result = new ConnectionParameterInfoStruct[Integer.parseInt(os.read())];
        for (int i = 0; i < result.length; i++)
            result[i] = new ConnectionParameterInfoStruct(os.read(), os.read());
        return result;
    }
}
