/*
 * Converts arrays of CursorSpecifierStruct to and from three wire forms: an SQLSequence of SQL
 * structs, an ARRAY of Gen structs made through the stub's connection, and a flat token stream. In
 * every form, each specifier travels as its start and then its count.
 */
package oracle.express.idl.ExpressOlapiDataCursorModule;

import java.sql.SQLException;
import java.util.Arrays;

import oracle.express.idl.jpubgen.GenCursorSpecifierStruct;
import oracle.express.idl.sqlcommon.SQLCursorSpecifierSequence;
import oracle.express.idl.sqlcommon.SQLCursorSpecifierStruct;
import oracle.express.idl.sqlcommon.SQLSequence;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiStreamable;

public final class CursorSpecifierSequenceHelper
{
    private CursorSpecifierSequenceHelper() {}

    /**
     * Needs no connection: it only tags the struct array with its SQL sequence type name.
     */
    public static Object Java2SQL92010INARG(CursorSpecifierStruct[] specifiers)
    {
        Object[] elements = new Object[specifiers.length];
        for (int i = 0; i < elements.length; i++)
            elements[i] = new SQLCursorSpecifierStruct(specifiers[i].start, specifiers[i].count);
        return new SQLSequence("SYS.SQLCURSORSPECIFIERSEQU", elements);
    }

    public static Object Java2SQL(InterfaceStub stub, CursorSpecifierStruct[] specifiers) throws SQLException
    {
        Object[] elements = new Object[specifiers.length];
        for (int i = 0; i < elements.length; i++)
            elements[i] = new GenCursorSpecifierStruct(specifiers[i].start, specifiers[i].count);
        // The connection builds the ARRAY, and any failure there surfaces as SQLException.
        return stub.getOlapiConnection().createARRAY("SYS.GENCURSORSPECIFIERSEQUENCE", elements);
    }

    public static void Java2SQL(InterfaceStub stub, OlapiStreamable os, CursorSpecifierStruct[] specifiers)
    {
        // The length goes first so the reader knows how many pairs follow; the two specifiers
        // {0,10} and {10,5} write 2, 0, 10, 10, 5.
        os.write(Integer.toString(specifiers.length));
        for (CursorSpecifierStruct s : specifiers)
        {
            os.write(Integer.toString(s.start));
            os.write(Integer.toString(s.count));
        }
    }

    /** Null, as the server leaves it beside an exception, stays null. */
    public static CursorSpecifierStruct[] SQL2Java92010(SQLCursorSpecifierSequence sequence)
    {
        return sequence == null ? null : SQL2Java(null, sequence.elements);
    }

    /** The elements are GenCursorSpecifierStruct or SQLCursorSpecifierStruct structs. */
    public static CursorSpecifierStruct[] SQL2Java(InterfaceStub stub, Object[] elements)
    {
        // copyOf casts every element to CursorSpecifierStruct; an element of any other type throws
        // ArrayStoreException.
        return Arrays.copyOf(elements, elements.length, CursorSpecifierStruct[].class);
    }

    public static CursorSpecifierStruct[] SQL2Java(InterfaceStub stub, OlapiStreamable os)
    {
        CursorSpecifierStruct[] result = new CursorSpecifierStruct[Integer.parseInt(os.read())];
        for (int i = 0; i < result.length; i++)
            result[i] = new CursorSpecifierStruct(Integer.parseInt(os.read()), Integer.parseInt(os.read()));
        return result;
    }
}
