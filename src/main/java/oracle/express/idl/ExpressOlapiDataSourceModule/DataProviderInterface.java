/*
 * Declares the calls that make a definition manager on the server, either from a set of
 * definitions or with no arguments.
 */
package oracle.express.idl.ExpressOlapiDataSourceModule;

import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressModule.RemoteObjectClosedException;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedException;

/**
 * A connection as the provider of data: it creates definition managers on the server.
 */
public interface DataProviderInterface
{
    /**
     * Each DefinitionUnion goes with its discriminator and its value; the two short arrays are IDL
     * short sequences, as ShortSequenceHelper maps them.
     */
    DefinitionManagerInterface createDefinitionManager(DefinitionUnion[] definitions, short[] convertErrors,
                                                       short[] convertWarnings)
        throws UnmatchedInputsException, RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException;

    DefinitionManagerInterface createDfnMgrWithNoArgs()
        throws UnmatchedInputsException, RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException;
}
