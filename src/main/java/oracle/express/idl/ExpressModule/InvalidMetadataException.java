package oracle.express.idl.ExpressModule;

/**
 * The server's InvalidMetadataException, with its message.
 */
public class InvalidMetadataException extends Exception
{
    public InvalidMetadataException(String message)
    {
        super(message);
    }
}
