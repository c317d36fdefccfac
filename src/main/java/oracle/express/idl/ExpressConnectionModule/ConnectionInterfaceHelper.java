package oracle.express.idl.ExpressConnectionModule;

import java.sql.SQLException;

import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiStreamable;
import oracle.express.idl.util.RpcProperties;
import oracle.sql.NUMBER;

public final class ConnectionInterfaceHelper
{
    private ConnectionInterfaceHelper() {}

    /** An object travels as its handle. */
    public static void Java2SQL(InterfaceStub stub, OlapiStreamable os, ConnectionInterface connection) throws SQLException
    {
        os.write(((InterfaceStub)connection).getRemoteObjectPointer().stringValue());
    }

    /** A new object comes back as its handle and its package name. */
    public static ConnectionInterface SQL2Java(InterfaceStub stub, OlapiStreamable os)
    {
        return new ConnectionInterfaceStub(stub.getOlapiConnection(), stub.getServerVsnnum(),
            new NUMBER(Long.parseLong(os.read())), os.read(), (RpcProperties)stub.getRpcProperties().clone());
    }
}
