/*
 * Sends a metadata provider in a call as the string form of its handle; a provider that is not an
 * InterfaceStub fails the cast.
 */
package oracle.express.idl.ExpressMdmModule;

import java.sql.SQLException;

import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiStreamable;

public final class MetadataProviderInterfaceHelper
{
    private MetadataProviderInterfaceHelper() {}

    /** An object travels as its handle. */
    public static void Java2SQL(InterfaceStub stub, OlapiStreamable os, MetadataProviderInterface provider) throws SQLException
    {
        os.write(((InterfaceStub)provider).getRemoteObjectPointer().stringValue());
    }
}
