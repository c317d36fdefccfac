/*
 * Maps SYS.GENUNMATCHEDINPUTSEXCEPTION to the inherited message and server-time attributes.
 */
package oracle.express.idl.jpubgen;

public class GenUnmatchedInputsException extends GenOlapiException
{
}
