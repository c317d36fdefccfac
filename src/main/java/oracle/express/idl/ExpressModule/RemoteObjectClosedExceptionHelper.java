/*
 * Rebuilds the server's closed-object error, from either struct form, as a
 * RemoteObjectClosedException with the same message; many interface calls declare this exception.
 */
package oracle.express.idl.ExpressModule;

import oracle.express.idl.jpubgen.GenRemoteObjectClosedException;
import oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException;
import oracle.express.idl.util.InterfaceStub;

public final class RemoteObjectClosedExceptionHelper
{
    private RemoteObjectClosedExceptionHelper() {}

    public static RemoteObjectClosedException SQL2Java92010(SQLRemoteObjectClosedException e)
    {
        return new RemoteObjectClosedException(e.message);
    }

    public static RemoteObjectClosedException SQL2Java(InterfaceStub stub, GenRemoteObjectClosedException e)
    {
        return new RemoteObjectClosedException(e.message);
    }
}
