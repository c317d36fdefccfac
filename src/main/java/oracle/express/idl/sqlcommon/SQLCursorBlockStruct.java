package oracle.express.idl.sqlcommon;

import oracle.express.idl.jpubgen.GenCursorBlockStruct;

/**
 * CursorBlockStruct of the classic 9.2.0.1.0 style, SQL type SYS.SQLCURSORBLOCKSTRUCT; its layout is the ADT type's.
 */
public class SQLCursorBlockStruct extends GenCursorBlockStruct
{
    public SQLCursorBlockStruct()
    {
    }
}
