/* Stand-in server: a connection object, with its own H2 session and what the session keeps. */
package standin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

class Session extends RemoteObject
{
    static final String PACKAGE = "STANDIN_CONNECTION";

    final Connection h2;
    final String user;
    final String role;
    final String language;
    final Map<String, String> properties;
    int shares;

    Session(StandinServer server, RemoteObject owner, String user, String role, String language,
            Map<String, String> properties) throws SQLException
    {
        super(server, PACKAGE, owner);
        this.h2 = DriverManager.getConnection(server.h2Url);
        this.user = user;
        this.role = role;
        this.language = language;
        this.properties = new LinkedHashMap<>(properties);
    }

    void close()
    {
        super.close();
        try
        {
            h2.close();
        }
        catch (SQLException e)
        {
            // the session is gone either way
        }
    }
}
