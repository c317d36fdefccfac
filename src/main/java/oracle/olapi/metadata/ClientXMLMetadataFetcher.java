package oracle.olapi.metadata;

/**
 * Reads the XML that describes metadata objects.
 */
public interface ClientXMLMetadataFetcher
{
    /** One document whose root holds one element per id, in order. */
    String fetchMetadataXML(String[] ids);
}
