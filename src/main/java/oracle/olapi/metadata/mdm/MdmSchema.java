package oracle.olapi.metadata.mdm;

/**
 * A schema of the MDM model.
 */
public class MdmSchema extends MdmObject
{
    MdmSchema(String id, String name)
    {
        super(id, name);
    }
}
