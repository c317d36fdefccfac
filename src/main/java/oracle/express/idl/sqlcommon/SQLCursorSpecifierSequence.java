package oracle.express.idl.sqlcommon;

/**
 * A sequence of cursor specifiers of the classic 9.2.0.1.0 style, SQL type SYS.SQLCURSORSPECIFIERSEQU.
 */
public class SQLCursorSpecifierSequence extends SQLSequence
{
}
