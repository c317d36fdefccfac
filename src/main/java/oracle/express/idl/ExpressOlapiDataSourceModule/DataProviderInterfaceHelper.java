/*
 * Writes a data provider into a call's token stream as the string form of its remote handle.
 */
package oracle.express.idl.ExpressOlapiDataSourceModule;

import java.sql.SQLException;

import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiStreamable;

public final class DataProviderInterfaceHelper
{
    private DataProviderInterfaceHelper() {}

    /** An object travels as its handle. */
    public static void Java2SQL(InterfaceStub stub, OlapiStreamable os, DataProviderInterface provider) throws SQLException
    {
        // Only an InterfaceStub can pass this cast; any other implementation throws
        // ClassCastException.
        os.write(((InterfaceStub)provider).getRemoteObjectPointer().stringValue());
    }
}
