/*
 * Converts arrays of CursorValue2Union to an ARRAY of Gen unions, or to and from a flat token
 * stream. The stream holds the count, then for each union its discriminator and at most one value
 * token.
 */
package oracle.express.idl.ExpressOlapiDataCursorModule;

import java.sql.SQLException;

import oracle.express.idl.jpubgen.GenCursorValue2Union;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiStreamable;

public final class CursorValue2UnionSequenceHelper
{
    private CursorValue2UnionSequenceHelper() {}

    /**
     * Each element is rebuilt as a GenCursorValue2Union, which carries its SQL type name and knows
     * how to write itself.
     */
    public static Object Java2SQL(InterfaceStub stub, CursorValue2Union[] values) throws SQLException
    {
        Object[] elements = new Object[values.length];
        for (int i = 0; i < elements.length; i++)
            elements[i] = new GenCursorValue2Union(values[i].discriminator, values[i].number, values[i].text);
        return stub.getOlapiConnection().createARRAY("SYS.GENCURSORVALUE2UNIONSEQUENCE", elements);
    }

    public static void Java2SQL(InterfaceStub stub, OlapiStreamable os, CursorValue2Union[] values)
    {
        os.write(Integer.toString(values.length));
        for (CursorValue2Union v : values)
        {
            os.write(Short.toString(v.discriminator));
            // NA, and any discriminator other than NUMBER or TEXT, writes no value token; {NUMBER,
            // 2.5} writes 1 and then 2.5.
            if (v.discriminator == CursorValue2Union.NUMBER)
                os.write(Double.toString(v.number));
            else if (v.discriminator == CursorValue2Union.TEXT)
                os.write(v.text);
        }
    }

    public static CursorValue2Union[] SQL2Java(InterfaceStub stub, OlapiStreamable os)
    {
        CursorValue2Union[] result = new CursorValue2Union[Integer.parseInt(os.read())];
        for (int i = 0; i < result.length; i++)
        {
            short discriminator = Short.parseShort(os.read());
            // A token is read only for NUMBER or TEXT, the same test the writer uses, so the
            // stream stays aligned; every other branch gets 0 and null.
            result[i] = new CursorValue2Union(discriminator,
                discriminator == CursorValue2Union.NUMBER ? Double.parseDouble(os.read()) : 0,
                discriminator == CursorValue2Union.TEXT ? os.read() : null);
        }
        return result;
    }
}
