/*
 * Every stub in the tests comes from here. start makes a server for a version string, server wraps
 * a new connection to that server in a ServerInterfaceStub with the chosen rpc style, and connect
 * logs in the server's only account through that stub.
 */
package oracle.express.idl.ExpressConnectionModule;

import java.util.List;
import java.util.Map;

import oracle.express.idl.util.RpcProperties;
import oracle.express.idl.util.StringHolder;
import standin.StandinServer;

/** Starts the stand-in server and makes the stubs the tests call. */
public final class Standin
{
    /**
     * These are the two server version strings; the classic one lacks some of the connection
     * calls.
     */
    public static final String CURRENT = "ORAOLAP10.2.0.3.0";
    public static final String CLASSIC = "ORAOLAP9.2.0.1.0";
    /** Every wire style: ADT, clob and varray on a current server, and the classic positional one. */
    public static final List<Object[]> STYLES = List.of(
        new Object[] {CURRENT, 0}, new Object[] {CURRENT, 1}, new Object[] {CURRENT, 2}, new Object[] {CLASSIC, 0});

    private Standin() {}

    public static StandinServer start(String vsnnum)
    {
        // The server knows a single account and its password.
        return new StandinServer(vsnnum, "standin", Map.of("scott", "tiger"));
    }

    public static ServerInterfaceStub server(StandinServer server, int rpcStyle)
    {
        // Each stub gets a fresh RpcProperties, and its timing flag stays at the boolean default,
        // false.
        RpcProperties properties = new RpcProperties();
        properties.setRpcStyle(rpcStyle);
        return new ServerInterfaceStub(server.connect(), server.getVsnnum(), server.getServerHandle(),
            server.getServerPackage(), properties);
    }

    public static ConnectionInterfaceStub connect(StandinServer server, int rpcStyle) throws Exception
    {
        // The cast expects the returned connection to be a ConnectionInterfaceStub; the role is
        // empty, the language is en, no properties are passed and the messages are discarded.
        return (ConnectionInterfaceStub)server(server, rpcStyle).connect("scott", "tiger", "", "en",
            new PropertyStruct[0], new StringHolder());
    }
}
