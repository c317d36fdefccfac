package oracle.olapi.metadata.mdm;

/**
 * The value converter of a data provider in ODBO mode.
 */
public class MdmODBOValueConverter implements MdmValueConverter
{
}
