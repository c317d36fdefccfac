package oracle.olapi.metadata.mdm;

import oracle.olapi.metadata.MetadataObject;

/**
 * An MDM metadata object: its id and its name.
 */
public abstract class MdmObject implements MetadataObject
{
    private final String id;
    private final String name;

    MdmObject(String id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public String getID()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }
}
