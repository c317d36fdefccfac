/*
 * Maps CursorBlock2Struct to an SQL object through SQLData: first the int field columns, then a
 * nested collection of CursorValue2Union values.
 */
package oracle.express.idl.jpubgen;

import java.sql.JDBCType;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.util.Arrays;

import oracle.express.idl.ExpressOlapiDataCursorModule.CursorBlock2Struct;
import oracle.express.idl.ExpressOlapiDataCursorModule.CursorValue2Union;
import oracle.sql.ARRAY;

/**
 * CursorBlock2Struct of the ADT style, SQL type SYS.GENCURSORBLOCK2STRUCT.
 */
public class GenCursorBlock2Struct extends CursorBlock2Struct implements SQLData
{
    public GenCursorBlock2Struct()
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
        // copyOf throws ArrayStoreException if any element is not a CursorValue2Union.
        values = Arrays.copyOf(elements, elements.length, CursorValue2Union[].class);
    }

    public void writeSQL(SQLOutput stream) throws SQLException
    {
        stream.writeInt(columns);
        // The values array is written as an SQL ARRAY after columns, which is the order readSQL
        // expects.
        stream.writeObject(values, JDBCType.ARRAY);
    }
}
