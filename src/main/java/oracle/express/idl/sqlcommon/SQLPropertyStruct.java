package oracle.express.idl.sqlcommon;

import oracle.express.idl.jpubgen.GenPropertyStruct;

/**
 * PropertyStruct of the classic 9.2.0.1.0 style, SQL type SYS.SQLPROPERTYSTRUCT; its layout is the ADT type's.
 */
public class SQLPropertyStruct extends GenPropertyStruct
{
    public SQLPropertyStruct()
    {
    }

    public SQLPropertyStruct(String name, String value)
    {
        super(name, value);
    }
}
