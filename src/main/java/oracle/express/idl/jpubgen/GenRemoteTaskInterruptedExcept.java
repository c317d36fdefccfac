/*
 * Maps SYS.GENREMOTETASKINTERRUPTEDEXCEPT, holding the inherited message and server time.
 */
package oracle.express.idl.jpubgen;

public class GenRemoteTaskInterruptedExcept extends GenOlapiException
{
}
