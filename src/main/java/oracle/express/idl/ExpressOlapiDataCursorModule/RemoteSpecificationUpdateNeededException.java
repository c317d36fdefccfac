package oracle.express.idl.ExpressOlapiDataCursorModule;

/**
 * The server's RemoteSpecificationUpdateNeededException, with its message.
 */
public class RemoteSpecificationUpdateNeededException extends Exception
{
    public RemoteSpecificationUpdateNeededException(String message)
    {
        super(message);
    }
}
