/*
 * Maps SYS.GENREMOTEOBJECTCLOSEDEXCEPTION with the same two attributes as its parent.
 */
package oracle.express.idl.jpubgen;

public class GenRemoteObjectClosedException extends GenOlapiException
{
}
