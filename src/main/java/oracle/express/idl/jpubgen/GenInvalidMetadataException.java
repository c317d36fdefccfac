/*
 * Maps SYS.GENINVALIDMETADATAEXCEPTION; reading and writing come unchanged from GenOlapiException.
 */
package oracle.express.idl.jpubgen;

public class GenInvalidMetadataException extends GenOlapiException
{
}
