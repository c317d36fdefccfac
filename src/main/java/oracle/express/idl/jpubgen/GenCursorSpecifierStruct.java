/*
 * Maps CursorSpecifierStruct to the SQL object SYS.GENCURSORSPECIFIERSTRUCT through SQLData, as
 * two ints.
 */
package oracle.express.idl.jpubgen;

import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

import oracle.express.idl.ExpressOlapiDataCursorModule.CursorSpecifierStruct;

/**
 * CursorSpecifierStruct of the ADT style, SQL type SYS.GENCURSORSPECIFIERSTRUCT.
 */
public class GenCursorSpecifierStruct extends CursorSpecifierStruct implements SQLData
{
    public GenCursorSpecifierStruct()
    {
    }

    public GenCursorSpecifierStruct(int start, int count)
    {
        super(start, count);
    }

    public String getSQLTypeName()
    {
        // Built from the simple class name in upper case, with SYS. in front.
        return "SYS." + getClass().getSimpleName().toUpperCase();
    }

    public void readSQL(SQLInput stream, String typeName) throws SQLException
    {
        // start is read before count, which is the order of writeSQL and of the SQL attributes.
        start = stream.readInt();
        count = stream.readInt();
    }

    public void writeSQL(SQLOutput stream) throws SQLException
    {
        stream.writeInt(start);
        stream.writeInt(count);
    }
}
