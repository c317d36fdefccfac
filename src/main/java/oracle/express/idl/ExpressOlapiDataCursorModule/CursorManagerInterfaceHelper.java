/*
 * Writes a cursor manager into a call's token stream as the string form of its remote handle.
 */
package oracle.express.idl.ExpressOlapiDataCursorModule;

import java.sql.SQLException;

import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiStreamable;

public final class CursorManagerInterfaceHelper
{
    private CursorManagerInterfaceHelper() {}

    /** An object travels as its handle. */
    public static void Java2SQL(InterfaceStub stub, OlapiStreamable os, CursorManagerInterface cursorManager) throws SQLException
    {
        // The cast requires a stub; any other CursorManagerInterface implementation throws
        // ClassCastException here.
        os.write(((InterfaceStub)cursorManager).getRemoteObjectPointer().stringValue());
    }
}
