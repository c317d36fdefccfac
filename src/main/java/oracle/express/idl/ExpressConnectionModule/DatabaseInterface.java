/*
 * Declares a database opened from a connection, which can be closed and can list the metadata
 * models it supports.
 */
package oracle.express.idl.ExpressConnectionModule;

import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressModule.RemoteObjectClosedException;

/**
 * A database the connection opened.
 */
public interface DatabaseInterface
{
    void close() throws ExpressException;

    String[] getSupportedMetadataModels() throws ExpressException, RemoteObjectClosedException;
}
