package oracle.olapi.metadata.mtm;

import oracle.olapi.metadata.BaseMetadataProvider;

/**
 * The factory of system-defined MTM objects.
 */
public class MtmObjectFactory
{
    public MtmObjectFactory(BaseMetadataProvider metadataProvider)
    {
    }
}
