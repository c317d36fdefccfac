package oracle.express.idl.util;

/**
 * A failure of the remote-call layer, or a server error of no more specific kind.
 */
public class OlapiException extends RuntimeException
{
    public OlapiException(String code, String message)
    {
        super(code + ": " + message);
    }

    /** Wraps a caught exception, or an exception object of the server that no type matched. */
    public OlapiException(Object cause)
    {
        super(String.valueOf(cause), cause instanceof Throwable ? (Throwable)cause : null);
    }
}
