/*
 * Turns the server's authentication error, from either struct form, into a
 * RemoteAuthenticationException with the same message; Example catches this exception after a
 * wrong password.
 */
package oracle.express.idl.ExpressConnectionModule;

import oracle.express.idl.jpubgen.GenRemoteAuthenticationExcepti;
import oracle.express.idl.sqlcommon.SQLRemoteAuthenticationExcepti;
import oracle.express.idl.util.InterfaceStub;

public final class RemoteAuthenticationExceptionHelper
{
    private RemoteAuthenticationExceptionHelper() {}

    public static RemoteAuthenticationException SQL2Java92010(SQLRemoteAuthenticationExcepti e)
    {
        return new RemoteAuthenticationException(e.message);
    }

    public static RemoteAuthenticationException SQL2Java(InterfaceStub stub, GenRemoteAuthenticationExcepti e)
    {
        return new RemoteAuthenticationException(e.message);
    }
}
