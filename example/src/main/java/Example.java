/*
 * Runs one client session end to end. It builds a StandinServer in-process with one user and wraps
 * its handle in a ServerInterfaceStub. It then connects, runs a command and an expression, reads
 * metadata through both a raw MetadataProviderInterfaceStub and an MdmMetadataProvider, fetches a
 * block from a cursor, and finally shows a failed login. The database stub supplies the handle,
 * package and properties the metadata stub is built from, and the connection stub supplies the
 * JDBC connection and handle the cursor stub needs, so those must be obtained first.
 */
import java.util.Map;

import oracle.express.idl.ExpressConnectionModule.ConnectionInterface;
import oracle.express.idl.ExpressConnectionModule.DatabaseInterfaceStub;
import oracle.express.idl.ExpressConnectionModule.PropertyStruct;
import oracle.express.idl.ExpressConnectionModule.RemoteAuthenticationException;
import oracle.express.idl.ExpressConnectionModule.ServerInterfaceStub;
import oracle.express.idl.ExpressConnectionModule.ServerStruct;
import oracle.express.idl.ExpressMdmModule.MetadataProviderInterfaceStub;
import oracle.express.idl.ExpressOlapiDataCursorModule.CursorBlockStruct;
import oracle.express.idl.ExpressOlapiDataCursorModule.CursorManagerInterface;
import oracle.express.idl.ExpressOlapiDataCursorModule.CursorManagerInterfaceStub;
import oracle.express.idl.ExpressOlapiDataCursorModule.CursorValueUnion;
import oracle.express.idl.util.BooleanHolder;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.RpcProperties;
import oracle.express.idl.util.StringHolder;
import oracle.express.idl.util.WstringHolder;
import oracle.express.olapi.data.full.ExpressDataProvider;
import oracle.olapi.metadata.mdm.MdmMetadataProvider;
import oracle.sql.NUMBER;
import standin.StandinServer;

/** Starts the stand-in server in-process and drives the library's stubs against it. */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        // The map holds the accepted user-name and password pairs; both connect calls below use
        // "scott", once with the right password and once with a wrong one.
        StandinServer standin = new StandinServer("ORAOLAP10.2.0.3.0", "standin", Map.of("scott", "tiger"));
        // The server stub reaches the StandinServer through the JDBC connection from connect(),
        // and addresses it by its handle and package name.
        ServerInterfaceStub server = new ServerInterfaceStub(standin.connect(), standin.getVsnnum(),
            standin.getServerHandle(), standin.getServerPackage(), new RpcProperties());

        ServerStruct facts = server.getServerStruct();
        System.out.println("server " + facts.name + ", " + facts.vsnnum + ", version " + server.getVersionInfo().version);

        StringHolder messages = new StringHolder();
        // The empty string is the user role; the holder receives the server's messages, which are
        // printed next.
        ConnectionInterface connection = server.connect("scott", "tiger", "", "en", new PropertyStruct[0], messages);
        System.out.println(messages.value);
        // The next line reads @X, so this command must run first on the same connection.
        System.out.println(connection.executeCommand("SET @X = 5", 0) + " row(s) from SET @X = 5");
        System.out.println("@X + 1 = " + connection.evaluateIntegerExpression("@X + 1", new BooleanHolder(), 0));

        // The cast exposes the handle, package name and RPC properties that DatabaseInterface does
        // not declare, and the metadata stub below needs them.
        DatabaseInterfaceStub database = (DatabaseInterfaceStub)connection.getDefaultDatabase();
        // Reusing the database's handle and package name means this stub calls the same remote
        // object, through the metadata interface.
        MetadataProviderInterfaceStub metadata = new MetadataProviderInterfaceStub(database.getOlapiConnection(),
            database.getServerVsnnum(), database.getRemoteObjectPointer(), database.getPlsqlPackageName(),
            database.getRpcProperties());
        WstringHolder xml = new WstringHolder();
        metadata.getMetadataXML(new String[] {"RootSchema"}, xml);
        System.out.println("root schema XML: " + xml.value);
        // Reads the root schema a second way, through the MDM provider built on the connection
        // with no properties.
        MdmMetadataProvider provider = new MdmMetadataProvider(new ExpressDataProvider(connection, new PropertyStruct[0]));
        System.out.println("root schema: " + provider.getRootSchema().getName());

        // Opens a cursor manager for the query under the connection's handle and returns the new
        // cursor's handle.
        NUMBER cursorHandle = standin.openCursorManager(((InterfaceStub)connection).getRemoteObjectPointer(),
            "SELECT X, X * X AS SQUARE FROM SYSTEM_RANGE(1, 10)");
        CursorManagerInterface cursor = new CursorManagerInterfaceStub(((InterfaceStub)connection).getOlapiConnection(),
            standin.getVsnnum(), cursorHandle, standin.getCursorManagerPackage(), new RpcProperties());
        // The printed label reads these arguments as rows 2 to 4; the third argument passes no
        // values.
        CursorBlockStruct block = cursor.fetchBlocks(new int[] {2}, new long[] {3}, new CursorValueUnion[0]);
        StringBuilder rows = new StringBuilder();
        // Values come row by row, so each value after the first is preceded by "; " where a new
        // row starts (index divisible by columns) and by ", " otherwise; with two columns, six
        // values print as "a, b; c, d; e, f". Each number is cut to a long.
        for (int i = 0; i < block.values.length; i++)
            rows.append(i == 0 ? "" : i % block.columns == 0 ? "; " : ", ").append((long)block.values[i].number);
        System.out.println("block fetched from a cursor, rows 2 to 4 of X, X * X: " + rows);
        cursor.close();

        try
        {
            // Only RemoteAuthenticationException is caught: if the call returned instead, nothing
            // is printed, and any other exception leaves main.
            server.connect("scott", "wrong", "", "en", new PropertyStruct[0], new StringHolder());
        }
        catch (RemoteAuthenticationException e)
        {
            System.out.println("wrong password: " + e.getMessage());
        }
    }
}
