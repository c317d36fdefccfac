package oracle.express.idl.jpubgen;

import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

/**
 * The exception holder of the ADT style (SYS.GENOLAPIEXCEPTION): the server's message and the
 * time it spent on the call. Each kind of server exception is a subclass, mapped from the SQL type
 * named after it; with no message it is the marker of a call that raised no exception.
 */
public class GenOlapiException implements SQLData
{
    public String message;
    public long serverMillis;

    public String getSQLTypeName()
    {
        return "SYS." + getClass().getSimpleName().toUpperCase();
    }

    public void readSQL(SQLInput stream, String typeName) throws SQLException
    {
        message = stream.readString();
        serverMillis = stream.readLong();
    }

    public void writeSQL(SQLOutput stream) throws SQLException
    {
        stream.writeString(message);
        stream.writeLong(serverMillis);
    }
}
