/*
 * Rebuilds the server's InvalidMetadataException struct as the Java exception, keeping just its
 * message.
 */
package oracle.express.idl.ExpressModule;

import oracle.express.idl.jpubgen.GenInvalidMetadataException;
import oracle.express.idl.util.InterfaceStub;

public final class InvalidMetadataExceptionHelper
{
    private InvalidMetadataExceptionHelper() {}

    public static InvalidMetadataException SQL2Java(InterfaceStub stub, GenInvalidMetadataException e)
    {
        return new InvalidMetadataException(e.message);
    }
}
