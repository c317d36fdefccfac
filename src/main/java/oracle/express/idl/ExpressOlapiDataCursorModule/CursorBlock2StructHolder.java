/*
 * Out-holder through which a call returns a CursorBlock2Struct.
 */
package oracle.express.idl.ExpressOlapiDataCursorModule;

public class CursorBlock2StructHolder
{
    public CursorBlock2Struct value;
}
