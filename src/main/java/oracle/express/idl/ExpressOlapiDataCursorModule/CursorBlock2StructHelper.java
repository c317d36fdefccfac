/*
 * Builds a CursorBlock2Struct from the reply. The stream holds the column count before the values,
 * so the count must be read first; CursorValue2UnionSequenceHelper then decodes the values from
 * the same stream.
 */
package oracle.express.idl.ExpressOlapiDataCursorModule;

import oracle.express.idl.jpubgen.GenCursorBlock2Struct;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiStreamable;

public final class CursorBlock2StructHelper
{
    private CursorBlock2StructHelper() {}

    public static CursorBlock2Struct SQL2Java(InterfaceStub stub, GenCursorBlock2Struct s)
    {
        return s;
    }

    public static CursorBlock2Struct SQL2Java(InterfaceStub stub, OlapiStreamable os)
    {
        return new CursorBlock2Struct(Integer.parseInt(os.read()), CursorValue2UnionSequenceHelper.SQL2Java(stub, os));
    }
}
