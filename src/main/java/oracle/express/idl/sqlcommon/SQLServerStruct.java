package oracle.express.idl.sqlcommon;

import oracle.express.idl.jpubgen.GenServerStruct;

/**
 * ServerStruct of the classic 9.2.0.1.0 style, SQL type SYS.SQLSERVERSTRUCT; its layout is the ADT type's.
 */
public class SQLServerStruct extends GenServerStruct
{
    public SQLServerStruct()
    {
    }

    public SQLServerStruct(String name, String vsnnum)
    {
        super(name, vsnnum);
    }
}
