/*
 * Converts a metadata property bag union to and from its SQL object type: a string discriminator
 * followed by a collection of property structs.
 */
package oracle.express.idl.jpubgen;

import java.sql.JDBCType;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.util.Arrays;

import oracle.express.idl.ExpressConnectionModule.PropertyStruct;
import oracle.express.idl.ExpressMdmModule.MetadataPropertyBagUnion;
import oracle.sql.ARRAY;

/**
 * MetadataPropertyBagUnion of the ADT style, SQL type SYS.GENMETADATAPROPERTYBAGUNION; its
 * properties travel as an ARRAY of property structs.
 */
public class GenMetadataPropertyBagUnion extends MetadataPropertyBagUnion implements SQLData
{
    public GenMetadataPropertyBagUnion()
    {
    }

    public String getSQLTypeName()
    {
        return "SYS." + getClass().getSimpleName().toUpperCase();
    }

    public void readSQL(SQLInput stream, String typeName) throws SQLException
    {
        discriminator = stream.readString();
        // The collection arrives as an Oracle ARRAY whose getArray yields an Object array.
        Object[] elements = (Object[])((ARRAY)stream.readObject()).getArray();
        // Copies into a PropertyStruct array; an element of another class makes Arrays.copyOf
        // throw ArrayStoreException.
        value = Arrays.copyOf(elements, elements.length, PropertyStruct[].class);
    }

    public void writeSQL(SQLOutput stream) throws SQLException
    {
        stream.writeString(discriminator);
        // The value goes out as a JDBC ARRAY, after the discriminator.
        stream.writeObject(value, JDBCType.ARRAY);
    }
}
