/*
 * Checks ServerInterfaceStub in rpc style 0 against a current-version StandinServer. Connecting
 * fills the messages holder and yields a working connection, and the server reports its name,
 * version and connection parameters.
 */
package oracle.express.idl.ExpressConnectionModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import oracle.express.idl.util.StringHolder;
import org.junit.Test;
import standin.StandinServer;

public class ServerInterfaceStubTest
{
    private final StandinServer standin = Standin.start(Standin.CURRENT);
    private final ServerInterfaceStub server = Standin.server(standin, 0);

    @Test
    public void connects() throws Exception
    {
        StringHolder messages = new StringHolder();
        ConnectionInterface c = server.connect("scott", "tiger", "", "en",
            new PropertyStruct[] {new PropertyStruct("ODBOMode", "YES")}, messages);
        // connect hands back its greeting through the StringHolder out parameter.
        assertEquals("connected to standin as scott", messages.value);
        assertEquals("scott", c.getConnectionStruct().user);
    }

    @Test
    public void describesItself() throws Exception
    {
        ServerStruct s = server.getServerStruct();
        assertEquals("standin", s.name);
        assertEquals(Standin.CURRENT, s.vsnnum);
        assertEquals("10.2.0.3.0", server.getVersionInfo().version);
        ConnectionParameterInfoStruct[] info = server.getConnectionParameterInfo(
            new PropertyStruct[] {new PropertyStruct("ODBOMode", "YES")});
        // The list holds two entries in a set order, HierarchyValueType and then ODBOMode; a
        // passed property replaces the default value, as YES does here, while HierarchyValueType
        // keeps unique.
        assertEquals(2, info.length);
        assertEquals("HierarchyValueType", info[0].name);
        assertEquals("unique", info[0].value);
        assertEquals("ODBOMode", info[1].name);
        assertEquals("YES", info[1].value);
    }
}
