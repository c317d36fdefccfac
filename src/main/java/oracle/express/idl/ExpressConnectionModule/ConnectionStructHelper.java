/*
 * Builds a ConnectionStruct from the server's reply, which comes in one of three forms.
 */
package oracle.express.idl.ExpressConnectionModule;

import oracle.express.idl.jpubgen.GenConnectionStruct;
import oracle.express.idl.sqlcommon.SQLConnectionStruct;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiStreamable;

public final class ConnectionStructHelper
{
    private ConnectionStructHelper() {}

    public static ConnectionStruct SQL2Java92010(SQLConnectionStruct s)
    {
        // Returned as it is, since SQLConnectionStruct is itself a ConnectionStruct.
        return s;
    }

    public static ConnectionStruct SQL2Java(InterfaceStub stub, GenConnectionStruct s)
    {
        return s;
    }

    public static ConnectionStruct SQL2Java(InterfaceStub stub, OlapiStreamable os)
    {
        // Reads the user, role, language and session number in that order; a non-numeric session
        // throws NumberFormatException.
        return new ConnectionStruct(os.read(), os.read(), os.read(), Integer.parseInt(os.read()));
    }
}
