package oracle.express.idl.ExpressConnectionModule;

/**
 * The server's RemoteAuthenticationException, with its message.
 */
public class RemoteAuthenticationException extends Exception
{
    public RemoteAuthenticationException(String message)
    {
        super(message);
    }
}
