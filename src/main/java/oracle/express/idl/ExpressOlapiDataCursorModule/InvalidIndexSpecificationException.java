package oracle.express.idl.ExpressOlapiDataCursorModule;

/**
 * The server's InvalidIndexSpecificationException, with its message.
 */
public class InvalidIndexSpecificationException extends Exception
{
    public InvalidIndexSpecificationException(String message)
    {
        super(message);
    }
}
