/*
 * Turns the server's exception reports into Java exceptions. Both holder styles become a generic
 * OlapiException coded SERVER. A stream's exception slot is decoded into the exception kind it
 * names, or into OlapiException for a kind it does not know.
 */
package oracle.express.idl.util;

import oracle.express.idl.ExpressConnectionModule.RemoteAPIVersionMismatchException;
import oracle.express.idl.ExpressConnectionModule.RemoteAuthenticationException;
import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressModule.InvalidMetadataException;
import oracle.express.idl.ExpressModule.RemoteObjectClosedException;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedException;
import oracle.express.idl.ExpressOlapiDataCursorModule.InvalidIndexSpecificationException;
import oracle.express.idl.ExpressOlapiDataCursorModule.RemoteSpecificationUpdateNeededException;
import oracle.express.idl.ExpressOlapiDataSourceModule.UnmatchedInputsException;
import oracle.express.idl.jpubgen.GenOlapiException;
import oracle.express.idl.sqlcommon.SQLOLAPIException;

public final class OlapiExceptionHelper
{
    private OlapiExceptionHelper() {}

    /**
     * The result's message is "SERVER: " plus the holder's message, e.g. "SERVER: bad index"; a
     * null message gives "SERVER: null".
     */
    public static OlapiException SQL2Java92010(SQLOLAPIException e)
    {
        return new OlapiException("SERVER", e.message);
    }

    /**
     * The holder's subclass does not change the result; every kind becomes the same
     * OlapiException.
     */
    public static OlapiException SQL2Java(InterfaceStub stub, GenOlapiException e)
    {
        return new OlapiException("SERVER", e.message);
    }

    /**
     * Reads a reply stream's exception slot: null for the empty marker, else the exception of the
     * kind it names, with the server's message.
     */
    public static Object SQL2JavaHelper(InterfaceStub stub, OlapiStreamable s)
    {
        String kind = s.read();
        // A null or empty kind is the no-exception marker and takes one item. Any other kind is
        // followed by a message item, so its slot takes two items and the next read starts after
        // both.
        if (kind == null || kind.isEmpty())
            return null;
        String message = s.read();
        switch (kind)
        {
            case "ExpressException": return new ExpressException(message);
            case "RemoteObjectClosedException": return new RemoteObjectClosedException(message);
            case "RemoteTaskInterruptedException": return new RemoteTaskInterruptedException(message);
            case "InvalidMetadataException": return new InvalidMetadataException(message);
            case "RemoteAuthenticationException": return new RemoteAuthenticationException(message);
            case "RemoteAPIVersionMismatchException": return new RemoteAPIVersionMismatchException(message);
            case "RemoteSpecificationUpdateNeededException": return new RemoteSpecificationUpdateNeededException(message);
            case "InvalidIndexSpecificationException": return new InvalidIndexSpecificationException(message);
            case "UnmatchedInputsException": return new UnmatchedInputsException(message);
            // An unknown kind still consumes its message and becomes an OlapiException such as
            // "SERVER: text".
            default: return new OlapiException("SERVER", message);
        }
    }
}
