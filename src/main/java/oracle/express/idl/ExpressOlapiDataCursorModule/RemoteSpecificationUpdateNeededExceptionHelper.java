/*
 * Builds a RemoteSpecificationUpdateNeededException from the server's exception struct, whichever
 * of its two SQL forms arrived.
 */
package oracle.express.idl.ExpressOlapiDataCursorModule;

import oracle.express.idl.jpubgen.GenRemoteSpecificationUpdateNe;
import oracle.express.idl.sqlcommon.SQLRemoteSpecificationUpdateNe;
import oracle.express.idl.util.InterfaceStub;

public final class RemoteSpecificationUpdateNeededExceptionHelper
{
    private RemoteSpecificationUpdateNeededExceptionHelper() {}

    public static RemoteSpecificationUpdateNeededException SQL2Java92010(SQLRemoteSpecificationUpdateNe e)
    {
        // Only the message field is read, so the new exception's message is the server's.
        return new RemoteSpecificationUpdateNeededException(e.message);
    }

    public static RemoteSpecificationUpdateNeededException SQL2Java(InterfaceStub stub, GenRemoteSpecificationUpdateNe e)
    {
        // The Gen struct form converts in the same way.
        return new RemoteSpecificationUpdateNeededException(e.message);
    }
}
