/*
 * Signals that a running server call was interrupted; the no-argument form leaves getMessage()
 * null.
 */
package oracle.express.idl.ExpressModule;

/**
 * The server's RemoteTaskInterruptedException, with its message.
 */
public class RemoteTaskInterruptedException extends Exception
{
    public RemoteTaskInterruptedException()
    {
    }

    public RemoteTaskInterruptedException(String message)
    {
        super(message);
    }
}
