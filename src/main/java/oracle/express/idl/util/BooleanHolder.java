/*
 * One boolean in a public field, read and written directly.
 */
package oracle.express.idl.util;

public class BooleanHolder
{
    public boolean value;
}
