package oracle.express.idl.sqlcommon;

import oracle.express.idl.jpubgen.GenDefinitionUnion;

/**
 * DefinitionUnion of the classic 9.2.0.1.0 style, SQL type SYS.SQLDEFINITIONUNION; its layout is the ADT type's.
 */
public class SQLDefinitionUnion extends GenDefinitionUnion
{
    public SQLDefinitionUnion()
    {
    }

    public SQLDefinitionUnion(String discriminator, String value)
    {
        super(discriminator, value);
    }
}
