package oracle.express.idl.sqlcommon;

import oracle.express.idl.jpubgen.GenConnectionStruct;

/**
 * ConnectionStruct of the classic 9.2.0.1.0 style, SQL type SYS.SQLCONNECTIONSTRUCT; its layout is the ADT type's.
 */
public class SQLConnectionStruct extends GenConnectionStruct
{
    public SQLConnectionStruct()
    {
    }

    public SQLConnectionStruct(String user, String role, String language, int session)
    {
        super(user, role, language, session);
    }
}
