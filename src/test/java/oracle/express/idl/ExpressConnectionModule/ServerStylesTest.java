/*
 * Repeats the server calls for each style in Standin.STYLES against a server of that version. It
 * checks connecting with a role, the reported version strings and the parameter defaults, and that
 * a wrong password arrives as RemoteAuthenticationException.
 */
package oracle.express.idl.ExpressConnectionModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.List;

import oracle.express.idl.util.StringHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;
import standin.StandinServer;

/** The server calls give the same results, and the same exception types, in every wire style. */
@RunWith(Parameterized.class)
public class ServerStylesTest
{
    @Parameters(name = "{0} style {1}")
    public static List<Object[]> styles()
    {
        return Standin.STYLES;
    }

    private final StandinServer standin;
    private final ServerInterfaceStub server;

    public ServerStylesTest(String vsnnum, int rpcStyle)
    {
        // The constructor runs once per test, so each test starts its own server with the version
        // from its parameters.
        standin = Standin.start(vsnnum);
        server = Standin.server(standin, rpcStyle);
    }

    @Test
    public void sameResults() throws Exception
    {
        StringHolder messages = new StringHolder();
        ConnectionInterface c = server.connect("scott", "tiger", "DBA", "en", new PropertyStruct[0], messages);
        assertEquals("connected to standin as scott", messages.value);
        // The role passed to connect comes back in the connection's struct.
        assertEquals("DBA", c.getConnectionStruct().role);
        assertEquals(standin.getVsnnum(), server.getServerStruct().vsnnum);
        // The version string is vsnnum with its first 7 characters cut off: ORAOLAP10.2.0.3.0
        // gives 10.2.0.3.0.
        assertEquals(standin.getVsnnum().substring(7), server.getVersionInfo().version);
        ConnectionParameterInfoStruct[] info = server.getConnectionParameterInfo(
            new PropertyStruct[] {new PropertyStruct("HierarchyValueType", "value")});
        // The passed HierarchyValueType value is echoed at entry 0, while ODBOMode keeps its
        // default NO at entry 1.
        assertEquals("value", info[0].value);
        assertEquals("NO", info[1].value);
    }

    @Test
    public void serverErrorsKeepTheirType() throws Exception
    {
        try
        {
            // The password differs from the one this account was given when the server started.
            server.connect("scott", "lion", "", "en", new PropertyStruct[0], new StringHolder());
            fail();
        }
        catch (RemoteAuthenticationException e)
        {
            assertEquals("invalid user name or password for scott", e.getMessage());
        }
    }
}
