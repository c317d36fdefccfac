/* Stand-in for the JDBC driver type of the same name: a character large object held in memory. */
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

public class CLOB
{
    public static final int DURATION_SESSION = 10;

    private final StringBuilder text = new StringBuilder();

    public static CLOB createTemporary(Connection conn, boolean cache, int duration) throws SQLException
    {
        return new CLOB();
    }

    public int setString(long pos, String str) throws SQLException
    {
        int start = (int)pos - 1;
        text.replace(start, Math.min(text.length(), start + str.length()), str);
        return str.length();
    }

    public long length() throws SQLException
    {
        return text.length();
    }

    public String getSubString(long pos, int length) throws SQLException
    {
        return text.substring((int)pos - 1, (int)pos - 1 + length);
    }
}
