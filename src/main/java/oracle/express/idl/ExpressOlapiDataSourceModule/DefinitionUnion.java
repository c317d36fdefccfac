package oracle.express.idl.ExpressOlapiDataSourceModule;

/**
 * A definition: the discriminator names the kind of metadata object (e.g. Schema or Source), the
 * value its id.
 */
public class DefinitionUnion
{
    public String discriminator;
    public String value;

    public DefinitionUnion()
    {
    }

    public DefinitionUnion(String discriminator, String value)
    {
        this.discriminator = discriminator;
        this.value = value;
    }
}
