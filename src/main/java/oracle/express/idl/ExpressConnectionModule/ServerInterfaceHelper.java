/*
 * Sends a server object in a call as the string form of its handle. A server that is not an
 * InterfaceStub fails the cast.
 */
package oracle.express.idl.ExpressConnectionModule;

import java.sql.SQLException;

import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiStreamable;

public final class ServerInterfaceHelper
{
    private ServerInterfaceHelper() {}

    /** An object travels as its handle. */
    public static void Java2SQL(InterfaceStub stub, OlapiStreamable os, ServerInterface server) throws SQLException
    {
        os.write(((InterfaceStub)server).getRemoteObjectPointer().stringValue());
    }
}
