/*
 * Builds a ServerStruct from the server's reply. Either struct form is already a ServerStruct and
 * is returned as it is, while the stream gives the name and then the version number.
 */
package oracle.express.idl.ExpressConnectionModule;

import oracle.express.idl.jpubgen.GenServerStruct;
import oracle.express.idl.sqlcommon.SQLServerStruct;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiStreamable;

public final class ServerStructHelper
{
    private ServerStructHelper() {}

    public static ServerStruct SQL2Java92010(SQLServerStruct s)
    {
        return s;
    }

    public static ServerStruct SQL2Java(InterfaceStub stub, GenServerStruct s)
    {
        return s;
    }

    public static ServerStruct SQL2Java(InterfaceStub stub, OlapiStreamable os)
    {
        return new ServerStruct(os.read(), os.read());
    }
}
