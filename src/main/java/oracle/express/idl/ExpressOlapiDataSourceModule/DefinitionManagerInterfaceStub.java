/*
 * Client stub for a definition manager on the server; the interface it implements declares no
 * calls, so the stub only carries the state held by InterfaceStub.
 */
package oracle.express.idl.ExpressOlapiDataSourceModule;

import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.RpcProperties;
import oracle.jdbc.OracleConnection;
import oracle.sql.NUMBER;

/**
 * Client stub of a definition manager remote object.
 */
public class DefinitionManagerInterfaceStub extends InterfaceStub implements DefinitionManagerInterface
{
    public DefinitionManagerInterfaceStub(OracleConnection olapiConnection, String serverVsnnum, NUMBER remoteObjectPointer,
                                          String plsqlPackageName, RpcProperties rpcProperties)
    {
        // All five values go straight to the InterfaceStub constructor.
        super(olapiConnection, serverVsnnum, remoteObjectPointer, plsqlPackageName, rpcProperties);
    }
}
