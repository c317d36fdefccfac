package oracle.express.idl.sqlcommon;

import oracle.express.idl.jpubgen.GenMetadataPropertyBagUnion;

/**
 * MetadataPropertyBagUnion of the classic 9.2.0.1.0 style, SQL type SYS.SQLMETADATAPROPERTYBAGUNION; its layout is the ADT type's.
 */
public class SQLMetadataPropertyBagUnion extends GenMetadataPropertyBagUnion
{
}
