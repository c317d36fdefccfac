package oracle.express.idl.sqlcommon;

import oracle.express.idl.jpubgen.GenCursorSpecifierStruct;

/**
 * CursorSpecifierStruct of the classic 9.2.0.1.0 style, SQL type SYS.SQLCURSORSPECIFIERSTRUCT; its layout is the ADT type's.
 */
public class SQLCursorSpecifierStruct extends GenCursorSpecifierStruct
{
    public SQLCursorSpecifierStruct()
    {
    }

    public SQLCursorSpecifierStruct(int start, int count)
    {
        super(start, count);
    }
}
