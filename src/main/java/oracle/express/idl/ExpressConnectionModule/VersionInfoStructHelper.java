/*
 * Builds a VersionInfoStruct from the server's reply. The two struct forms are subtypes and pass
 * through unchanged, while the stream form holds a single string, the version.
 */
package oracle.express.idl.ExpressConnectionModule;

import oracle.express.idl.jpubgen.GenVersionInfoStruct;
import oracle.express.idl.sqlcommon.SQLVersionInfoStruct;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiStreamable;

public final class VersionInfoStructHelper
{
    private VersionInfoStructHelper() {}

    public static VersionInfoStruct SQL2Java92010(SQLVersionInfoStruct s)
    {
        return s;
    }

    public static VersionInfoStruct SQL2Java(InterfaceStub stub, GenVersionInfoStruct s)
    {
        return s;
    }

    public static VersionInfoStruct SQL2Java(InterfaceStub stub, OlapiStreamable os)
    {
        return new VersionInfoStruct(os.read());
    }
}
