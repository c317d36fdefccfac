/*
 * Converts a definition union to and from its SQL object type as two strings, the discriminator
 * then the value, for this class and its subclass.
 */
package oracle.express.idl.jpubgen;

import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

import oracle.express.idl.ExpressOlapiDataSourceModule.DefinitionUnion;

/**
 * DefinitionUnion of the ADT style, SQL type SYS.GENDEFINITIONUNION.
 */
public class GenDefinitionUnion extends DefinitionUnion implements SQLData
{
    public GenDefinitionUnion()
    {
    }

    public GenDefinitionUnion(String discriminator, String value)
    {
        super(discriminator, value);
    }

    public String getSQLTypeName()
    {
        // The uppercased runtime class name after "SYS.", e.g. SYS.GENDEFINITIONUNION, or
        // SYS.SQLDEFINITIONUNION for the subclass.
        return "SYS." + getClass().getSimpleName().toUpperCase();
    }

    public void readSQL(SQLInput stream, String typeName) throws SQLException
    {
        // Both attributes are read as strings whatever the discriminator, in the order writeSQL
        // writes them.
        discriminator = stream.readString();
        value = stream.readString();
    }

    public void writeSQL(SQLOutput stream) throws SQLException
    {
        stream.writeString(discriminator);
        stream.writeString(value);
    }
}
