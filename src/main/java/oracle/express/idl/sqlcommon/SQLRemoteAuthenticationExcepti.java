/*
 * Maps SYS.SQLREMOTEAUTHENTICATIONEXCEPTI; the type name follows from the class name.
 */
package oracle.express.idl.sqlcommon;

public class SQLRemoteAuthenticationExcepti extends SQLOLAPIException
{
}
