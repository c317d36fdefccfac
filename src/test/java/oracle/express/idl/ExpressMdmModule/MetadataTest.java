package oracle.express.idl.ExpressMdmModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import oracle.express.idl.ExpressConnectionModule.ConnectionInterfaceStub;
import oracle.express.idl.ExpressConnectionModule.DatabaseInterfaceStub;
import oracle.express.idl.ExpressConnectionModule.PropertyStruct;
import oracle.express.idl.ExpressConnectionModule.Standin;
import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressOlapiDataSourceModule.DataProviderInterfaceStub;
import oracle.express.idl.ExpressOlapiDataSourceModule.DefinitionManagerInterfaceStub;
import oracle.express.idl.ExpressOlapiDataSourceModule.DefinitionUnion;
import oracle.express.idl.ExpressOlapiDataSourceModule.UnmatchedInputsException;
import oracle.express.idl.util.OlapiException;
import oracle.express.idl.util.WstringHolder;
import org.junit.Test;

/** Metadata read from a database the connection opened, and definition managers made by the connection. */
public class MetadataTest
{
    /**
     * Expected XML for the root schema; its nested Schema element carries only the ID of the child
     * schema.
     */
    static final String ROOT_XML = "<Metadata><Schema ID=\"RootSchema\" Name=\"ROOT\">"
        + "<Property Name=\"Description\" Value=\"The root of all schemas\"/><Schema ID=\"SALES.SCHEMA\"/></Schema></Metadata>";

    /**
     * The provider is built from the database stub's pointer and package, not the connection's, so
     * its calls go to the SALES database opened here.
     */
    static MetadataProviderInterfaceStub metadata(ConnectionInterfaceStub c) throws Exception
    {
        DatabaseInterfaceStub db = (DatabaseInterfaceStub)c.openDatabase("SALES", new PropertyStruct[0]);
        return new MetadataProviderInterfaceStub(db.getOlapiConnection(), db.getServerVsnnum(),
            db.getRemoteObjectPointer(), db.getPlsqlPackageName(), db.getRpcProperties());
    }

    /**
     * Built on the connection's own remote pointer, so data-provider calls go to the connection
     * object.
     */
    static DataProviderInterfaceStub data(ConnectionInterfaceStub c)
    {
        return new DataProviderInterfaceStub(c.getOlapiConnection(), c.getServerVsnnum(), c.getRemoteObjectPointer(),
            c.getPlsqlPackageName(), c.getRpcProperties());
    }

    /**
     * getMetadataXML returns nothing and writes the XML into the holder, which is read back after
     * the call.
     */
    static String xml(MetadataProviderInterfaceStub metadata, String... ids) throws Exception
    {
        WstringHolder holder = new WstringHolder();
        metadata.getMetadataXML(ids, holder);
        return holder.value;
    }

    /**
     * JUnit makes a new instance for each test method, so every test gets its own started server
     * and connection.
     */
    private final ConnectionInterfaceStub connection;

    public MetadataTest() throws Exception
    {
        connection = Standin.connect(Standin.start(Standin.CURRENT), 0);
    }

    @Test
    public void readsTheCatalog() throws Exception
    {
        MetadataProviderInterfaceStub metadata = metadata(connection);
        assertEquals("SALES", metadata.getID());
        assertEquals(ROOT_XML, xml(metadata, "RootSchema"));
        WstringHolder clob = new WstringHolder();
        metadata.getMetadataCLOB(new String[] {"SALES.UNITS", "RootSchema"}, clob);
        // Objects come back in the order the IDs were asked for; dropping the leading "<Metadata>"
        // of ROOT_XML leaves the root Schema element followed by the closing tag, so the UNITS
        // Source and the root Schema sit in one Metadata element.
        assertEquals("<Metadata><Source ID=\"SALES.UNITS\" Name=\"UNITS\"><Property Name=\"DataType\" Value=\"NUMBER\"/>"
            + "</Source>" + ROOT_XML.substring("<Metadata>".length()), clob.value);
        // Each bag's discriminator names the kind of object, Schema or Source, and its value holds
        // the name-value properties.
        MetadataPropertyBagUnion[] bags = metadata.getMetadataPropertyBags(new String[] {"SALES.SCHEMA", "SALES.REGION"});
        assertEquals("Schema", bags[0].discriminator);
        assertEquals("SCOTT", bags[0].value[0].value);
        assertEquals("Source", bags[1].discriminator);
        assertEquals("DataType", bags[1].value[0].name);
        // After invalidate the same ID still yields the same XML.
        metadata.invalidate();
        assertEquals(ROOT_XML, xml(metadata, "RootSchema"));
    }

    @Test
    public void unknownIdIsAServerError() throws Exception
    {
        try
        {
            // One unknown ID among known ones fails the whole request rather than returning the
            // known objects.
            xml(metadata(connection), "RootSchema", "NOSUCH");
            fail();
        }
        catch (ExpressException e)
        {
            assertEquals("no metadata object NOSUCH", e.getMessage());
        }
    }

    @Test
    public void createsDefinitionManagers() throws Exception
    {
        DataProviderInterfaceStub data = data(connection);
        DefinitionManagerInterfaceStub made = (DefinitionManagerInterfaceStub)data.createDefinitionManager(
            new DefinitionUnion[] {new DefinitionUnion("Source", "SALES.UNITS")}, new short[] {1}, new short[0]);
        assertEquals("STANDIN_DEFINITION_MANAGER", made.getPlsqlPackageName());
        DefinitionManagerInterfaceStub empty = (DefinitionManagerInterfaceStub)data.createDfnMgrWithNoArgs();
        assertNotEquals(made.getRemoteObjectPointer().longValue(), empty.getRemoteObjectPointer().longValue());
        try
        {
            // SALES.SCHEMA exists but is a Schema, so asking for it as a Source is rejected with
            // UnmatchedInputsException.
            data.createDefinitionManager(new DefinitionUnion[] {new DefinitionUnion("Source", "SALES.SCHEMA")},
                new short[0], new short[0]);
            fail();
        }
        catch (UnmatchedInputsException e)
        {
            assertEquals("no Source SALES.SCHEMA", e.getMessage());
        }
    }

    @Test
    public void classicServerDoesNotSupportXmlOrEmptyManagers() throws Exception
    {
        ConnectionInterfaceStub classic = Standin.connect(Standin.start(Standin.CLASSIC), 0);
        try
        {
            xml(metadata(classic), "RootSchema");
            fail();
        }
        catch (OlapiException e)
        {
            // The OlapiException wraps the server's error, so the NOT_SUPPORTED text is on the
            // cause, not on the outer exception.
            assertTrue(e.getCause().getMessage().startsWith("NOT_SUPPORTED"));
        }
        try
        {
            data(classic).createDfnMgrWithNoArgs();
            fail();
        }
        catch (OlapiException e)
        {
            assertTrue(e.getCause().getMessage().startsWith("NOT_SUPPORTED"));
        }
    }
}
