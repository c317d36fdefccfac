/*
 * Turns a cursor block that came back from the server into a CursorBlockStruct, from either of its
 * two SQL struct forms or from a token stream.
 */
package oracle.express.idl.ExpressOlapiDataCursorModule;

import oracle.express.idl.jpubgen.GenCursorBlockStruct;
import oracle.express.idl.sqlcommon.SQLCursorBlockStruct;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiStreamable;

public final class CursorBlockStructHelper
{
    private CursorBlockStructHelper() {}

    public static CursorBlockStruct SQL2Java92010(SQLCursorBlockStruct s)
    {
        // The SQL struct already is a CursorBlockStruct, so it is returned unchanged.
        return s;
    }

    public static CursorBlockStruct SQL2Java(InterfaceStub stub, GenCursorBlockStruct s)
    {
        // GenCursorBlockStruct extends CursorBlockStruct, so the struct is returned as it is and
        // no new object is built.
        return s;
    }

    public static CursorBlockStruct SQL2Java(InterfaceStub stub, OlapiStreamable os)
    {
        // Arguments are evaluated left to right, so the int token is read before the value
        // sequence that follows it in the stream.
        return new CursorBlockStruct(Integer.parseInt(os.read()), CursorValueUnionSequenceHelper.SQL2Java(stub, os));
    }
}
