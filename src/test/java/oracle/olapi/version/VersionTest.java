/*
 * Checks parsing of dotted version strings into number arrays, comparison between versions of
 * different lengths, feature checks by version, and the choice of the client-compatible version.
 */
package oracle.olapi.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionTest
{
    @Test
    public void parsesComparesAndChecksFeatures()
    {
        Version v = new Version("10.1.0.3");
        assertArrayEquals(new int[] {10, 1, 0, 3}, v.getVersionArray());
        assertEquals("10.1.0.3", v.getVersionString());
        assertTrue(v.supportsXMLProlog());
        assertTrue(v.supportsZeroBasedPositions());
        assertFalse(v.supportsDefinitionManagerTag());
        assertFalse(v.supportsRecommendedMaterializations());
        assertFalse(new Version("10.1.0.2").supportsXMLProlog());
        assertFalse(new Version("9.2").supportsZeroBasedPositions());
        assertTrue(new Version("10.2").supportsRecommendedMaterializations());

        // the client-compatible version is the lower of this one and the client's
        assertSame(v, v.getClientCompatibleVersion());
        // For a version later than the client's, the client's own version object is returned.
        assertSame(Version.getClientVersion(), new Version("11.1").getClientCompatibleVersion());
        assertEquals("10.2.0.0.0", Version.getClientVersion().getVersionString());
    }

    @Test
    public void extraPartsDecideOnlyWhenNonZero()
    {
        Version shorter = new Version("10.1.0");
        // A missing trailing part counts as lower only when the longer version's extra part is
        // non-zero, here 5.
        assertFalse(shorter.isSameOrLaterThan(new Version("10.1.0.5")));
        assertTrue(new Version("10.1.0.5").isSameOrLaterThan(shorter));
        assertTrue(shorter.isSameOrLaterThan(new Version("10.1.0.0")));
        assertTrue(new Version("10.1.0.0").isSameOrLaterThan(new int[] {10, 1}));
        // 10.1.9 is below 10.2 because the second part decides first.
        assertFalse(new Version("10.1.9").isSameOrLaterThan(Version.VERSION_10_2));
    }

    @Test(expected = NumberFormatException.class)
    public void badComponentIsRejected()
    {
        // The empty part between the dots does not parse as a number.
        new Version("10..2");
    }
}
