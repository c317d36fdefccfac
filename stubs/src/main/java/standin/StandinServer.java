/*
 * Stand-in for the OLAP server, started in-process by the tests and the example. It keeps one
 * table of remote objects, answers the procedures of each object's package, and computes every
 * answer from its input and its state; expressions and commands run on an in-memory H2 database,
 * one H2 session per connection object. Started with version ORAOLAP9.2.0.1.0 it answers in the
 * classic positional style; otherwise in the ADT positional style and the clob and varray streams.
 */
package standin;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import oracle.jdbc.OracleConnection;
import oracle.sql.NUMBER;

public class StandinServer
{
    interface Procedure
    {
        void run(Call call) throws Exception;
    }

    private static final AtomicLong databases = new AtomicLong();

    final String vsnnum;
    final String name;
    final Map<String, String> accounts;
    final boolean classic;
    final String h2Url;
    final Catalog catalog = new Catalog();
    private final AtomicLong handles = new AtomicLong(100);
    private final Map<Long, RemoteObject> objects = new ConcurrentHashMap<>();
    private final Map<String, Procedure> procedures = new HashMap<>();
    private final RemoteObject serverObject;

    /**
     * @param vsnnum the version it reports, e.g. ORAOLAP10.2.0.3.0
     * @param name the name it reports
     * @param accounts user names and their passwords
     */
    public StandinServer(String vsnnum, String name, Map<String, String> accounts)
    {
        this.vsnnum = vsnnum;
        this.name = name;
        this.accounts = accounts;
        this.classic = vsnnum.equals("ORAOLAP9.2.0.1.0");
        this.h2Url = "jdbc:h2:mem:standin" + databases.incrementAndGet() + ";DB_CLOSE_DELAY=-1";
        ServerProcedures.define(this);
        ConnectionProcedures.define(this);
        MetadataProcedures.define(this);
        CursorProcedures.define(this);
        serverObject = new RemoteObject(this, ServerProcedures.PACKAGE, null);
    }

    /** A JDBC connection to this server. */
    public OracleConnection connect()
    {
        return StandinConnection.open(this);
    }

    public NUMBER getServerHandle()
    {
        return new NUMBER(serverObject.handle);
    }

    public String getServerPackage()
    {
        return serverObject.pkg;
    }

    /**
     * Opens a cursor manager over the query on the session of the connection object with the given
     * handle, as the host does; closing the connection closes it. The query may have parameters.
     */
    public NUMBER openCursorManager(NUMBER connectionHandle, String query) throws SQLException
    {
        return new NUMBER(new CursorManager((Session)objects.get(connectionHandle.longValue()), query).handle);
    }

    public String getCursorManagerPackage()
    {
        return CursorManager.PACKAGE;
    }

    public String getVsnnum()
    {
        return vsnnum;
    }

    void define(String pkg, String proc, Procedure procedure)
    {
        procedures.put(pkg + "." + proc, procedure);
    }

    long register(RemoteObject o)
    {
        long handle = handles.incrementAndGet();
        objects.put(handle, o);
        return handle;
    }

    void closeOwnedBy(RemoteObject owner)
    {
        for (RemoteObject o : objects.values())
            if (o.owner == owner && !o.closed)
                o.close();
    }

    /** Runs PKG.proc for the object whose handle is the call's first item. */
    void execute(String pkg, String proc, Call call) throws Exception
    {
        RemoteObject self = objects.get(Long.parseLong(call.str()));
        if (self == null || self.closed)
            throw new ServerError("RemoteObjectClosedException", "the object is closed");
        Procedure procedure = procedures.get(pkg + "." + proc);
        if (!self.pkg.equalsIgnoreCase(pkg) || procedure == null)
            throw new ServerError("OlapiException", "no procedure " + pkg + "." + proc + " for this object");
        call.self = self;
        self.calls++;
        procedure.run(call);
    }
}
