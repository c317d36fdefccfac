package oracle.express.idl.sqlcommon;

/**
 * A sequence of shorts of the classic 9.2.0.1.0 style, SQL type SYS.SQLSHORTSEQU.
 */
public class SQLShortSequence extends SQLSequence
{
}
