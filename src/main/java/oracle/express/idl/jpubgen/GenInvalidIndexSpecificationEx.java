/*
 * Maps SQL type SYS.GENINVALIDINDEXSPECIFICATIONEX to the inherited message and server time.
 */
package oracle.express.idl.jpubgen;

public class GenInvalidIndexSpecificationEx extends GenOlapiException
{
}
