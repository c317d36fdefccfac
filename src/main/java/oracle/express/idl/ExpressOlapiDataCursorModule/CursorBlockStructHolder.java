/*
 * Carries a CursorBlockStruct back from a remote call in its public value field.
 */
package oracle.express.idl.ExpressOlapiDataCursorModule;

public class CursorBlockStructHolder
{
    public CursorBlockStruct value;
}
