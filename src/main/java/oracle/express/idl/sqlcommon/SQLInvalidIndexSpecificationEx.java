/*
 * Maps SYS.SQLINVALIDINDEXSPECIFICATIONEX; its attributes and their order are inherited unchanged.
 */
package oracle.express.idl.sqlcommon;

public class SQLInvalidIndexSpecificationEx extends SQLOLAPIException
{
}
