/*
 * Converts a server's name and version string to and from its SQL object type, name first;
 * SQLServerStruct reuses it.
 */
package oracle.express.idl.jpubgen;

import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

import oracle.express.idl.ExpressConnectionModule.ServerStruct;

/**
 * ServerStruct of the ADT style, SQL type SYS.GENSERVERSTRUCT.
 */
public class GenServerStruct extends ServerStruct implements SQLData
{
    public GenServerStruct()
    {
    }

    public GenServerStruct(String name, String vsnnum)
    {
        super(name, vsnnum);
    }

    public String getSQLTypeName()
    {
        // GenServerStruct yields SYS.GENSERVERSTRUCT, and SQLServerStruct yields
        // SYS.SQLSERVERSTRUCT.
        return "SYS." + getClass().getSimpleName().toUpperCase();
    }

    public void readSQL(SQLInput stream, String typeName) throws SQLException
    {
        // The attribute order must match both writeSQL and the SQL type.
        name = stream.readString();
        vsnnum = stream.readString();
    }

    public void writeSQL(SQLOutput stream) throws SQLException
    {
        stream.writeString(name);
        stream.writeString(vsnnum);
    }
}
