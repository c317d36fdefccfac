package oracle.olapi.metadata.mtm;

import oracle.olapi.metadata.BaseMetadataProvider;

/**
* MTM hierarchy map for value-based hierarchies.
* <P>
*/
public abstract class MtmValueHierarchyMap extends MtmHierarchyMap
{
    /**
     * Package-private, so only subclasses in the same package can call this constructor.
     */
    MtmValueHierarchyMap(BaseMetadataProvider metadataProviderImpl)
    {
        super(metadataProviderImpl);
    }
}
