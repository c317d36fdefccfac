/*
 * Maps SQL type SYS.GENEXPRESSEXCEPTION to the inherited message and server-time holder.
 */
package oracle.express.idl.jpubgen;

public class GenExpressException extends GenOlapiException
{
}
