/*
 * Turns the server's unmatched-inputs exception holders, from the classic style and from the ADT
 * style, into the client's UnmatchedInputsException, carrying over only the holder's message.
 */
package oracle.express.idl.ExpressOlapiDataSourceModule;

import oracle.express.idl.jpubgen.GenUnmatchedInputsException;
import oracle.express.idl.sqlcommon.SQLUnmatchedInputsException;
import oracle.express.idl.util.InterfaceStub;

public final class UnmatchedInputsExceptionHelper
{
    private UnmatchedInputsExceptionHelper() {}

    /**
     * A null message passes through unchanged, since the new exception takes it as its own
     * message.
     */
    public static UnmatchedInputsException SQL2Java92010(SQLUnmatchedInputsException e)
    {
        return new UnmatchedInputsException(e.message);
    }

    public static UnmatchedInputsException SQL2Java(InterfaceStub stub, GenUnmatchedInputsException e)
    {
        return new UnmatchedInputsException(e.message);
    }
}
