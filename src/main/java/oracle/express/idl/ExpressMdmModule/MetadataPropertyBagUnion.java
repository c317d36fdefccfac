package oracle.express.idl.ExpressMdmModule;

import oracle.express.idl.ExpressConnectionModule.PropertyStruct;

/**
 * A metadata object's property bag: the discriminator names the object's kind (e.g. Schema or
 * Source), the value holds its properties.
 */
public class MetadataPropertyBagUnion
{
    public String discriminator;
    public PropertyStruct[] value;

    public MetadataPropertyBagUnion()
    {
    }

    public MetadataPropertyBagUnion(String discriminator, PropertyStruct[] value)
    {
        this.discriminator = discriminator;
        this.value = value;
    }
}
