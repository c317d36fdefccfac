package oracle.olapi.metadata.mdm;

import org.w3c.dom.Element;

/**
 * Creates the system-defined MDM objects from the metadata XML.
 */
public class MdmObjectFactory
{
    MdmObjectFactory(MdmMetadataProvider metadataProvider)
    {
    }

    /** A Source element gives an MdmSource, a Schema element an MdmSchema. */
    MdmObject createObject(Element xml)
    {
        String id = xml.getAttribute("ID");
        String name = xml.getAttribute("Name");
        return xml.getTagName().equals("Source") ? new MdmSource(id, name) : new MdmSchema(id, name);
    }
}
