package oracle.express.idl.ExpressConnectionModule;

/**
 * A connection: its user, role and language, and the number of its server session.
 */
public class ConnectionStruct
{
    public String user;
    public String role;
    public String language;
    public int session;

    public ConnectionStruct()
    {
    }

    public ConnectionStruct(String user, String role, String language, int session)
    {
        this.user = user;
        this.role = role;
        this.language = language;
        this.session = session;
    }
}
