/*
 * Converts arrays of DefinitionUnion in one direction only: to an SQLSequence of SQL unions, to an
 * ARRAY of Gen unions, or into a token stream. No method here reads definitions back.
 */
package oracle.express.idl.ExpressOlapiDataSourceModule;

import java.sql.SQLException;

import oracle.express.idl.jpubgen.GenDefinitionUnion;
import oracle.express.idl.sqlcommon.SQLDefinitionUnion;
import oracle.express.idl.sqlcommon.SQLSequence;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiStreamable;

public final class DefinitionSequenceHelper
{
    private DefinitionSequenceHelper() {}

    /**
     * Works without a connection; each union becomes an SQL struct made of its discriminator and
     * its value.
     */
    public static Object Java2SQL92010INARG(DefinitionUnion[] definitions)
    {
        Object[] elements = new Object[definitions.length];
        for (int i = 0; i < elements.length; i++)
            elements[i] = new SQLDefinitionUnion(definitions[i].discriminator, definitions[i].value);
        return new SQLSequence("SYS.SQLDEFINITIONSEQUENCE", elements);
    }

    /**
     * The stub's connection creates the ARRAY, and any SQLException from that call is passed on.
     */
    public static Object Java2SQL(InterfaceStub stub, DefinitionUnion[] definitions) throws SQLException
    {
        Object[] elements = new Object[definitions.length];
        for (int i = 0; i < elements.length; i++)
            elements[i] = new GenDefinitionUnion(definitions[i].discriminator, definitions[i].value);
        return stub.getOlapiConnection().createARRAY("SYS.GENDEFINITIONSEQUENCE", elements);
    }

    /** Each union is its discriminator, then its value. */
    public static void Java2SQL(InterfaceStub stub, OlapiStreamable os, DefinitionUnion[] definitions)
    {
        // Both fields are strings and are written as they are: two definitions write the count 2,
        // then the discriminator and value of the first, then those of the second.
        os.write(Integer.toString(definitions.length));
        for (DefinitionUnion d : definitions)
        {
            os.write(d.discriminator);
            os.write(d.value);
        }
    }
}
