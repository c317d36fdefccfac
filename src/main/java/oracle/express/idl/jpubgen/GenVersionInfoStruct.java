/*
 * Converts a single version string to and from its SQL object type; SQLVersionInfoStruct reuses
 * it.
 */
package oracle.express.idl.jpubgen;

import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

import oracle.express.idl.ExpressConnectionModule.VersionInfoStruct;

/**
 * VersionInfoStruct of the ADT style, SQL type SYS.GENVERSIONINFOSTRUCT.
 */
public class GenVersionInfoStruct extends VersionInfoStruct implements SQLData
{
    public GenVersionInfoStruct()
    {
    }

    public GenVersionInfoStruct(String version)
    {
        super(version);
    }

    public String getSQLTypeName()
    {
        // GenVersionInfoStruct yields SYS.GENVERSIONINFOSTRUCT, and the subclass yields
        // SYS.SQLVERSIONINFOSTRUCT.
        return "SYS." + getClass().getSimpleName().toUpperCase();
    }

    public void readSQL(SQLInput stream, String typeName) throws SQLException
    {
        // The type's one attribute, read and written as a string.
        version = stream.readString();
    }

    public void writeSQL(SQLOutput stream) throws SQLException
    {
        stream.writeString(version);
    }
}
