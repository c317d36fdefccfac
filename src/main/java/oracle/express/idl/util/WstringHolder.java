/*
 * A mutable box that a call fills with one wide string, such as metadata XML.
 */
package oracle.express.idl.util;

public class WstringHolder
{
    public String value;
}
