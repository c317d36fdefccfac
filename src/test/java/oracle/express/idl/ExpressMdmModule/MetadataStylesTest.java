/*
 * Gets a metadata provider stub and a data provider stub from one connection per style, each
 * connection on its own new server. It then compares the property bags, definition manager
 * creation and the unmatched-input error across styles. The XML and CLOB reads run only on the
 * current server version.
 */
package oracle.express.idl.ExpressMdmModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeFalse;

import java.util.Arrays;
import java.util.List;

import oracle.express.idl.ExpressConnectionModule.ConnectionInterfaceStub;
import oracle.express.idl.ExpressConnectionModule.Standin;
import oracle.express.idl.ExpressOlapiDataSourceModule.DataProviderInterfaceStub;
import oracle.express.idl.ExpressOlapiDataSourceModule.DefinitionManagerInterfaceStub;
import oracle.express.idl.ExpressOlapiDataSourceModule.DefinitionUnion;
import oracle.express.idl.ExpressOlapiDataSourceModule.UnmatchedInputsException;
import oracle.express.idl.util.WstringHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/** The metadata and data-provider calls give the same results in the stream and classic styles. */
@RunWith(Parameterized.class)
public class MetadataStylesTest
{
    @Parameters(name = "{0} style {1}")
    public static List<Object[]> styles()
    {
        // This list leaves out style 0 on the current version, unlike Standin.STYLES; the classic
        // server runs in style 0.
        return Arrays.asList(new Object[][] {{Standin.CURRENT, 1}, {Standin.CURRENT, 2}, {Standin.CLASSIC, 0}});
    }

    private final boolean classic;
    private final MetadataProviderInterfaceStub metadata;
    private final DataProviderInterfaceStub data;

    public MetadataStylesTest(String vsnnum, int rpcStyle) throws Exception
    {
        classic = vsnnum.equals(Standin.CLASSIC);
        ConnectionInterfaceStub connection = Standin.connect(Standin.start(vsnnum), rpcStyle);
        metadata = MetadataTest.metadata(connection);
        data = MetadataTest.data(connection);
    }

    @Test
    public void sameResults() throws Exception
    {
        assertEquals("SALES", metadata.getID());
        // Asking for RootSchema gives one bag whose discriminator names its kind, Schema, and
        // whose first entry holds the description.
        MetadataPropertyBagUnion[] bags = metadata.getMetadataPropertyBags(new String[] {"RootSchema"});
        assertEquals("Schema", bags[0].discriminator);
        assertEquals("The root of all schemas", bags[0].value[0].value);
        // invalidate is called in every style and must not throw.
        metadata.invalidate();
        // A definition union names a Schema by its id, the two short arrays are passed as given,
        // and the manager that is made reports its PL/SQL package name.
        DefinitionManagerInterfaceStub made = (DefinitionManagerInterfaceStub)data.createDefinitionManager(
            new DefinitionUnion[] {new DefinitionUnion("Schema", "RootSchema")}, new short[] {2}, new short[] {3});
        assertEquals("STANDIN_DEFINITION_MANAGER", made.getPlsqlPackageName());
        try
        {
            // An id that matches nothing raises UnmatchedInputsException, whose message names the
            // kind and the id.
            data.createDefinitionManager(new DefinitionUnion[] {new DefinitionUnion("Schema", "NOSUCH")},
                new short[0], new short[0]);
            fail();
        }
        catch (UnmatchedInputsException e)
        {
            assertEquals("no Schema NOSUCH", e.getMessage());
        }
    }

    @Test
    public void streamsCarryTheXml() throws Exception
    {
        // assumeFalse skips this test on the classic version instead of failing it.
        assumeFalse(classic);
        assertEquals(MetadataTest.ROOT_XML, MetadataTest.xml(metadata, "RootSchema"));
        // The same XML must come back both from the xml helper and as a CLOB read into a
        // WstringHolder.
        WstringHolder clob = new WstringHolder();
        metadata.getMetadataCLOB(new String[] {"RootSchema"}, clob);
        assertEquals(MetadataTest.ROOT_XML, clob.value);
        // The manager made with no arguments reports the same package as the one made with
        // arguments.
        assertEquals("STANDIN_DEFINITION_MANAGER",
            ((DefinitionManagerInterfaceStub)data.createDfnMgrWithNoArgs()).getPlsqlPackageName());
    }
}
