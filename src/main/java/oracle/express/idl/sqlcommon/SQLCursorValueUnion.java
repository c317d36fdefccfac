package oracle.express.idl.sqlcommon;

import oracle.express.idl.jpubgen.GenCursorValueUnion;

/**
 * CursorValueUnion of the classic 9.2.0.1.0 style, SQL type SYS.SQLCURSORVALUEUNION; its layout is the ADT type's.
 */
public class SQLCursorValueUnion extends GenCursorValueUnion
{
    public SQLCursorValueUnion()
    {
    }

    public SQLCursorValueUnion(short discriminator, double number, String text)
    {
        super(discriminator, number, text);
    }
}
