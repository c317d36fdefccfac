package oracle.express.idl.ExpressModule;

/**
 * The server's RemoteObjectClosedException, with its message.
 */
public class RemoteObjectClosedException extends Exception
{
    public RemoteObjectClosedException(String message)
    {
        super(message);
    }
}
