package oracle.express.idl.ExpressOlapiDataSourceModule;

/**
 * A definition manager the server built from a data provider's definitions.
 */
public interface DefinitionManagerInterface
{
}
