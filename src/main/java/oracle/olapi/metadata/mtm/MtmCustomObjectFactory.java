package oracle.olapi.metadata.mtm;

import oracle.olapi.metadata.BaseMetadataProvider;

/**
 * The factory of user-derived MTM objects.
 */
public class MtmCustomObjectFactory
{
    public MtmCustomObjectFactory(BaseMetadataProvider metadataProvider)
    {
    }
}
