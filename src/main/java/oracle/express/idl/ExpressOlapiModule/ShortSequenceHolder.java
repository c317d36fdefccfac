/*
 * Carries a short array back from a remote call in its public value field.
 */
package oracle.express.idl.ExpressOlapiModule;

public class ShortSequenceHolder
{
    public short[] value;
}
