package oracle.olapi.metadata.mdm;

import oracle.olapi.data.source.Source;

/**
 * A metadata object that has data: its Source.
 */
public class MdmSource extends MdmObject
{
    private final Source source;

    MdmSource(String id, String name)
    {
        super(id, name);
        source = new Source(id);
    }

    public Source getSource()
    {
        return source;
    }
}
