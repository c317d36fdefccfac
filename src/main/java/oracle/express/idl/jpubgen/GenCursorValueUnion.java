/*
 * Converts a cursor value union to and from its SQL object type: the discriminator first, then
 * only the field its branch names. SQLCursorValueUnion reuses this layout under its own type name.
 */
package oracle.express.idl.jpubgen;

import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

import oracle.express.idl.ExpressOlapiDataCursorModule.CursorValueUnion;

/**
 * CursorValueUnion of the ADT style, SQL type SYS.GENCURSORVALUEUNION: its discriminator, then
 * the value of that branch.
 */
public class GenCursorValueUnion extends CursorValueUnion implements SQLData
{
    public GenCursorValueUnion()
    {
    }

    public GenCursorValueUnion(short discriminator, double number, String text)
    {
        super(discriminator, number, text);
    }

    public String getSQLTypeName()
    {
        // The name follows the runtime class, so GenCursorValueUnion gives SYS.GENCURSORVALUEUNION
        // and SQLCursorValueUnion gives SYS.SQLCURSORVALUEUNION.
        return "SYS." + getClass().getSimpleName().toUpperCase();
    }

    public void readSQL(SQLInput stream, String typeName) throws SQLException
    {
        discriminator = stream.readShort();
        // A discriminator other than NUMBER or TEXT reads no further attribute and leaves both
        // fields as they were.
        if (discriminator == NUMBER)
            number = stream.readDouble();
        else if (discriminator == TEXT)
            text = stream.readString();
    }

    public void writeSQL(SQLOutput stream) throws SQLException
    {
        stream.writeShort(discriminator);
        // Writes in the same order readSQL reads.
        if (discriminator == NUMBER)
            stream.writeDouble(number);
        else if (discriminator == TEXT)
            stream.writeString(text);
    }
}
