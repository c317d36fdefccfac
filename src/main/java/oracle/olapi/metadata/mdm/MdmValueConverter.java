package oracle.olapi.metadata.mdm;

/**
 * How a metadata provider converts values.
 */
public interface MdmValueConverter
{
}
