/*
 * Carries a specifier array back from a remote call in its public value field.
 */
package oracle.express.idl.ExpressOlapiDataCursorModule;

public class CursorSpecifierSequenceHolder
{
    public CursorSpecifierStruct[] value;
}
