/*
 * Maps CursorBlockStruct to an SQL object through SQLData: first the int field columns, then a
 * nested collection of CursorValueUnion values.
 */
package oracle.express.idl.jpubgen;

import java.sql.JDBCType;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.util.Arrays;

import oracle.express.idl.ExpressOlapiDataCursorModule.CursorBlockStruct;
import oracle.express.idl.ExpressOlapiDataCursorModule.CursorValueUnion;
import oracle.sql.ARRAY;

/**
 * CursorBlockStruct of the ADT style, SQL type SYS.GENCURSORBLOCKSTRUCT.
 */
public class GenCursorBlockStruct extends CursorBlockStruct implements SQLData
{
    public GenCursorBlockStruct()
    {
    }

    public String getSQLTypeName()
    {
        return "SYS." + getClass().getSimpleName().toUpperCase();
    }

    public void readSQL(SQLInput stream, String typeName) throws SQLException
    {
        columns = stream.readInt();
        // readObject must yield an ARRAY or the cast throws ClassCastException; its getArray
        // result is taken as Object[].
        Object[] elements = (Object[])((ARRAY)stream.readObject()).getArray();
        // Every element must be a CursorValueUnion for copyOf to succeed; otherwise it throws
        // ArrayStoreException.
        values = Arrays.copyOf(elements, elements.length, CursorValueUnion[].class);
    }

    public void writeSQL(SQLOutput stream) throws SQLException
    {
        stream.writeInt(columns);
        // Written in the order readSQL reads: columns first, then the values as an ARRAY.
        stream.writeObject(values, JDBCType.ARRAY);
    }
}
