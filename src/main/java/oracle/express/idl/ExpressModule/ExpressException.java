package oracle.express.idl.ExpressModule;

/**
 * The server's ExpressException, with its message.
 */
public class ExpressException extends Exception
{
    public ExpressException(String message)
    {
        super(message);
    }
}
