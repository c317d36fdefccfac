package oracle.olapi.metadata.mdm;

/**
 * The value converter of a data provider that is not in ODBO mode.
 */
public class MdmDefaultValueConverter implements MdmValueConverter
{
}
