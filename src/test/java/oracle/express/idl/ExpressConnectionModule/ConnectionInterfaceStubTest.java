/*
 * Drives ConnectionInterfaceStub against a current-version StandinServer in rpc style 0, checking
 * expression evaluation, commands, connection facts, session sharing, databases, closing and
 * interruption. JUnit builds a new instance for each test method, so every test gets its own
 * server and connection from the field initializer and the constructor. Because of this, state
 * such as the share count, table T or the variable @X never carries over from one test to the
 * next.
 */
package oracle.express.idl.ExpressConnectionModule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Timestamp;
import java.time.LocalDate;

import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressModule.RemoteObjectClosedException;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedException;
import oracle.express.idl.util.BooleanHolder;
import oracle.express.idl.util.InterfaceStub;
import org.junit.Test;
import standin.StandinServer;

public class ConnectionInterfaceStubTest
{
    /**
     * The server starts in the field initializer, which runs before the constructor body that
     * connects to it.
     */
    private final StandinServer standin = Standin.start(Standin.CURRENT);
    private final ConnectionInterfaceStub c;

    public ConnectionInterfaceStubTest() throws Exception
    {
        c = Standin.connect(standin, 0);
    }

    @Test
    public void evaluatesExpressions() throws Exception
    {
        BooleanHolder na = new BooleanHolder();
        // na is an out parameter that tells whether the result was null: it stays false after each
        // value here and turns true after the NULL cast below.
        assertTrue(c.evaluateBooleanExpression("1 < 2", na, 0));
        assertFalse(na.value);
        // Dates come back as days since 1970-01-01, so 2001-02-03 is compared as LocalDate's epoch
        // day.
        assertEquals(LocalDate.of(2001, 2, 3).toEpochDay(), c.evaluateDateExpression("DATE '2001-02-03'", na, 0));
        // Date2 results are compared by epoch milliseconds, and Timestamp.valueOf reads the
        // expected literal in the JVM's default time zone.
        assertEquals(Timestamp.valueOf("2001-02-03 04:05:06").getTime(),
            c.evaluateDate2Expression("TIMESTAMP '2001-02-03 04:05:06'", na, 0).getTime());
        // A delta of 0 asks for exact equality, which holds because 2.5 and 0.25 are exact in
        // binary floating point.
        assertEquals(2.5, c.evaluateDecimalExpression("5.0 / 2", na, 0), 0);
        assertEquals(7, c.evaluateIntegerExpression("3 + 4", na, 0));
        assertEquals(0.25f, c.evaluateShortDecimalExpression("CAST(0.25 AS REAL)", na, 0), 0);
        assertEquals((short)-3, c.evaluateShortIntegerExpression("CAST(-3 AS SMALLINT)", na, 0));
        assertEquals("ab", c.evaluateStringExpression("'a' || 'b'", na, 0));
        assertArrayEquals(new String[] {"x", "y"}, c.evaluateStringListExpression("ARRAY['x', 'y']", na, 0));
        assertFalse(na.value);

        assertNull(c.evaluateStringExpression("CAST(NULL AS VARCHAR)", na, 0));
        assertTrue(na.value);
        try
        {
            // An unknown column fails on the server, and the ExpressException message names that
            // column; fail() ends the test if no exception is thrown.
            c.evaluateIntegerExpression("NO_SUCH_COLUMN", na, 0);
            fail();
        }
        catch (ExpressException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("NO_SUCH_COLUMN"));
        }
    }

    @Test
    public void executesCommandsAndResponds() throws Exception
    {
        // The result comes back as text: 0 for the CREATE, 2 for the two-row INSERT, and one
        // newline-ended line per row for a query.
        assertEquals("0", c.executeCommand("CREATE TABLE T (N INT)", 0));
        assertEquals("2", c.executeCommand("INSERT INTO T VALUES (1), (2)", 0));
        assertEquals("1\n2\n", c.executeCommand("SELECT N FROM T ORDER BY N", 0));
        // A variable set by one command is visible to later calls on the same connection, and the
        // text given to respond is read back the same way through @RESPONSE.
        c.executeCommand("SET @X = 5", 0);
        assertEquals(6, c.evaluateIntegerExpression("@X + 1", new BooleanHolder(), 0));
        c.respond("yes");
        assertEquals("yes", c.evaluateStringExpression("@RESPONSE", new BooleanHolder(), 0));
    }

    @Test
    public void reportsItsFacts() throws Exception
    {
        ConnectionStruct s = c.getConnectionStruct();
        assertEquals("scott", s.user);
        assertEquals("en", s.language);
        // No share has happened on this fresh connection, so the share count in the text is 0.
        assertEquals("calls 2, shares 0", c.getConnectionStatistics());
        assertEquals("10.2.0.3.0", c.getModuleEVersion("SERVER"));
        try
        {
            c.getModuleEVersion("NONE");
            fail();
        }
        catch (ExpressException e)
        {
            assertEquals("unknown module NONE", e.getMessage());
        }
        // Asking for one named parameter with no properties returns only that entry, carrying its
        // default NO.
        ConnectionParameterInfoStruct[] info = c.getConnectionParameterInfo("ODBOMode", new PropertyStruct[0]);
        assertEquals(1, info.length);
        assertEquals("NO", info[0].value);
    }

    @Test
    public void sharesItsSession() throws Exception
    {
        assertFalse(c.hasBeenShared());
        // shareSession returns the running share count, 1 and then 2, and hasBeenShared turns true
        // after the first share.
        assertEquals(1, c.shareSession());
        assertEquals(2, c.shareSession());
        assertTrue(c.hasBeenShared());
    }

    @Test
    public void opensDatabases() throws Exception
    {
        DatabaseInterface sales = c.getDefaultDatabase();
        assertArrayEquals(new String[] {"MDM"}, sales.getSupportedMetadataModels());
        DatabaseInterface empty = c.openDatabase("EMPTY", new PropertyStruct[0]);
        assertArrayEquals(new String[0], empty.getSupportedMetadataModels());
        // Once a database is closed, its later calls throw RemoteObjectClosedException, while an
        // unknown database name throws ExpressException instead.
        empty.close();
        try
        {
            empty.getSupportedMetadataModels();
            fail();
        }
        catch (RemoteObjectClosedException expected)
        {
        }
        try
        {
            c.openDatabase("NONE", new PropertyStruct[0]);
            fail();
        }
        catch (ExpressException e)
        {
            assertEquals("no database NONE", e.getMessage());
        }
    }

    @Test
    public void closesWithItsDatabases() throws Exception
    {
        DatabaseInterface sales = c.getDefaultDatabase();
        // Closing the connection also closes the database it handed out, so the later calls on
        // both objects throw RemoteObjectClosedException.
        c.close();
        try
        {
            c.shareSession();
            fail();
        }
        catch (RemoteObjectClosedException expected)
        {
        }
        try
        {
            sales.getSupportedMetadataModels();
            fail();
        }
        catch (RemoteObjectClosedException expected)
        {
        }
    }

    /**
     * The timeout ends the test if the interrupt never takes effect and the long query keeps
     * running.
     */
    @Test(timeout = 60000)
    public void interruptsARunningCall() throws Exception
    {
        Thread interrupter = new Thread(() -> {
            try
            {
                // Polling waits until the stub has registered a statement for this connection in
                // currentStmtMap, which shows that the call is in flight; the extra 200 ms gives
                // the query time to get going before interrupt is sent.
                while (InterfaceStub.currentStmtMap.get(c.getOlapiConnection()) == null)
                    Thread.sleep(10);
                Thread.sleep(200);
                c.interrupt();
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        });
        interrupter.start();
        try
        {
            // The cross join of two 100000-row ranges gives 10^10 rows to count, which takes long
            // enough for the interrupt to arrive; the call must end in
            // RemoteTaskInterruptedException.
            c.executeCommand("SELECT COUNT(*) FROM SYSTEM_RANGE(1, 100000) A, SYSTEM_RANGE(1, 100000) B", 0);
            fail();
        }
        catch (RemoteTaskInterruptedException expected)
        {
        }
        // join waits for the interrupter thread so that it does not outlive the test.
        interrupter.join();
    }
}
