/*
 * Converts a classic-style sequence to and from a SQL object whose single attribute is a
 * collection. One class serves several SQL types, so the type name is kept per instance.
 */
package oracle.express.idl.sqlcommon;

import java.sql.JDBCType;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

import oracle.sql.ARRAY;

/**
 * A sequence of the classic 9.2.0.1.0 style: a STRUCT whose one attribute holds the elements.
 */
public class SQLSequence implements SQLData
{
    /**
     * Set by the two-argument constructor or by readSQL; null after the no-argument constructor
     * until a read.
     */
    private String sqlTypeName;
    public Object[] elements;

    public SQLSequence()
    {
    }

    public SQLSequence(String sqlTypeName, Object[] elements)
    {
        this.sqlTypeName = sqlTypeName;
        this.elements = elements;
    }

    public String getSQLTypeName()
    {
        return sqlTypeName;
    }

    public void readSQL(SQLInput stream, String typeName) throws SQLException
    {
        // Records the driver's type name so getSQLTypeName reports the type this object was read
        // as.
        sqlTypeName = typeName;
        elements = (Object[])((ARRAY)stream.readObject()).getArray();
    }

    public void writeSQL(SQLOutput stream) throws SQLException
    {
        stream.writeObject(elements, JDBCType.ARRAY);
    }
}
