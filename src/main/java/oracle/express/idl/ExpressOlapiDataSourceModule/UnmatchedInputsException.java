package oracle.express.idl.ExpressOlapiDataSourceModule;

/**
 * The server's UnmatchedInputsException, with its message.
 */
public class UnmatchedInputsException extends Exception
{
    public UnmatchedInputsException(String message)
    {
        super(message);
    }
}
