/*
 * Turns the server's exception struct, in either of its two SQL forms, into an
 * InvalidIndexSpecificationException.
 */
package oracle.express.idl.ExpressOlapiDataCursorModule;

import oracle.express.idl.jpubgen.GenInvalidIndexSpecificationEx;
import oracle.express.idl.sqlcommon.SQLInvalidIndexSpecificationEx;
import oracle.express.idl.util.InterfaceStub;

public final class InvalidIndexSpecificationExceptionHelper
{
    private InvalidIndexSpecificationExceptionHelper() {}

    public static InvalidIndexSpecificationException SQL2Java92010(SQLInvalidIndexSpecificationEx e)
    {
        // Only the message carries over, since the Java exception holds nothing else.
        return new InvalidIndexSpecificationException(e.message);
    }

    public static InvalidIndexSpecificationException SQL2Java(InterfaceStub stub, GenInvalidIndexSpecificationEx e)
    {
        return new InvalidIndexSpecificationException(e.message);
    }
}
