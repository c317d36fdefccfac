/*
 * Decodes a sequence of metadata property bags, each a discriminator with a list of properties,
 * from a SQLSequence, a plain element array or the stream.
 */
package oracle.express.idl.ExpressMdmModule;

import java.util.Arrays;

import oracle.express.idl.ExpressConnectionModule.PropertyStruct;
import oracle.express.idl.sqlcommon.SQLSequence;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiStreamable;

public final class MetadataPropertyBagSequenceHelper
{
    private MetadataPropertyBagSequenceHelper() {}

    public static MetadataPropertyBagUnion[] SQL2Java92010(Object sequence)
    {
        return SQL2Java(null, ((SQLSequence)sequence).elements);
    }

    /** The elements are GenMetadataPropertyBagUnion or SQLMetadataPropertyBagUnion structs. */
    public static MetadataPropertyBagUnion[] SQL2Java(InterfaceStub stub, Object[] elements)
    {
        // Elements must already be MetadataPropertyBagUnion objects, or the copy throws
        // ArrayStoreException.
        return Arrays.copyOf(elements, elements.length, MetadataPropertyBagUnion[].class);
    }

    /** Each union is its discriminator, then its properties as a sequence of name-value pairs. */
    public static MetadataPropertyBagUnion[] SQL2Java(InterfaceStub stub, OlapiStreamable os)
    {
        // The stream nests two counts: first the number of bags, then for each bag its
        // discriminator, its property count and that many name-value pairs. For example,
        // "1","K","1","n","v" gives one bag K with n=v.
        MetadataPropertyBagUnion[] result = new MetadataPropertyBagUnion[Integer.parseInt(os.read())];
        for (int i = 0; i < result.length; i++)
        {
            String discriminator = os.read();
            PropertyStruct[] value = new PropertyStruct[Integer.parseInt(os.read())];
            for (int j = 0; j < value.length; j++)
                value[j] = new PropertyStruct(os.read(), os.read());
            result[i] = new MetadataPropertyBagUnion(discriminator, value);
        }
        return result;
    }
}
