/*
 * Converts arrays of CursorValueUnion to an SQLSequence of SQL unions, to an ARRAY of Gen unions,
 * or to and from a flat token stream. It works as CursorValue2UnionSequenceHelper does; only its
 * types and SQL type names differ.
 */
package oracle.express.idl.ExpressOlapiDataCursorModule;

import java.sql.SQLException;

import oracle.express.idl.jpubgen.GenCursorValueUnion;
import oracle.express.idl.sqlcommon.SQLCursorValueUnion;
import oracle.express.idl.sqlcommon.SQLSequence;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiStreamable;

public final class CursorValueUnionSequenceHelper
{
    private CursorValueUnionSequenceHelper() {}

    /**
     * Builds the sequence without a connection and carries all three fields of each union,
     * whatever the discriminator.
     */
    public static Object Java2SQL92010INARG(CursorValueUnion[] values)
    {
        Object[] elements = new Object[values.length];
        for (int i = 0; i < elements.length; i++)
            elements[i] = new SQLCursorValueUnion(values[i].discriminator, values[i].number, values[i].text);
        return new SQLSequence("SYS.SQLCURSORVALUEUNIONSEQU", elements);
    }

    /**
     * Needs the stub's connection to create the ARRAY, and throws SQLException if that fails.
     */
    public static Object Java2SQL(InterfaceStub stub, CursorValueUnion[] values) throws SQLException
    {
        Object[] elements = new Object[values.length];
        for (int i = 0; i < elements.length; i++)
            elements[i] = new GenCursorValueUnion(values[i].discriminator, values[i].number, values[i].text);
        return stub.getOlapiConnection().createARRAY("SYS.GENCURSORVALUEUNIONSEQUENCE", elements);
    }

    public static void Java2SQL(InterfaceStub stub, OlapiStreamable os, CursorValueUnion[] values)
    {
        os.write(Integer.toString(values.length));
        for (CursorValueUnion v : values)
        {
            os.write(Short.toString(v.discriminator));
            // A TEXT union writes its text as one token: {TEXT, "abc"} writes 2 and then abc,
            // while an NA union writes only 0.
            if (v.discriminator == CursorValueUnion.NUMBER)
                os.write(Double.toString(v.number));
            else if (v.discriminator == CursorValueUnion.TEXT)
                os.write(v.text);
        }
    }

    public static CursorValueUnion[] SQL2Java(InterfaceStub stub, OlapiStreamable os)
    {
        CursorValueUnion[] result = new CursorValueUnion[Integer.parseInt(os.read())];
        for (int i = 0; i < result.length; i++)
        {
            short discriminator = Short.parseShort(os.read());
            // A second token is read only for NUMBER or TEXT, as the writer does, so a count of 3
            // holding NA, NUMBER and TEXT uses 1 + 1 + 2 + 2 = 6 tokens.
            result[i] = new CursorValueUnion(discriminator,
                discriminator == CursorValueUnion.NUMBER ? Double.parseDouble(os.read()) : 0,
                discriminator == CursorValueUnion.TEXT ? os.read() : null);
        }
        return result;
    }
}
