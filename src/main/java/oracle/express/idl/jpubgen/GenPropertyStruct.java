/*
 * Converts a name-value property to and from its SQL object type as two strings, name first;
 * SQLPropertyStruct reuses it under SYS.SQLPROPERTYSTRUCT.
 */
package oracle.express.idl.jpubgen;

import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

import oracle.express.idl.ExpressConnectionModule.PropertyStruct;

/**
 * PropertyStruct of the ADT style, SQL type SYS.GENPROPERTYSTRUCT.
 */
public class GenPropertyStruct extends PropertyStruct implements SQLData
{
    public GenPropertyStruct()
    {
    }

    public GenPropertyStruct(String name, String value)
    {
        super(name, value);
    }

    public String getSQLTypeName()
    {
        // GenPropertyStruct yields SYS.GENPROPERTYSTRUCT; the name follows the runtime class, not
        // this declaring class.
        return "SYS." + getClass().getSimpleName().toUpperCase();
    }

    public void readSQL(SQLInput stream, String typeName) throws SQLException
    {
        // Reads in writeSQL's order; swapping the two lines would swap name and value.
        name = stream.readString();
        value = stream.readString();
    }

    public void writeSQL(SQLOutput stream) throws SQLException
    {
        stream.writeString(name);
        stream.writeString(value);
    }
}
