/*
 * Maps SYS.SQLREMOTEAPIVERSIONMISMATCHEXC with the inherited message and server time.
 */
package oracle.express.idl.sqlcommon;

public class SQLRemoteAPIVersionMismatchExc extends SQLOLAPIException
{
}
