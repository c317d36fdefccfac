/*
 * Maps SYS.SQLEXPRESSEXCEPTION in the classic style, with the ADT holder's layout.
 */
package oracle.express.idl.sqlcommon;

public class SQLExpressException extends SQLOLAPIException
{
}
