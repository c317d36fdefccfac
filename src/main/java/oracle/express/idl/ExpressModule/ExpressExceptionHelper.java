/*
 * Rebuilds the server's ExpressException, from either struct form, as the Java ExpressException
 * with the same message; nothing else is carried over.
 */
package oracle.express.idl.ExpressModule;

import oracle.express.idl.jpubgen.GenExpressException;
import oracle.express.idl.sqlcommon.SQLExpressException;
import oracle.express.idl.util.InterfaceStub;

public final class ExpressExceptionHelper
{
    private ExpressExceptionHelper() {}

    public static ExpressException SQL2Java92010(SQLExpressException e)
    {
        return new ExpressException(e.message);
    }

    public static ExpressException SQL2Java(InterfaceStub stub, GenExpressException e)
    {
        return new ExpressException(e.message);
    }
}
