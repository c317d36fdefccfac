package oracle.express.idl.ExpressModule;

import java.sql.SQLException;

import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.RpcProperties;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.sql.NUMBER;

/**
 * A stub whose running call can be interrupted from another thread.
 */
public abstract class InterruptableInterfaceStub extends InterfaceStub
{
    protected InterruptableInterfaceStub(OracleConnection olapiConnection, String serverVsnnum,
                                         NUMBER remoteObjectPointer, String plsqlPackageName,
                                         RpcProperties rpcProperties)
    {
        super(olapiConnection, serverVsnnum, remoteObjectPointer, plsqlPackageName, rpcProperties);
    }

    /**
     * Cancels the statement running on this stub's connection, so that the call ends in
     * RemoteTaskInterruptedException.
     */
    public void interrupt() throws SQLException
    {
        OracleCallableStatement stmt = currentStmtMap.get(getOlapiConnection());
        if (stmt != null)
            stmt.cancel();
    }
}
