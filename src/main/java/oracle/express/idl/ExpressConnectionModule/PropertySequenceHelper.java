/*
 * Encodes a PropertyStruct array for a call in one of three forms: a SQLSequence, a JDBC ARRAY, or
 * the stream.
 */
package oracle.express.idl.ExpressConnectionModule;

import java.sql.SQLException;

import oracle.express.idl.jpubgen.GenPropertyStruct;
import oracle.express.idl.sqlcommon.SQLPropertyStruct;
import oracle.express.idl.sqlcommon.SQLSequence;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiStreamable;

public final class PropertySequenceHelper
{
    private PropertySequenceHelper() {}

    public static Object Java2SQL92010INARG(PropertyStruct[] properties)
    {
        // Each property is copied into a SQLPropertyStruct, and the whole set is wrapped under the
        // type name SYS.SQLPROPERTYSEQUENCE.
        Object[] elements = new Object[properties.length];
        for (int i = 0; i < elements.length; i++)
            elements[i] = new SQLPropertyStruct(properties[i].name, properties[i].value);
        return new SQLSequence("SYS.SQLPROPERTYSEQUENCE", elements);
    }

    public static Object Java2SQL(InterfaceStub stub, PropertyStruct[] properties) throws SQLException
    {
        Object[] elements = new Object[properties.length];
        for (int i = 0; i < elements.length; i++)
            elements[i] = new GenPropertyStruct(properties[i].name, properties[i].value);
        // Needs the stub's JDBC connection, because the array is created there under the database
        // type SYS.GENPROPERTYSEQUENCE; this can throw SQLException.
        return stub.getOlapiConnection().createARRAY("SYS.GENPROPERTYSEQUENCE", elements);
    }

    public static void Java2SQL(InterfaceStub stub, OlapiStreamable os, PropertyStruct[] properties)
    {
        // The count goes first so the reader knows how many name-value pairs follow; the empty
        // arrays Example passes write just "0".
        os.write(Integer.toString(properties.length));
        for (PropertyStruct p : properties)
        {
            os.write(p.name);
            os.write(p.value);
        }
    }
}
