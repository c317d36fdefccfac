/*
 * A mutable box that a call fills to hand back one string.
 */
package oracle.express.idl.util;

public class StringHolder
{
    public String value;
}
