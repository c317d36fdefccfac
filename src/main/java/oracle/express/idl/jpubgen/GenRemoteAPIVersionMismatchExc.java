/*
 * Maps SYS.GENREMOTEAPIVERSIONMISMATCHEXC, carrying the inherited message and server milliseconds.
 */
package oracle.express.idl.jpubgen;

public class GenRemoteAPIVersionMismatchExc extends GenOlapiException
{
}
