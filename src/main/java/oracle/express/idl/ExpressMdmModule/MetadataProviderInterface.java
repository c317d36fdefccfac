/*
 * Declares the remote calls on a database's metadata: its id, the XML or CLOB text of the named
 * objects, their property bags, and invalidation.
 */
package oracle.express.idl.ExpressMdmModule;

import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressModule.RemoteObjectClosedException;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedException;
import oracle.express.idl.util.WstringHolder;

/**
 * A database's metadata: its id, the XML of the objects with the given ids, and their property bags.
 */
public interface MetadataProviderInterface
{
    String getID() throws ExpressException, RemoteObjectClosedException;

    void getMetadataCLOB(String[] names, WstringHolder holder)
        throws RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException;

    MetadataPropertyBagUnion[] getMetadataPropertyBags(String[] names)
        throws RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException;

    /**
     * The text arrives in the holder, not as a return value; Example reads xml.value after asking
     * for RootSchema.
     */
    void getMetadataXML(String[] names, WstringHolder holder)
        throws RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException;

    void invalidate() throws RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException;
}
