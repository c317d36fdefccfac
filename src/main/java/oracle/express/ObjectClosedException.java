package oracle.express;

/**
 * An object was used after its server side had been closed.
 */
public class ObjectClosedException extends RuntimeException
{
    public ObjectClosedException(String message)
    {
        super(message);
    }
}
