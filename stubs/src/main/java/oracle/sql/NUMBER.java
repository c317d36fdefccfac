/* Stand-in for the JDBC driver type of the same name: only the members the library calls. */
package oracle.sql;

import java.sql.SQLException;

public class NUMBER
{
    private final long value;

    public NUMBER(long value)
    {
        this.value = value;
    }

    public long longValue() throws SQLException
    {
        return value;
    }

    public String stringValue() throws SQLException
    {
        return Long.toString(value);
    }
}
