/*
 * Maps ConnectionStruct to an SQL object through SQLData, reading and writing its four attributes
 * in one fixed order.
 */
package oracle.express.idl.jpubgen;

import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

import oracle.express.idl.ExpressConnectionModule.ConnectionStruct;

/**
 * ConnectionStruct of the ADT style, SQL type SYS.GENCONNECTIONSTRUCT.
 */
public class GenConnectionStruct extends ConnectionStruct implements SQLData
{
    public GenConnectionStruct()
    {
    }

    public GenConnectionStruct(String user, String role, String language, int session)
    {
        super(user, role, language, session);
    }

    public String getSQLTypeName()
    {
        // Yields SYS.GENCONNECTIONSTRUCT from the upper-cased simple class name.
        return "SYS." + getClass().getSimpleName().toUpperCase();
    }

    public void readSQL(SQLInput stream, String typeName) throws SQLException
    {
        // Three strings come first, then the int session; readSQL and writeSQL must keep this
        // order because SQLInput and SQLOutput work by position.
        user = stream.readString();
        role = stream.readString();
        language = stream.readString();
        session = stream.readInt();
    }

    public void writeSQL(SQLOutput stream) throws SQLException
    {
        stream.writeString(user);
        stream.writeString(role);
        stream.writeString(language);
        stream.writeInt(session);
    }
}
