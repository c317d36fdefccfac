/*
 * Converts the server's version-mismatch error, from either struct form, into a
 * RemoteAPIVersionMismatchException that carries only its message.
 */
package oracle.express.idl.ExpressConnectionModule;

import oracle.express.idl.jpubgen.GenRemoteAPIVersionMismatchExc;
import oracle.express.idl.sqlcommon.SQLRemoteAPIVersionMismatchExc;
import oracle.express.idl.util.InterfaceStub;

public final class RemoteAPIVersionMismatchExceptionHelper
{
    private RemoteAPIVersionMismatchExceptionHelper() {}

    public static RemoteAPIVersionMismatchException SQL2Java92010(SQLRemoteAPIVersionMismatchExc e)
    {
        return new RemoteAPIVersionMismatchException(e.message);
    }

    public static RemoteAPIVersionMismatchException SQL2Java(InterfaceStub stub, GenRemoteAPIVersionMismatchExc e)
    {
        return new RemoteAPIVersionMismatchException(e.message);
    }
}
