/*
 * Declares the server's entry calls: logging in to get a ConnectionInterface, and describing
 * itself through its name, its version and the connection parameters it accepts.
 */
package oracle.express.idl.ExpressConnectionModule;

import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedException;
import oracle.express.idl.util.StringHolder;

/**
 * The server: it makes connections and describes itself.
 */
public interface ServerInterface
{
    /**
     * Bad credentials end in RemoteAuthenticationException; errorMessages is an out-holder that
     * the caller reads after a successful connect.
     */
    ConnectionInterface connect(String userID, String password, String userRole, String language,
                                PropertyStruct[] connectionProperties, StringHolder errorMessages)
        throws RemoteTaskInterruptedException, ExpressException, RemoteAuthenticationException,
            RemoteAPIVersionMismatchException;

    ConnectionParameterInfoStruct[] getConnectionParameterInfo(PropertyStruct[] connectionProperties)
        throws ExpressException;

    ServerStruct getServerStruct() throws ExpressException;

    VersionInfoStruct getVersionInfo() throws ExpressException;
}
