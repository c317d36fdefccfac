package oracle.olapi.data.source;

import oracle.olapi.metadata.ClientXMLMetadataFetcher;
import oracle.olapi.metadata.MetadataProvider;

/**
 * Where a metadata provider's data comes from: it registers the metadata provider and gives the
 * fetcher that metadata is read with when the metadata provider is given none.
 */
public interface DataProvider
{
    void registerMetadataProvider(MetadataProvider metadataProvider);

    ClientXMLMetadataFetcher getDefaultMetadataFetcher();
}
