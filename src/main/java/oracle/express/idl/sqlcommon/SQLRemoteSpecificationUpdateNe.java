/*
 * Maps SYS.SQLREMOTESPECIFICATIONUPDATENE with the classic holder's inherited two-attribute
 * layout.
 */
package oracle.express.idl.sqlcommon;

public class SQLRemoteSpecificationUpdateNe extends SQLOLAPIException
{
}
