/*
 * Drives a cursor manager over a numeric-range query, fetching blocks of rows, changing the
 * specification, synchronising and closing it. The query's single parameter is bound from the
 * value array passed to a fetch; with X >= 2 the rows are X = 2..5 at indexes 0..3, and NAME is
 * null from X = 4 on. The expected results show that an empty value array keeps the value bound
 * earlier. Each row comes back as its column values in order, flattened into one array, and the
 * text helpers render it as comma-joined text. The static helpers are shared with the
 * parameterised style test.
 */
package oracle.express.idl.ExpressOlapiDataCursorModule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.StringJoiner;

import oracle.express.idl.ExpressConnectionModule.ConnectionInterfaceStub;
import oracle.express.idl.ExpressConnectionModule.Standin;
import oracle.express.idl.ExpressModule.RemoteObjectClosedException;
import oracle.express.idl.ExpressOlapiModule.ShortSequenceHolder;
import oracle.express.idl.util.WstringHolder;
import org.junit.Test;
import standin.StandinServer;

public class CursorManagerInterfaceStubTest
{
    /**
     * X runs 1..5; the CASE gives no NAME for X of 4 or more, which the fetches show as NA.
     */
    static final String QUERY = "SELECT X, CASE WHEN X < 4 THEN 'row ' || X END AS NAME FROM SYSTEM_RANGE(1, 5) WHERE X >= ?";
    /**
     * Empty value arrays; passing them leaves the earlier parameter binding in place.
     */
    static final CursorValueUnion[] NONE = {};
    static final CursorValue2Union[] NONE2 = {};

    private final CursorManagerInterfaceStub cursor;

    public CursorManagerInterfaceStubTest() throws Exception
    {
        // A new server and cursor for each test method, since JUnit makes a new instance per test.
        cursor = open(Standin.start(Standin.CURRENT), 0);
    }

    /** A cursor manager over QUERY, opened by the host on a new connection. */
    static CursorManagerInterfaceStub open(StandinServer standin, int rpcStyle) throws Exception
    {
        ConnectionInterfaceStub c = Standin.connect(standin, rpcStyle);
        return new CursorManagerInterfaceStub(c.getOlapiConnection(), c.getServerVsnnum(),
            standin.openCursorManager(c.getRemoteObjectPointer(), QUERY), standin.getCursorManagerPackage(), c.getRpcProperties());
    }

    /**
     * One NUMBER value, bound to the query's "X >= ?" parameter.
     */
    static CursorValueUnion[] from(int x)
    {
        return new CursorValueUnion[] {new CursorValueUnion(CursorValueUnion.NUMBER, x, null)};
    }

    /** The values as text, NA for NA, joined by commas. */
    static String text(CursorValueUnion[] values)
    {
        StringJoiner text = new StringJoiner(",");
        for (CursorValueUnion v : values)
            text.add(value(v.discriminator, v.number, v.text));
        return text.toString();
    }

    static String text(CursorValue2Union[] values)
    {
        StringJoiner text = new StringJoiner(",");
        for (CursorValue2Union v : values)
            text.add(value(v.discriminator, v.number, v.text));
        return text.toString();
    }

    /**
     * NUMBER values print through Double.toString, so 2 becomes "2.0"; TEXT gives its text; any
     * other discriminator prints as NA.
     */
    private static String value(short discriminator, double number, String text)
    {
        return discriminator == CursorValueUnion.NUMBER ? Double.toString(number) : discriminator == CursorValueUnion.TEXT ? text : "NA";
    }

    @Test
    public void fetchesBlocks() throws Exception
    {
        // With X >= 2, start 0 count 1 gives X = 2 and start 2 count 2 gives X = 4 and 5, each row
        // as two values.
        CursorBlockStruct block = cursor.fetchBlocks(new int[] {0, 2}, new long[] {1, 2}, from(2));
        assertEquals(2, block.columns);
        assertEquals("2.0,row 2,4.0,NA,5.0,NA", text(block.values));
        // One specifier, start 1 count 1: the row at index 1, X = 3, while the binding of 2 still
        // applies.
        cursor.updateSpecification(new CursorSpecifierStruct[] {new CursorSpecifierStruct(1, 1)});
        assertEquals("3.0,row 3", text(cursor.fetchInitialBlocks(NONE).values));
        assertEquals("3.0,row 3", text(cursor.fetch2InitialBlocks(NONE2).values));
        assertEquals("2.0,row 2", text(cursor.fetch2Blocks(new int[] {0}, new long[] {1}, NONE2).values));

        CursorBlockStructHolder blocks = new CursorBlockStructHolder();
        CursorSpecifierSequenceHolder specifiers = new CursorSpecifierSequenceHolder();
        // Start 3 count 1 is the last row, X = 5, whose NAME is null and shows as NA.
        assertEquals(1, cursor.fetchBlocksAndSpecifiers(0, new int[] {3}, new long[] {1}, NONE, blocks, specifiers));
        assertEquals("5.0,NA", text(blocks.value.values));
        assertEquals(1, specifiers.value[0].start);
        CursorBlock2StructHolder blocks2 = new CursorBlock2StructHolder();
        // A count of 0 fetches no rows, so the block holds no values.
        assertEquals(0, cursor.fetch2BlocksAndSpecifiers(1, new int[] {1}, new long[] {0}, NONE2, blocks2, specifiers));
        assertEquals(0, blocks2.value.values.length);
        try
        {
            // Start 3 count 2 needs indexes 3 and 4, but only indexes 0..3 exist, so the fetch is
            // refused.
            cursor.fetchBlocks(new int[] {3}, new long[] {2}, NONE);
            fail();
        }
        catch (InvalidIndexSpecificationException e)
        {
            assertEquals("rows 3 to 4 are not all among the 4 rows of " + QUERY, e.getMessage());
        }
    }

    @Test
    public void keepsTheCursorInStep() throws Exception
    {
        // Two specifiers covering indexes 0..1 and 2..3.
        cursor.updateSpecification(new CursorSpecifierStruct[] {new CursorSpecifierStruct(0, 2), new CursorSpecifierStruct(2, 2)});
        CursorBlockStructHolder block = new CursorBlockStructHolder();
        CursorSpecifierSequenceHolder specifiers = new CursorSpecifierSequenceHolder();
        ShortSequenceHolder numbers = new ShortSequenceHolder();
        // Binding 1 widens the rows to X = 1..5; the two specifiers then cover X = 1..4.
        assertEquals(1, cursor.synchronize(0, from(1), block, specifiers, numbers));
        assertEquals("1.0,row 1,2.0,row 2,3.0,row 3,4.0,NA", text(block.value.values));
        assertEquals(2, specifiers.value[1].start);
        assertArrayEquals(new short[] {0, 1}, numbers.value);

        CursorBlock2StructHolder block2 = new CursorBlock2StructHolder();
        assertEquals(0, cursor.synchronize2(1, new CursorValue2Union[] {new CursorValue2Union(CursorValue2Union.NUMBER, 1, null)},
            block2, specifiers, numbers));
        assertEquals("1.0,row 1,2.0,row 2,3.0,row 3,4.0,NA", text(block2.value.values));
        assertEquals(1, cursor.synchronizeWithoutFetch(0, specifiers, numbers));
        assertEquals(2, specifiers.value.length);
        try
        {
            // Binding 4 leaves only X = 4 and 5, two rows, so the specifier at start 2 count 2 no
            // longer fits and the server asks for a new specification.
            cursor.synchronize(1, from(4), block, specifiers, numbers);
            fail();
        }
        catch (RemoteSpecificationUpdateNeededException e)
        {
            assertEquals("rows 2 to 3 are not all among the 2 rows of " + QUERY, e.getMessage());
        }
    }

    @Test
    public void describesItselfAndCloses() throws Exception
    {
        WstringHolder text = new WstringHolder();
        // The clause is appended after the query wrapped as a subquery.
        cursor.generateSQL("ORDER BY X DESC", text);
        assertEquals("SELECT * FROM (" + QUERY + ") ORDER BY X DESC", text.value);
        cursor.getGenerationInfo(0, text);
        assertEquals(QUERY, text.value);
        cursor.getGenerationInfo(1, text);
        // Level 1 adds one line per column with its name and H2 type after the query text.
        assertEquals(QUERY + "\nX BIGINT\nNAME CHARACTER VARYING", text.value);
        assertEquals(cursor.getRemoteObjectPointer().longValue(), cursor.getInternalID());
        // After close, any further call on the stub fails with RemoteObjectClosedException.
        cursor.close();
        try
        {
            cursor.fetchInitialBlocks(NONE);
            fail();
        }
        catch (RemoteObjectClosedException expected)
        {
        }
    }
}
