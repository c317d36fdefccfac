package oracle.olapi.metadata.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import oracle.express.ObjectClosedException;
import oracle.express.idl.ExpressConnectionModule.ConnectionInterface;
import oracle.express.idl.ExpressConnectionModule.PropertyStruct;
import oracle.express.idl.ExpressConnectionModule.Standin;
import oracle.express.idl.util.StringHolder;
import oracle.express.olapi.data.full.ExpressDataProvider;
import oracle.olapi.metadata.mtm.MtmPartitionedCube;
import org.junit.Test;

/** Metadata objects looked up through MdmMetadataProvider over an ExpressDataProvider. */
public class MdmMetadataProviderTest
{
    /**
     * Kept so the last test can close the connection under the provider.
     */
    private ConnectionInterface connection;

    private MdmMetadataProvider provider(PropertyStruct... properties) throws Exception
    {
        connection = Standin.server(Standin.start(Standin.CURRENT), 0).connect("scott", "tiger", "", "en",
            properties, new StringHolder());
        return new MdmMetadataProvider(new ExpressDataProvider(connection, properties));
    }

    @Test
    public void looksUpObjectsFromTheServerOnce() throws Exception
    {
        MdmMetadataProvider p = provider();
        MdmSchema root = p.getRootSchema();
        assertEquals("ROOT", root.getName());
        // Objects are returned in the order of the IDs asked for.
        List objects = p.getMetadataObjects(new String[] {"SALES.SCHEMA", "RootSchema", "SALES.UNITS"});
        assertEquals("SALES", ((MdmSchema)objects.get(0)).getName());
        // The root schema from the list is the very object getRootSchema returned, so lookups
        // share one object per ID.
        assertSame(root, objects.get(1));
        assertSame(objects.get(2), p.getMetadataObject("SALES.UNITS"));
        assertSame(((MdmSource)objects.get(2)).getSource(), p.getSource("SALES.UNITS"));
        assertEquals("SALES.UNITS", p.getSource("SALES.UNITS").getID());
        // An ID naming a schema has no source, so getSource gives null.
        assertNull(p.getSource("RootSchema"));
    }

    @Test
    public void keepsCubesNumbersAndNamingConvention() throws Exception
    {
        MdmMetadataProvider p = provider();
        MtmPartitionedCube cube = new MtmPartitionedCube();
        p.registerCube(cube);
        // After two registrations and one unregistration the cube is still listed once.
        p.registerCube(cube);
        p.unregisterCube(cube);
        assertEquals(List.of(cube), p.getPartitionedCubes());
        assertEquals("1", p.getUniqueNumberString());
        assertEquals("2", p.getUniqueNumberString());
        // A new provider starts its numbering at 1 again, so the counter belongs to each provider.
        assertEquals("1", provider().getUniqueNumberString());
        Mdm9iNamingConvention own = new Mdm9iNamingConvention("SCOTT");
        p.setMdmNamingConvention(own);
        assertSame(own, p.getMdmNamingConvention());
        p.setMdmNamingConvention(null);
        // Setting null gives back a default convention whose owner is TRANSIENT.
        assertEquals("TRANSIENT", ((Mdm9iNamingConvention)p.getMdmNamingConvention()).getOwnerName());
    }

    @Test
    public void readsTheConnectionPropertiesByValue() throws Exception
    {
        // values as read from a file or a command line, not the interned literals
        MdmMetadataProvider p = provider(new PropertyStruct("ODBOMode", new String("YES")),
            new PropertyStruct("HierarchyValueType", new String("unique")));
        // ODBOMode set to YES selects the ODBO value converter.
        assertTrue(p.getValueConverter() instanceof MdmODBOValueConverter);
        assertTrue(p.usingUniqueValues());
    }

    @Test(expected = ObjectClosedException.class)
    public void closedConnectionEndsInObjectClosedException() throws Exception
    {
        MdmMetadataProvider p = provider();
        // The provider learns of the close only on its next call to the server, which then fails.
        connection.close();
        p.getRootSchema();
    }
}
