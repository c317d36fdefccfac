package oracle.olapi.metadata.mdm;

/**
 * How a metadata provider names its objects.
 */
public interface MdmNamingConvention
{
}
