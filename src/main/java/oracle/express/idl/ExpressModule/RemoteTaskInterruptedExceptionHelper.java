/*
 * Rebuilds the server's interruption error, from either struct form, as a
 * RemoteTaskInterruptedException that carries the server's message.
 */
package oracle.express.idl.ExpressModule;

import oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept;
import oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept;
import oracle.express.idl.util.InterfaceStub;

public final class RemoteTaskInterruptedExceptionHelper
{
    private RemoteTaskInterruptedExceptionHelper() {}

    public static RemoteTaskInterruptedException SQL2Java92010(SQLRemoteTaskInterruptedExcept e)
    {
        return new RemoteTaskInterruptedException(e.message);
    }

    public static RemoteTaskInterruptedException SQL2Java(InterfaceStub stub, GenRemoteTaskInterruptedExcept e)
    {
        return new RemoteTaskInterruptedException(e.message);
    }
}
