package oracle.express.idl.sqlcommon;

import oracle.express.idl.jpubgen.GenOlapiException;

/**
 * The exception holder of the classic 9.2.0.1.0 style (SYS.SQLOLAPIEXCEPTION); each kind of server
 * exception is a subclass. Its layout is the ADT holder's.
 */
public class SQLOLAPIException extends GenOlapiException
{
}
