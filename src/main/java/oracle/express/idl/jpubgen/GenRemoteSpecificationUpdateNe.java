/*
 * Maps SYS.GENREMOTESPECIFICATIONUPDATENE, read and written exactly as GenOlapiException.
 */
package oracle.express.idl.jpubgen;

public class GenRemoteSpecificationUpdateNe extends GenOlapiException
{
}
