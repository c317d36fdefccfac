/*
 * Maps SYS.SQLUNMATCHEDINPUTSEXCEPTION to the inherited message and server time.
 */
package oracle.express.idl.sqlcommon;

public class SQLUnmatchedInputsException extends SQLOLAPIException
{
}
