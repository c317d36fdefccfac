/*
 * Maps SYS.SQLREMOTETASKINTERRUPTEDEXCEPT; reading and writing are inherited unchanged.
 */
package oracle.express.idl.sqlcommon;

public class SQLRemoteTaskInterruptedExcept extends SQLOLAPIException
{
}
