package oracle.express.idl.sqlcommon;

import oracle.express.idl.jpubgen.GenConnectionParameterInfoStru;

/**
 * ConnectionParameterInfoStruct of the classic 9.2.0.1.0 style, SQL type SYS.SQLCONNECTIONPARAMETERINFOSTRU; its layout is the ADT type's.
 */
public class SQLConnectionParameterInfoStru extends GenConnectionParameterInfoStru
{
    public SQLConnectionParameterInfoStru()
    {
    }

    public SQLConnectionParameterInfoStru(String name, String value)
    {
        super(name, value);
    }
}
