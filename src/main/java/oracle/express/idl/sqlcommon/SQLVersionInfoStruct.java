package oracle.express.idl.sqlcommon;

import oracle.express.idl.jpubgen.GenVersionInfoStruct;

/**
 * VersionInfoStruct of the classic 9.2.0.1.0 style, SQL type SYS.SQLVERSIONINFOSTRUCT; its layout is the ADT type's.
 */
public class SQLVersionInfoStruct extends GenVersionInfoStruct
{
    public SQLVersionInfoStruct()
    {
    }

    public SQLVersionInfoStruct(String version)
    {
        super(version);
    }
}
