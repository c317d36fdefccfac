package oracle.express.idl.ExpressOlapiDataCursorModule;

import static oracle.express.idl.ExpressOlapiDataCursorModule.CursorManagerInterfaceStubTest.NONE;
import static oracle.express.idl.ExpressOlapiDataCursorModule.CursorManagerInterfaceStubTest.NONE2;
import static oracle.express.idl.ExpressOlapiDataCursorModule.CursorManagerInterfaceStubTest.QUERY;
import static oracle.express.idl.ExpressOlapiDataCursorModule.CursorManagerInterfaceStubTest.from;
import static oracle.express.idl.ExpressOlapiDataCursorModule.CursorManagerInterfaceStubTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.concurrent.Callable;

import oracle.express.idl.ExpressConnectionModule.Standin;
import oracle.express.idl.ExpressOlapiModule.ShortSequenceHolder;
import oracle.express.idl.util.OlapiException;
import oracle.express.idl.util.WstringHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/** The cursor calls give the same results, and the same errors, in every wire style. */
@RunWith(Parameterized.class)
public class CursorStylesTest
{
    /**
     * Each row of Standin.STYLES gives the version string and the call style, which fill the
     * constructor's two parameters and the test name.
     */
    @Parameters(name = "{0} style {1}")
    public static List<Object[]> styles()
    {
        return Standin.STYLES;
    }

    private final CursorManagerInterfaceStub cursor;
    private final boolean classic;

    public CursorStylesTest(String vsnnum, int rpcStyle) throws Exception
    {
        cursor = CursorManagerInterfaceStubTest.open(Standin.start(vsnnum), rpcStyle);
        // Chooses which branch of the scenario applies: classic servers refuse the newer calls.
        classic = vsnnum.equals(Standin.CLASSIC);
    }

    @Test
    public void sameResults() throws Exception
    {
        // A TEXT value of "2" binds the parameter just as the number 2 does, giving rows X = 2..5.
        CursorValueUnion[] from2 = {new CursorValueUnion(CursorValueUnion.TEXT, 0, "2")};
        // Start 0 and start 3, one row each: X = 2 and X = 5.
        assertEquals("2.0,row 2,5.0,NA", text(cursor.fetchBlocks(new int[] {0, 3}, new long[] {1, 1}, from2).values));
        cursor.updateSpecification(new CursorSpecifierStruct[] {new CursorSpecifierStruct(2, 2)});
        CursorBlockStructHolder block = new CursorBlockStructHolder();
        CursorSpecifierSequenceHolder specifiers = new CursorSpecifierSequenceHolder();
        ShortSequenceHolder numbers = new ShortSequenceHolder();
        // No values keeps the binding of 2, so the specifier at start 2 count 2 gives X = 4 and 5.
        assertEquals(0, cursor.synchronize(1, NONE, block, specifiers, numbers));
        assertEquals("4.0,NA,5.0,NA", text(block.value.values));
        assertEquals(2, specifiers.value[0].count);
        assertArrayEquals(new short[] {1}, numbers.value);
        try
        {
            // Index 4 lies past the four rows at indexes 0..3.
            cursor.fetchBlocksAndSpecifiers(0, new int[] {4}, new long[] {1}, NONE, block, specifiers);
            fail();
        }
        catch (InvalidIndexSpecificationException expected)
        {
        }
        if (!classic)
        {
            // Index 1 is X = 3 under the binding of 2.
            assertEquals("3.0,row 3", text(cursor.fetch2Blocks(new int[] {1}, new long[] {1}, NONE2).values));
            WstringHolder sql = new WstringHolder();
            cursor.generateSQL("", sql);
            assertEquals("SELECT * FROM (" + QUERY + ")", sql.value);
            cursor.getGenerationInfo(0, sql);
            assertEquals(QUERY, sql.value);
            assertEquals(cursor.getRemoteObjectPointer().longValue(), cursor.getInternalID());
        }
        else
        {
            CursorBlock2StructHolder block2 = new CursorBlock2StructHolder();
            assertNotSupported(() -> cursor.fetch2Blocks(new int[0], new long[0], NONE2));
            assertNotSupported(() -> cursor.fetch2BlocksAndSpecifiers(0, new int[0], new long[0], NONE2, block2, specifiers));
            assertNotSupported(() -> cursor.fetch2InitialBlocks(NONE2));
            assertNotSupported(() -> cursor.synchronize2(0, NONE2, block2, specifiers, numbers));
            // generateSQL returns nothing, so the lambda returns null to fit Callable.
            assertNotSupported(() -> { cursor.generateSQL("", new WstringHolder()); return null; });
            assertNotSupported(() -> { cursor.getGenerationInfo(0, new WstringHolder()); return null; });
            assertNotSupported(() -> cursor.getInternalID());
        }
        try
        {
            // Binding 5 leaves one row, so the specifier at start 2 count 2 cannot be met.
            cursor.synchronize(0, from(5), block, specifiers, numbers);
            fail();
        }
        catch (RemoteSpecificationUpdateNeededException expected)
        {
        }
        cursor.close();
    }

    /**
     * The refusal arrives as an OlapiException whose cause message starts with "NOT_SUPPORTED: ";
     * fail() throws an AssertionError, which this catch does not take, so a call that succeeds
     * fails the test.
     */
    private static void assertNotSupported(Callable<?> call) throws Exception
    {
        try
        {
            call.call();
            fail();
        }
        catch (OlapiException e)
        {
            assertTrue(e.getCause().getMessage().startsWith("NOT_SUPPORTED: "));
        }
    }
}
