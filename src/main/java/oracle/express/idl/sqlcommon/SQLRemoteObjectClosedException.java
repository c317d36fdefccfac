/*
 * Maps SYS.SQLREMOTEOBJECTCLOSEDEXCEPTION, reading the message then the server milliseconds as
 * inherited.
 */
package oracle.express.idl.sqlcommon;

public class SQLRemoteObjectClosedException extends SQLOLAPIException
{
}
