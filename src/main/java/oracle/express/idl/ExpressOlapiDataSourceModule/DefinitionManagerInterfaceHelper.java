/*
 * Reads a new definition manager out of a call's token stream and wraps it in a client stub.
 */
package oracle.express.idl.ExpressOlapiDataSourceModule;

import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiStreamable;
import oracle.express.idl.util.RpcProperties;
import oracle.sql.NUMBER;

public final class DefinitionManagerInterfaceHelper
{
    private DefinitionManagerInterfaceHelper() {}

    /** A new object comes back as its handle and its package name. */
    public static DefinitionManagerInterface SQL2Java(InterfaceStub stub, OlapiStreamable os)
    {
        // The handle is read before the package name because arguments are evaluated left to
        // right; the connection and server version come from the calling stub.
        return new DefinitionManagerInterfaceStub(stub.getOlapiConnection(), stub.getServerVsnnum(),
            new NUMBER(Long.parseLong(os.read())), os.read(), (RpcProperties)stub.getRpcProperties().clone());
    }
}
