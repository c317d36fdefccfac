package oracle.olapi.metadata.mdm;

/**
 * The factory of user-derived MDM objects.
 */
public class MdmCustomObjectFactory
{
    MdmCustomObjectFactory(MdmMetadataProvider metadataProvider)
    {
    }
}
