package oracle.express.idl.util;

import java.sql.SQLData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.express.idl.jpubgen.*;
import oracle.express.idl.sqlcommon.*;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.olapi.version.Version;
import oracle.sql.NUMBER;

/**
 * Base of the remote-call stubs: the connection, the server's version, the remote object's handle,
 * the PL/SQL package whose procedures the object answers, and the rpc properties.
 */
public abstract class InterfaceStub
{
    /**
     * The statement that is running on each connection, so that an interrupt can cancel it.
     */
    public static final Map<OracleConnection, OracleCallableStatement> currentStmtMap = new ConcurrentHashMap<>();

    /**
     * The SQLData classes of the positional styles, by the SQL type they map.
     */
    private static final Map<String, Class<?>> SQL_TYPES = new HashMap<>();
    static
    {
        Class<?>[] types = {
            // type list: one entry per SQLData class of jpubgen and sqlcommon
            GenOlapiException.class, GenExpressException.class, GenRemoteObjectClosedException.class,
            GenRemoteTaskInterruptedExcept.class, GenRemoteAuthenticationExcepti.class,
            GenRemoteAPIVersionMismatchExc.class, GenRemoteSpecificationUpdateNe.class,
            GenInvalidIndexSpecificationEx.class, GenInvalidMetadataException.class,
            GenUnmatchedInputsException.class,
            SQLOLAPIException.class, SQLExpressException.class, SQLRemoteObjectClosedException.class,
            SQLRemoteTaskInterruptedExcept.class, SQLRemoteAuthenticationExcepti.class,
            SQLRemoteAPIVersionMismatchExc.class, SQLRemoteSpecificationUpdateNe.class,
            SQLInvalidIndexSpecificationEx.class, SQLUnmatchedInputsException.class,
            GenServerStruct.class, SQLServerStruct.class, GenVersionInfoStruct.class, SQLVersionInfoStruct.class,
            GenConnectionStruct.class, SQLConnectionStruct.class,
            GenConnectionParameterInfoStru.class, SQLConnectionParameterInfoStru.class,
            GenPropertyStruct.class, SQLPropertyStruct.class,
            GenMetadataPropertyBagUnion.class, SQLMetadataPropertyBagUnion.class,
            GenDefinitionUnion.class, SQLDefinitionUnion.class,
            GenCursorValueUnion.class, SQLCursorValueUnion.class, GenCursorValue2Union.class,
            GenCursorBlockStruct.class, SQLCursorBlockStruct.class, GenCursorBlock2Struct.class,
            GenCursorSpecifierStruct.class, SQLCursorSpecifierStruct.class,
        };
        try
        {
            for (Class<?> type : types)
                SQL_TYPES.put(((SQLData)type.getDeclaredConstructor().newInstance()).getSQLTypeName(), type);
        }
        catch (ReflectiveOperationException | SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
        // classic sequences that no class of their own reads
        for (String name : new String[] {"SYS.SQLWSTRINGSEQUENCE", "SYS.SQLCONNECTIONPARAMETERINFOSEQU",
                                           "SYS.SQLMETADATAPROPERTYBAGSEQUENCE"})
            SQL_TYPES.put(name, SQLSequence.class);
        SQL_TYPES.put("SYS.SQLSHORTSEQU", SQLShortSequence.class);
        SQL_TYPES.put("SYS.SQLCURSORSPECIFIERSEQU", SQLCursorSpecifierSequence.class);
    }

    private final OracleConnection olapiConnection;
    private final String serverVsnnum;
    private final NUMBER remoteObjectPointer;
    private final String plsqlPackageName;
    private final RpcProperties rpcProperties;

    protected InterfaceStub(OracleConnection olapiConnection, String serverVsnnum, NUMBER remoteObjectPointer,
                            String plsqlPackageName, RpcProperties rpcProperties)
    {
        this.olapiConnection = olapiConnection;
        this.serverVsnnum = serverVsnnum;
        this.remoteObjectPointer = remoteObjectPointer;
        this.plsqlPackageName = plsqlPackageName;
        this.rpcProperties = rpcProperties;
        try
        {
            Map<String, Class<?>> typeMap = olapiConnection.getTypeMap();
            typeMap.putAll(SQL_TYPES);
            olapiConnection.setTypeMap(typeMap);
        }
        catch (SQLException e)
        {
            throw new OlapiException(e);
        }
    }

    public OracleConnection getOlapiConnection()
    {
        return olapiConnection;
    }

    public String getServerVsnnum()
    {
        return serverVsnnum;
    }

    public NUMBER getRemoteObjectPointer()
    {
        return remoteObjectPointer;
    }

    public String getPlsqlPackageName()
    {
        return plsqlPackageName;
    }

    public RpcProperties getRpcProperties()
    {
        return rpcProperties;
    }

    /**
     * Prepares prefix + package name + suffix, e.g. "{ call " + PKG + ".close(?, ?) }".
     */
    protected OracleCallableStatement prepareCall(String prefix, String suffix) throws SQLException
    {
        return (OracleCallableStatement)olapiConnection.prepareCall(prefix + plsqlPackageName + suffix);
    }

    /**
     * Whether the server's version (the digits after ORAOLAP) is later than the given one.
     */
    protected boolean isPostServerVsnnum(String vsnnum)
    {
        return !new Version(vsnnum).isSameOrLaterThan(serverVersion());
    }

    /**
     * Whether the server's version is later than the given one and has the same first n components,
     * so that 9.2.0.5.2 passes (1, "9.2.0.5.1") and 10.1.0.2 does not.
     */
    protected boolean isPostServerVsnnum(short n, String vsnnum)
    {
        int[] server = serverVersion().getVersionArray();
        int[] given = new Version(vsnnum).getVersionArray();
        for (int i = 0; i < n; i++)
        {
            if ((i < server.length ? server[i] : 0) != (i < given.length ? given[i] : 0))
                return false;
        }
        return isPostServerVsnnum(vsnnum);
    }

    private Version serverVersion()
    {
        return new Version(serverVsnnum.replaceFirst("^\\D*", ""));
    }

    /**
     * Throws t itself, checked or not; the return type only lets callers write "throw rethrow$(t)".
     */
    protected static RuntimeException rethrow$(Throwable t)
    {
        throw InterfaceStub.<RuntimeException>passOn(t);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T passOn(Throwable t) throws T
    {
        throw (T)t;
    }
}
