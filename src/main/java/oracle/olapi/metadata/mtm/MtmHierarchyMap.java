/*
 * Abstract base for hierarchy maps, built with a metadata provider that it does not keep.
 */
package oracle.olapi.metadata.mtm;

import oracle.olapi.metadata.BaseMetadataProvider;

/**
 * MTM hierarchy map.
 */
public abstract class MtmHierarchyMap
{
    MtmHierarchyMap(BaseMetadataProvider metadataProvider)
    {
    }
}
