package oracle.olapi.metadata.mdm;

/**
 * The 9i naming convention, with the owner it names objects under.
 */
public class Mdm9iNamingConvention implements MdmNamingConvention
{
    private final String ownerName;

    public Mdm9iNamingConvention(String ownerName)
    {
        this.ownerName = ownerName;
    }

    public String getOwnerName()
    {
        return ownerName;
    }
}
