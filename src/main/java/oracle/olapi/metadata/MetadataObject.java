package oracle.olapi.metadata;

/**
 * An object of the metadata, known by its id.
 */
public interface MetadataObject
{
    String getID();
}
