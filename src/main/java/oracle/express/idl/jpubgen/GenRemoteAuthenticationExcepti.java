/*
 * Maps SYS.GENREMOTEAUTHENTICATIONEXCEPTI; its name is the uppercased class name after "SYS.".
 */
package oracle.express.idl.jpubgen;

public class GenRemoteAuthenticationExcepti extends GenOlapiException
{
}
