/*
 * Runs one connection scenario for each wire style in Standin.STYLES, each against its own newly
 * started server. The classic server version takes the other branch of the scenario: its two
 * missing calls must be refused with an OlapiException whose cause starts with NOT_SUPPORTED,
 * rather than return a value. A second test checks that a bad expression and a call after close
 * raise the same exception types in every style.
 */
package oracle.express.idl.ExpressConnectionModule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.concurrent.Callable;

import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressModule.RemoteObjectClosedException;
import oracle.express.idl.util.BooleanHolder;
import oracle.express.idl.util.OlapiException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/** The connection and database calls give the same results, and the same errors, in every wire style. */
@RunWith(Parameterized.class)
public class ConnectionStylesTest
{
    /**
     * Each run is named by its version and style, for example ORAOLAP9.2.0.1.0 style 0.
     */
    @Parameters(name = "{0} style {1}")
    public static List<Object[]> styles()
    {
        return Standin.STYLES;
    }

    private final ConnectionInterfaceStub c;
    private final boolean classic;

    public ConnectionStylesTest(String vsnnum, int rpcStyle) throws Exception
    {
        c = Standin.connect(Standin.start(vsnnum), rpcStyle);
        // classic marks the older server version, which lacks Date2 evaluation and connection
        // statistics.
        classic = vsnnum.equals(Standin.CLASSIC);
    }

    @Test
    public void sameResults() throws Exception
    {
        BooleanHolder na = new BooleanHolder();
        assertTrue(c.evaluateBooleanExpression("TRUE", na, 0));
        // 11323 is the epoch day of 2001-01-01: 31 years of 365 days plus 8 leap days.
        assertEquals(11323, c.evaluateDateExpression("DATE '2001-01-01'", na, 0));
        assertEquals(1.5, c.evaluateDecimalExpression("1.5", na, 0), 0);
        assertEquals(42, c.evaluateIntegerExpression("42", na, 0));
        assertEquals(1.5f, c.evaluateShortDecimalExpression("1.5", na, 0), 0);
        assertEquals((short)7, c.evaluateShortIntegerExpression("7", na, 0));
        assertEquals("s", c.evaluateStringExpression("'s'", na, 0));
        assertArrayEquals(new String[] {"a", "b"}, c.evaluateStringListExpression("ARRAY['a', 'b']", na, 0));
        assertFalse(na.value);
        assertEquals("1\n", c.executeCommand("VALUES 1", 0));
        c.respond("r");
        assertEquals("scott", c.getConnectionStruct().user);
        assertTrue(c.getModuleEVersion("H2").startsWith("2."));
        // An empty name lists more than one parameter, and entry 1 carries the ODBOMode value YES
        // passed in the properties.
        assertEquals("YES", c.getConnectionParameterInfo("", new PropertyStruct[] {new PropertyStruct("ODBOMode", "YES")})[1].value);
        // The connection is fresh, so the first share returns 1.
        assertEquals(1, c.shareSession());
        assertTrue(c.hasBeenShared());
        assertArrayEquals(new String[] {"MDM"}, c.getDefaultDatabase().getSupportedMetadataModels());
        DatabaseInterface empty = c.openDatabase("EMPTY", new PropertyStruct[0]);
        assertEquals(0, empty.getSupportedMetadataModels().length);
        empty.close();
        if (!classic)
        {
            // 978310861000 is 11323 days times 86400 s plus 3661 s for 01:01:01, in milliseconds;
            // the Z fixes the time zone at UTC.
            assertEquals(978310861000L, c.evaluateDate2Expression("TIMESTAMP '2001-01-01 01:01:01Z'", na, 0).getTime());
            assertTrue(c.getConnectionStatistics().startsWith("calls "));
        }
        else
        {
            // The argument is not a timestamp, because the check only needs the call to be
            // refused.
            assertNotSupported(() -> c.evaluateDate2Expression("1", na, 0));
            assertNotSupported(() -> c.getConnectionStatistics());
        }
        c.close();
    }

    private static void assertNotSupported(Callable<?> call) throws Exception
    {
        try
        {
            call.call();
            fail();
        }
        catch (OlapiException e)
        {
            // The OlapiException wraps the server error, whose message starts with NOT_SUPPORTED:
            // for a call that this version lacks.
            assertTrue(e.getCause().getMessage().startsWith("NOT_SUPPORTED: "));
        }
    }

    @Test
    public void serverErrorsKeepTheirType() throws Exception
    {
        try
        {
            c.evaluateStringExpression("NO_SUCH_COLUMN", new BooleanHolder(), 0);
            fail();
        }
        catch (ExpressException e)
        {
            assertTrue(e.getMessage().contains("NO_SUCH_COLUMN"));
        }
        // After close, even a plain read such as getConnectionStruct throws
        // RemoteObjectClosedException in every style.
        c.close();
        try
        {
            c.getConnectionStruct();
            fail();
        }
        catch (RemoteObjectClosedException expected)
        {
        }
    }
}
