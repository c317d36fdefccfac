package oracle.express.idl.ExpressConnectionModule;

/**
 * The server's RemoteAPIVersionMismatchException, with its message.
 */
public class RemoteAPIVersionMismatchException extends Exception
{
    public RemoteAPIVersionMismatchException(String message)
    {
        super(message);
    }
}
