package oracle.express.idl.ExpressConnectionModule;

import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressModule.ExpressExceptionHelper;
import oracle.express.idl.ExpressModule.InterruptableInterfaceStub;
import oracle.express.idl.ExpressModule.RemoteObjectClosedException;
import oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper;
import oracle.express.idl.jpubgen.GenConnectionStruct;
import oracle.express.idl.jpubgen.GenExpressException;
import oracle.express.idl.jpubgen.GenOlapiException;
import oracle.express.idl.jpubgen.GenRemoteObjectClosedException;
import oracle.express.idl.sqlcommon.SQLConnectionStruct;
import oracle.express.idl.sqlcommon.SQLExpressException;
import oracle.express.idl.sqlcommon.SQLOLAPIException;
import oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException;
import oracle.express.idl.util.ClobStream;
import oracle.express.idl.util.ExtraStuff;
import oracle.express.idl.util.ExtraStuffHelper;
import oracle.express.idl.util.OlapiException;
import oracle.express.idl.util.OlapiExceptionHelper;
import oracle.express.idl.util.OlapiStreamable;
import oracle.express.idl.util.OlapiTracer;
import oracle.express.idl.util.RpcProperties;
import oracle.express.idl.util.VarrayStream;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;

/**
 * Client-side stub that carries each ConnectionInterface call to the server as a JDBC callable
 * statement. The server version and the configured RPC style pick one of three wire formats: the
 * 9.2.0.1.0 SQL types, the Gen* ADT types, or a CLOB or VARRAY stream. Every call holds the
 * connection's monitor while the statement is open.
 */
public class ConnectionInterfaceStub
	extends InterruptableInterfaceStub
	implements ConnectionInterface
{

	//-----------------------------------------------------------------------
    // Methods
	//-----------------------------------------------------------------------

    public ConnectionStruct getConnectionStruct()
        throws ExpressException , RemoteObjectClosedException
    {
        final String methodName = ".getConnectionStruct";

		OlapiTracer.enter(getPlsqlPackageName() + methodName);

        Object excJavaObj           = null;
        Object javaRetvalSQLObj     = null;


        //all methods are sync'd on 'connection' so implicitly this statement is too
        OracleConnection connection = getOlapiConnection();
        OracleCallableStatement stmt = null;

        // used to stream Object<->JDBC types
        OlapiStreamable stream = null;

        // stub may need to add timing etc
        ExtraStuff extraStuff = null;
        long rpcStart = 0;
        long preExecuteStart = 0;
        long preExecuteEnd = 0;


        // pick the RPC style supported by the server
        boolean bUseClobStyle  =
            isPostServerVsnnum("9.2.0.5.0") &&
            getRpcProperties().getRpcStyle() == 1;

        boolean bUseVarrayStyle  =
            (isPostServerVsnnum((short)1, "9.2.0.5.1") ||
             isPostServerVsnnum("10.1.0.3.0")) &&
            getRpcProperties().getRpcStyle() == 2;

        if (getRpcProperties().isRpcTiming())
        {
            rpcStart = System.currentTimeMillis();
        }

        try
        {
            synchronized(connection)
            {
                // The classic bindings use three parameters (object pointer in, result out,
                // exception out). The stream styles use two, because the in and out values travel
                // inside the stream.
                if((!bUseClobStyle) && (!bUseVarrayStyle))
                {
                    stmt = (OracleCallableStatement)prepareCall(
                                "{ call ",
                                ".getConnectionStruct(?, ?, ?) }");
                }
                else
                {
                    // use CLOB or VARRAY style
                    stmt = (OracleCallableStatement)prepareCall(
                                "{ call ",
                                ".getConnectionStruct(?, ?) }"); 
                }
                // A null statement means this call is unavailable for the server version. This is
                // reported as NOT_SUPPORTED before anything is bound.
                if (stmt == null) {
                    throw new OlapiException("NOT_SUPPORTED",
                       "Not supported by server version " + getServerVsnnum());
                }

                //set the input objects
                if(getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
                {
                    OlapiTracer.log("identifying classic 92010 style");

                    stmt.setNUMBER(1,getRemoteObjectPointer());

                    //automatically converted by JDBC classes.
                    stmt.registerOutParameter(2, java.sql.Types.STRUCT, 
                        "SYS.SQLCONNECTIONSTRUCT");
                    stmt.registerOutParameter(3, java.sql.Types.STRUCT, 
                        "SYS.SQLOLAPIEXCEPTION");

                    //this statement can be cancelled
                    currentStmtMap.put(connection,stmt);
                    if (getRpcProperties().isRpcTiming())
                    {
                        preExecuteStart = System.currentTimeMillis();
                    }

                    OlapiTracer.log("issuing stmt.executeUpdate");
                    stmt.executeUpdate();

                    OlapiTracer.log("checking results");
                    if (getRpcProperties().isRpcTiming())
                    {
                        preExecuteEnd = System.currentTimeMillis();
                    }

                    // support clean up and map exceptions
                    excJavaObj  = stmt.getObject(3);
                    javaRetvalSQLObj  = stmt.getObject(2);
                }
                else
                if((!bUseClobStyle) && (!bUseVarrayStyle))
                {
                    // use classic ADT style
                    OlapiTracer.log("identifying adt style");

                    stmt.setNUMBER(1,getRemoteObjectPointer());

                    //automatically converted by JDBC classes.
                    stmt.registerOutParameter(2, java.sql.Types.STRUCT, 
                        "SYS.GENCONNECTIONSTRUCT");
                    stmt.registerOutParameter(3, java.sql.Types.STRUCT, 
                        "SYS.GENOLAPIEXCEPTION");

                    //this statement can be cancelled
                    currentStmtMap.put(connection,stmt);
                    if (getRpcProperties().isRpcTiming())
                    {
                        preExecuteStart = System.currentTimeMillis();
                    }

                    OlapiTracer.log("issuing stmt.executeUpdate");
                    stmt.executeUpdate();

                    OlapiTracer.log("checking results");
                    if (getRpcProperties().isRpcTiming())
                    {
                        preExecuteEnd = System.currentTimeMillis();
                    }

                    // support clean up and map exceptions
                    excJavaObj  = stmt.getObject(3);
                    javaRetvalSQLObj  = stmt.getObject(2);
                    // Only the ADT path decodes ExtraStuff from the exception object here. The
                    // 9.2.0.1.0 path leaves extraStuff null, so that path records no timing data.
                    extraStuff = ExtraStuffHelper.SQL2Java(this, 
                                                        (GenOlapiException)excJavaObj,
                                                        getRpcProperties() );
                    // optimize, map happy path to null
                    if(extraStuff != null)
                    {
                        // excJavaObj is cleared only when ExtraStuff was decoded and reports no
                        // exception. In every other case the object stays set and goes through the
                        // exception mapping below.
                        if(ExtraStuffHelper.isNoException((GenOlapiException)excJavaObj))
                        {
                            excJavaObj  = null;
                        }
                    }
                }
                else
                {
                    // use modern CLOB or VARRAY styles                    
                    if(bUseClobStyle)
                    {
                        OlapiTracer.log("identifying clob style");
                        // For the outbound direction, the CLOB stream is built on the connection.
                        // After execution it is rebuilt on the statement to read the out
                        // parameters.
                        stream = new ClobStream(connection);
                    }
                    if(bUseVarrayStyle)
                    {
                        OlapiTracer.log("identifying varray style");
                        stream = new VarrayStream();
                    }


                    // 'in' parms
                    ConnectionInterfaceHelper.Java2SQL(this, stream, this);

                    // cause actual send                    
                    stream.flush();

                    // shift 'in' parms to 'out' statement
                    stream.setParams(stmt);

                    //this statement can be cancelled
                    currentStmtMap.put(connection,stmt);
                    if (getRpcProperties().isRpcTiming())
                    {
                        preExecuteStart = System.currentTimeMillis();
                    }

                    OlapiTracer.log("issuing stmt.executeUpdate");
                    stmt.executeUpdate();

                    OlapiTracer.log("checking results");
                    if (getRpcProperties().isRpcTiming())
                    {
                        preExecuteEnd = System.currentTimeMillis();
                    }

                    // now shift 'out' parms to stream (open CLOB, read VARRAY)
                    stream.close();

                    if(bUseClobStyle)
                    {
                        stream = new ClobStream(stmt);
                    }
                    if(bUseVarrayStyle)
                    {
                        stream = new VarrayStream(stmt);
                    }

                    // read exception and translate
                    excJavaObj = OlapiExceptionHelper.SQL2JavaHelper(this,stream);
                }

            }
        }
        catch(Exception e)
        {
            OlapiTracer.log(e);

            if(stream != null)
            {
                stream.close();
            }
            // Every failure during prepare, bind, execute or decode is wrapped in an
            // OlapiException. The second try block is then never entered, so no timing or
            // ExtraStuff is recorded.
            throw new OlapiException(e);
        }
        finally
        {
            //free the statement
            try
            {
                // If prepareCall threw, stmt is null here. The resulting exception is swallowed,
                // and no map entry was ever added.
                stmt.close();
                currentStmtMap.remove(connection);
            }
            catch(Exception e)
            {
                //all cleanup exceptions are ignored
            }
        }

        try
        {
            // Each style returns its own exception type. The server-side object is converted (SQL*
            // or Gen*), or the stream-decoded Java exception is rethrown as is. Any unrecognised
            // object falls through and is wrapped as a general OlapiException.
            if(excJavaObj != null)
            {
                // map the returned exception object to the matching java exception

                if(getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
                {
                    if(excJavaObj instanceof SQLExpressException)
                    {
                        throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)excJavaObj);
                    }
                    else
                    if(excJavaObj instanceof  SQLRemoteObjectClosedException)
                    {
                        throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException)excJavaObj);
                    }
                    else
                    if(excJavaObj instanceof  SQLOLAPIException)
                    {
                        throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)excJavaObj);
                    }
                }
                else
                if((!bUseClobStyle) && (!bUseVarrayStyle))
                {
                    if(excJavaObj instanceof GenExpressException)
                    {
                        throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)excJavaObj );
                    }
                    else
                    if(excJavaObj instanceof  GenRemoteObjectClosedException)
                    {
                        throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException)excJavaObj );
                    }
                    else
                    if(excJavaObj instanceof  GenOlapiException)
                    {
                        throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)excJavaObj );
                    }
                }
                else
                {
                    // The stream styles have already produced Java exception objects, so they only
                    // need the cast.
                    if(excJavaObj instanceof ExpressException)
                    {
                        throw (ExpressException)excJavaObj;
                    }
                    else
                    if(excJavaObj instanceof RemoteObjectClosedException)
                    {
                        throw (RemoteObjectClosedException)excJavaObj;
                    }
                    else
                    if(excJavaObj instanceof  OlapiException)
                    {
                        throw (OlapiException)excJavaObj;
                    }
                }

                // ...or throw general exception
                throw new OlapiException(excJavaObj);
            }

            // The leave trace is written only on the success path; exceptions thrown above skip
            // it.
            OlapiTracer.leave(getPlsqlPackageName() + methodName);

            if(getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
            {
                return ConnectionStructHelper.SQL2Java92010((SQLConnectionStruct)javaRetvalSQLObj);
            }
            else
            if((!bUseClobStyle) && (!bUseVarrayStyle))
            {
                return ConnectionStructHelper.SQL2Java(this, (GenConnectionStruct)javaRetvalSQLObj);
            }
            else
            {
                // The return value is decoded from the same stream, right after the exception
                // object.
                return ConnectionStructHelper.SQL2Java(this, stream);
            }
        }
        finally
        {
            if(bUseClobStyle || bUseVarrayStyle)
            {
                // For the stream styles, ExtraStuff is the last item in the stream. It is read
                // here whether the call returned or threw a mapped exception.
                extraStuff = ExtraStuffHelper.SQL2Java(this, stream, getRpcProperties());
            }
            // Three phases are recorded: prepare/bind/send, execute, then decode. For example,
            // with rpcStart=1000, preExecuteStart=1004, preExecuteEnd=1030 and
            // postExecuteEnd=1033, the results are 4, 26 and 3 ms.
            if (getRpcProperties().isRpcTiming())
            {
                long   postExecuteEnd = System.currentTimeMillis();

                // fill in additional timing data
                if (extraStuff != null)
                    extraStuff.addTimingResult(preExecuteStart-rpcStart, preExecuteEnd-preExecuteStart, postExecuteEnd-preExecuteEnd);
            }

            // close streams
            try {if(stream != null)stream.close();} catch(Exception e){}
        }
    }

   /**
     * Returns the default database for this ConnectionInterface
     */
    public DatabaseInterface getDefaultDatabase()
        throws ExpressException , RemoteObjectClosedException
    {
        final String methodName = ".getDefaultDatabase";

		OlapiTracer.enter(getPlsqlPackageName() + methodName);

        Object excJavaObj           = null;
        // The database handle comes back as an Oracle NUMBER and is passed unchanged to the new
        // stub.
        oracle.sql.NUMBER javaRetvalSQLObj     = null;
        String javaMetaRetvalSQLObj     = null;


        //all methods are sync'd on 'connection' so implicitly this statement is too
        OracleConnection connection = getOlapiConnection();
        OracleCallableStatement stmt = null;

        // used to stream Object<->JDBC types
        OlapiStreamable stream = null;

        // stub may need to add timing etc
        ExtraStuff extraStuff = null;
        long rpcStart = 0;
        long preExecuteStart = 0;
        long preExecuteEnd = 0;


        // pick the RPC style supported by the server
        boolean bUseClobStyle  =
            isPostServerVsnnum("9.2.0.5.0") &&
            getRpcProperties().getRpcStyle() == 1;

        boolean bUseVarrayStyle  =
            (isPostServerVsnnum((short)1, "9.2.0.5.1") ||
             isPostServerVsnnum("10.1.0.3.0")) &&
            getRpcProperties().getRpcStyle() == 2;

        if (getRpcProperties().isRpcTiming())
        {
            rpcStart = System.currentTimeMillis();
        }

        try
        {
            synchronized(connection)
            {
                if((!bUseClobStyle) && (!bUseVarrayStyle))
                {
                    // Here the server routine is a function, so parameter 1 is its NUMBER result.
                    // The object pointer, the CHAR meta value and the exception follow as 2, 3 and
                    // 4.
                    stmt = (OracleCallableStatement)prepareCall(
                                "{ ? = call ", // the function result comes first
                                ".getDefaultDatabase(?, ?, ?) }");
                }
                else
                {
                    // use CLOB or VARRAY style
                    stmt = (OracleCallableStatement)prepareCall(
                                "{ call ",
                                ".getDefaultDatabase(?, ?) }"); 
                }
                if (stmt == null) {
                    throw new OlapiException("NOT_SUPPORTED",
                       "Not supported by server version " + getServerVsnnum());
                }

                //set the input objects
                if(getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
                {
                    OlapiTracer.log("identifying classic 92010 style");

                    //automatically converted by JDBC classes.
                    stmt.registerOutParameter(1, java.sql.Types.NUMERIC);
                    stmt.setNUMBER(2,getRemoteObjectPointer());
                    stmt.registerOutParameter(3, java.sql.Types.CHAR);
                    stmt.registerOutParameter(4, java.sql.Types.STRUCT, 
                        "SYS.SQLOLAPIEXCEPTION");

                    //this statement can be cancelled
                    currentStmtMap.put(connection,stmt);
                    if (getRpcProperties().isRpcTiming())
                    {
                        preExecuteStart = System.currentTimeMillis();
                    }

                    OlapiTracer.log("issuing stmt.executeUpdate");
                    stmt.executeUpdate();

                    OlapiTracer.log("checking results");
                    if (getRpcProperties().isRpcTiming())
                    {
                        preExecuteEnd = System.currentTimeMillis();
                    }

                    // support clean up and map exceptions
                    excJavaObj  = stmt.getObject(4);
                    // The exception object is fetched before the result values, matching the order
                    // used in getConnectionStruct.
                    javaRetvalSQLObj  = stmt.getNUMBER(1);
                    javaMetaRetvalSQLObj  = stmt.getString(3);
                }
                else
                if((!bUseClobStyle) && (!bUseVarrayStyle))
                {
                    // use classic ADT style
                    OlapiTracer.log("identifying adt style");

                    //automatically converted by JDBC classes.
                    stmt.registerOutParameter(1, java.sql.Types.NUMERIC);
                    stmt.setNUMBER(2,getRemoteObjectPointer());
                    stmt.registerOutParameter(3, java.sql.Types.CHAR);
                    stmt.registerOutParameter(4, java.sql.Types.STRUCT, 
                        "SYS.GENOLAPIEXCEPTION");

                    //this statement can be cancelled
                    currentStmtMap.put(connection,stmt);
                    if (getRpcProperties().isRpcTiming())
                    {
                        preExecuteStart = System.currentTimeMillis();
                    }

                    OlapiTracer.log("issuing stmt.executeUpdate");
                    stmt.executeUpdate();

                    OlapiTracer.log("checking results");
                    if (getRpcProperties().isRpcTiming())
                    {
                        preExecuteEnd = System.currentTimeMillis();
                    }

                    // support clean up and map exceptions
                    excJavaObj  = stmt.getObject(4);
                    javaRetvalSQLObj  = stmt.getNUMBER(1);
                    javaMetaRetvalSQLObj  = stmt.getString(3);
                    extraStuff = ExtraStuffHelper.SQL2Java(this, 
                                                        (GenOlapiException)excJavaObj,
                                                        getRpcProperties() );
                    // optimize, map happy path to null
                    if(extraStuff != null)
                    {
                        // The same rule as in getConnectionStruct applies: the exception object is
                        // dropped only when ExtraStuff was decoded and reports no exception.
                        if(ExtraStuffHelper.isNoException((GenOlapiException)excJavaObj))
                        {
                            excJavaObj  = null;
                        }
                    }
                }
                else
                {
                    // use modern CLOB or VARRAY styles                    
                    if(bUseClobStyle)
                    {
                        OlapiTracer.log("identifying clob style");
                        stream = new ClobStream(connection);
                    }
                    if(bUseVarrayStyle)
                    {
                        OlapiTracer.log("identifying varray style");
                        stream = new VarrayStream();
                    }


                    // 'in' parms
                    ConnectionInterfaceHelper.Java2SQL(this, stream, this);

                    // cause actual send                    
                    stream.flush();

                    // shift 'in' parms to 'out' statement
                    stream.setParams(stmt);

                    //this statement can be cancelled
                    currentStmtMap.put(connection,stmt);
                    if (getRpcProperties().isRpcTiming())
                    {
                        preExecuteStart = System.currentTimeMillis();
                    }

                    OlapiTracer.log("issuing stmt.executeUpdate");
                    stmt.executeUpdate();

                    OlapiTracer.log("checking results");
                    if (getRpcProperties().isRpcTiming())
                    {
                        preExecuteEnd = System.currentTimeMillis();
                    }

                    // now shift 'out' parms to stream (open CLOB, read VARRAY)
                    stream.close();

                    if(bUseClobStyle)
                    {
                        stream = new ClobStream(stmt);
                    }
                    if(bUseVarrayStyle)
                    {
                        stream = new VarrayStream(stmt);
                    }

                    // read exception and translate
                    excJavaObj = OlapiExceptionHelper.SQL2JavaHelper(this,stream);
                }

            }
        }
        catch(Exception e)
        {
            OlapiTracer.log(e);

            if(stream != null)
            {
                stream.close();
            }
            throw new OlapiException(e);
        }
        finally
        {
            //free the statement
            try
            {
                stmt.close();
                currentStmtMap.remove(connection);
            }
            catch(Exception e)
            {
                //all cleanup exceptions are ignored
            }
        }

        try
        {
            if(excJavaObj != null)
            {
                // map the returned exception object to the matching java exception

                if(getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
                {
                    if(excJavaObj instanceof SQLExpressException)
                    {
                        throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)excJavaObj);
                    }
                    else
                    if(excJavaObj instanceof  SQLRemoteObjectClosedException)
                    {
                        throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException)excJavaObj);
                    }
                    else
                    if(excJavaObj instanceof  SQLOLAPIException)
                    {
                        throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)excJavaObj);
                    }
                }
                else
                if((!bUseClobStyle) && (!bUseVarrayStyle))
                {
                    if(excJavaObj instanceof GenExpressException)
                    {
                        throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)excJavaObj );
                    }
                    else
                    if(excJavaObj instanceof  GenRemoteObjectClosedException)
                    {
                        throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException)excJavaObj );
                    }
                    else
                    if(excJavaObj instanceof  GenOlapiException)
                    {
                        throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)excJavaObj );
                    }
                }
                else
                {
                    if(excJavaObj instanceof ExpressException)
                    {
                        throw (ExpressException)excJavaObj;
                    }
                    else
                    if(excJavaObj instanceof RemoteObjectClosedException)
                    {
                        throw (RemoteObjectClosedException)excJavaObj;
                    }
                    else
                    if(excJavaObj instanceof  OlapiException)
                    {
                        throw (OlapiException)excJavaObj;
                    }
                }

                // ...or throw general exception
                throw new OlapiException(excJavaObj);
            }

            OlapiTracer.leave(getPlsqlPackageName() + methodName);

            if(getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
            {
                // The child stub shares this connection and server version. It gets its own clone
                // of the RPC properties rather than this stub's instance.
                return new DatabaseInterfaceStub(
                                getOlapiConnection(), 
                                getServerVsnnum(),
                                javaRetvalSQLObj, 
                                javaMetaRetvalSQLObj, 
                                (RpcProperties)getRpcProperties().clone());
            }
            else
            if((!bUseClobStyle) && (!bUseVarrayStyle))
            {
                return new DatabaseInterfaceStub(
                                getOlapiConnection(), 
                                getServerVsnnum(), 
                                javaRetvalSQLObj, 
                                javaMetaRetvalSQLObj, 
                                (RpcProperties)getRpcProperties().clone());
            }
            else
            {
                // In the stream styles, the database stub is decoded from the stream instead of
                // being built from a NUMBER and a meta string.
                return DatabaseInterfaceHelper.SQL2Java(this, stream);
            }
        }
        finally
        {
            if(bUseClobStyle || bUseVarrayStyle)
            {
                extraStuff = ExtraStuffHelper.SQL2Java(this, stream, getRpcProperties());
            }
            // The timing phases are the same as in getConnectionStruct. They are recorded only
            // when ExtraStuff was decoded, so the 9.2.0.1.0 path records none.
            if (getRpcProperties().isRpcTiming())
            {
                long   postExecuteEnd = System.currentTimeMillis();

                // fill in additional timing data
                if (extraStuff != null)
                    extraStuff.addTimingResult(preExecuteStart-rpcStart, preExecuteEnd-preExecuteStart, postExecuteEnd-preExecuteEnd);
            }

            // close streams
            try {if(stream != null)stream.close();} catch(Exception e){}
        }
    }
}
