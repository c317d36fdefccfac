package oracle.express.idl.ExpressConnectionModule;

import java.sql.SQLException;
import java.sql.Types;

import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressModule.InterruptableInterfaceStub;
import oracle.express.idl.ExpressModule.RemoteObjectClosedException;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedException;
import oracle.express.idl.sqlcommon.SQLExpressException;
import oracle.express.idl.sqlcommon.SQLOLAPIException;
import oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException;
import oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept;
import oracle.express.idl.util.BooleanHelper;
import oracle.express.idl.util.ExtraStuff;
import oracle.express.idl.util.ExtraStuffHelper;
import oracle.express.idl.util.OlapiException;
import oracle.express.idl.util.OlapiStreamable;
import oracle.express.idl.util.OlapiTracer;
import oracle.express.idl.util.WstringHelper;
import oracle.jdbc.OracleConnection;

/**
 * Client stub for ConnectionInterface. Each method calls the procedure of the same name in the
 * PL/SQL package from getPlsqlPackageName, using one of three encodings: the classic 9.2.0.1.0
 * positional call, a clob or varray stream, or the ADT positional call.
 */
public class ConnectionInterfaceStub extends InterruptableInterfaceStub implements oracle.express.idl.ExpressConnectionModule.ConnectionInterface
{

  public ConnectionInterfaceStub(oracle.jdbc.OracleConnection c, 
                                 String p, 
                                 oracle.sql.NUMBER r, 
                                 String v, 
                                 oracle.express.idl.util.RpcProperties rpcProps)
  {
    super(c, p, r, v, rpcProps);
  }

  /**
   * <p>
   * <pre>
   * { call &lt;plsql_packagename&gt;.close(?, ?) }
   * Args are:
   *  1: RaHandle oracle.sql.NUMBER
   *  2: ExceptionHolder java.sql.Types.STRUCT "SYS.GenOlapiException"
   *
   * </pre>
   *
   */
  public void close() throws oracle.express.idl.ExpressModule.ExpressException
  {
    OlapiTracer.enter(new StringBuffer().append(this.getPlsqlPackageName()).append(".close").toString());
    Throwable throwable = null;
    OracleConnection connection = this.getOlapiConnection();
    oracle.jdbc.OracleCallableStatement stmt = null;
    OlapiStreamable os = null;
    ExtraStuff timingResults = null;
    long t1 = 0;
    long t2 = 0;
    long t3 = 0;
    long t4 = 0;
    // useClob needs RPC style 1 and a server after 9.2.0.5.0. useVarray needs RPC style 2 and
    // either a server after 9.2.0.5.1 (the overload taking 1) or one after 10.1.0.3.0. When
    // neither is set, the positional ADT call is used.
    boolean useClob = this.isPostServerVsnnum("9.2.0.5.0") && this.getRpcProperties().getRpcStyle() == 1;
    boolean useVarray = ((this.isPostServerVsnnum((short)1, "9.2.0.5.1") || 
                            this.isPostServerVsnnum("10.1.0.3.0")) && 
                           this.getRpcProperties().getRpcStyle() == 2);
  
    if (this.getRpcProperties().isRpcTiming())
    {
      t1 = System.currentTimeMillis();
    }
  
    Object ret = null;
    try
    {
    
      // Calls sharing a connection run one at a time. currentStmtMap keeps a single statement per
      // connection and relies on this.
      synchronized (connection)
      {
        if (!useClob && !useVarray)
        {
          stmt = (oracle.jdbc.OracleCallableStatement)prepareCall("{ call ", ".close(?, ?) }");
        }
        else
          stmt = (oracle.jdbc.OracleCallableStatement)prepareCall("{ call ", ".close(?, ?) }");
    
        // A null statement is reported as NOT_SUPPORTED for the connected server version.
        if (stmt == null)
        {
          throw new OlapiException("NOT_SUPPORTED",
                                   new StringBuffer().append("Not supported by server version ").append(this.getServerVsnnum()).
                                         toString());
        }
        // The exact 9.2.0.1.0 version string is tested before the stream flags, so that server
        // always gets the classic positional call with SYS.SQLOLAPIEXCEPTION as the holder type.
        if ((this.getServerVsnnum()).equals("ORAOLAP9.2.0.1.0"))
        {
          OlapiTracer.log("identifying classic 92010 style");
          stmt.setNUMBER(1, this.getRemoteObjectPointer()); // RaHandle
          stmt.
                registerOutParameter(2, Types.STRUCT, "SYS.SQLOLAPIEXCEPTION"); // ExceptionHolder
          // The statement is published under its connection just before it executes, so it can be
          // found while the call runs. The first finally block removes it.
          this.currentStmtMap.put(connection, stmt);
          if (this.getRpcProperties().isRpcTiming())
          {
            t2 = System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (this.getRpcProperties().isRpcTiming())
          {
            t3 = System.currentTimeMillis();
          }
          ret = stmt.getObject(2); // close.ExceptionHolder
        }
        else if (useClob || useVarray)
        {
          if (useClob)
          {
            OlapiTracer.log("identifying clob style");
            os = new oracle.express.idl.util.ClobStream(connection);
          }
          if (useVarray)
          {
            OlapiTracer.log("identifying varray style");
            os = new oracle.express.idl.util.VarrayStream();
          }
          // Arguments are written in the order the server reads them: the remote handle first,
          // then each IN argument in declaration order. flush must come before setParams so the
          // whole buffer is bound.
          oracle.express.idl.ExpressConnectionModule.ConnectionInterfaceHelper.Java2SQL(this, os, this);
          os.flush();
          os.setParams(stmt);
          this.currentStmtMap.put(connection, stmt);
          if (this.getRpcProperties().isRpcTiming())
          {
            t2 = System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (this.getRpcProperties().isRpcTiming())
          {
            t3 = System.currentTimeMillis();
          }
          os.close();
          // The input stream is replaced by one that reads the OUT data. For close, only the
          // exception slot and the timing trailer follow.
          if (useClob)
          {
            os = new oracle.express.idl.util.ClobStream(stmt);
          }
          if (useVarray)
          {
            os = new oracle.express.idl.util.VarrayStream(stmt);
          }
          ret = oracle.express.idl.util.OlapiExceptionHelper.SQL2JavaHelper(this,os); // close.ExceptionHolder
        }
        else
        {
          OlapiTracer.log("identifying adt style");
          stmt.setNUMBER(1, this.getRemoteObjectPointer()); // RaHandle
          stmt.
                registerOutParameter(2, Types.STRUCT, "SYS.GENOLAPIEXCEPTION"); // ExceptionHolder
          this.currentStmtMap.put(connection, stmt);
          if (this.getRpcProperties().isRpcTiming())
          {
            t2 = System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (this.getRpcProperties().isRpcTiming())
          {
            t3 = System.currentTimeMillis();
          }
          ret = stmt.getObject(2); // close.ExceptionHolder
    
          timingResults = ExtraStuffHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenOlapiException)ret, this.getRpcProperties());
          // In the ADT style the exception holder also carries timing data. When it carries timing
          // and no error, it is cleared so a successful call is not raised as an exception.
          if (timingResults != null && ExtraStuffHelper.isNoException((oracle.express.idl.jpubgen.GenOlapiException)ret))
          {
            ret = null;
          }
        }
      }
    }
    catch (Exception e)
    {
      OlapiTracer.log(e);
      // The stream is closed here because the second finally block is never reached once this
      // block throws.
      if (os != null)
      {
        os.close();
      }
      throw new OlapiException(e);
    }
    finally
    {
      try
      {
        // Errors from closing are ignored so they cannot mask the call's own result or exception.
        stmt.close();
        this.currentStmtMap.remove(connection);
      }
      catch (Exception ex)
      {
      }
    }

    // Server-side exceptions are thrown outside the call's catch so they are not wrapped
    try
    {
      if (ret != null)
      {
        if ((this.getServerVsnnum()).equals("ORAOLAP9.2.0.1.0"))
        {
          // On 9.2.0.1.0, close maps only the express and OLAPI holder types. Any other type falls
          // through to the generic wrapper below.
          if (ret instanceof SQLExpressException)
          {
            throw oracle.express.idl.ExpressModule.ExpressExceptionHelper.SQL2Java92010((SQLExpressException)ret);
          }
          else if (ret instanceof SQLOLAPIException)
          {
            throw oracle.express.idl.util.OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)ret);
          }
        }
        else if (useClob || useVarray)
        {
          if (ret instanceof ExpressException)
          {
            throw (ExpressException)ret;
          }
          else if (ret instanceof OlapiException)
          {
            throw (OlapiException)ret;
          }
        }
        else if (ret instanceof oracle.express.idl.jpubgen.GenExpressException)
        {
          throw oracle.express.idl.ExpressModule.ExpressExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenExpressException)ret);
        }
        else if (ret instanceof oracle.express.idl.jpubgen.GenOlapiException)
        {
          throw oracle.express.idl.util.OlapiExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenOlapiException)ret);
        }
        // A holder of any unrecognized type is still raised, wrapped in OlapiException.
        throw new OlapiException(ret);
      }
      OlapiTracer.leave(new StringBuffer().append(this.getPlsqlPackageName()).append(".close").toString());
    }
    finally
    {
      if (useClob || useVarray)
        timingResults = ExtraStuffHelper.SQL2Java(this, os, this.getRpcProperties());
    
      if (this.getRpcProperties().isRpcTiming())
      {
        t4 = System.currentTimeMillis();
        if (timingResults != null)
        {
          // Worked example: t1=1000, t2=1004, t3=1050 and t4=1053 record 4 ms for setup and
          // binding, 46 ms for the server call, and 3 ms for decoding and error mapping.
          timingResults.addTimingResult((t2 - t1), (t3 - t2), (t4 - t3));
        }
      }
    
      try
      {
        if (os != null)
        {
          os.close();
        }
    
      }
      catch (Exception ex)
      {
      }
    
    
    }
  
  }
  /**
   * <p>
   * <pre>
   * { call &lt;plsql_packagename&gt;.evaluateBooleanExpression(?, ?, ?, ?, ?, ?) }
   * Args are:
   *  1: RaHandle oracle.sql.NUMBER
   *  2: Expression java.sql.Types.VARCHAR
   *  3: OUT Value java.sql.Types.SMALLINT
   *  4: evalFlags java.sql.Types.INTEGER
   *  5: OUT throwExceptionHolder java.sql.Types.SMALLINT
   *  6: OUT ExceptionHolder java.sql.Types.STRUCT "SYS.GenOlapiException"
   *
   * </pre>
   *
   */
  public boolean evaluateBooleanExpression(String expr, 
                                           oracle.express.idl.util.BooleanHolder value, 
                                           int evalFlags) throws SQLException, 
    oracle.express.idl.ExpressModule.RemoteTaskInterruptedException, 
    oracle.express.idl.ExpressModule.ExpressException, 
    oracle.express.idl.ExpressModule.RemoteObjectClosedException
  {
    OlapiTracer.enter(new StringBuffer().append(this.getPlsqlPackageName()).
                        append(".evaluateBooleanExpression").
                        toString());
    Throwable throwable = null;
    OracleConnection connection = this.getOlapiConnection();
    oracle.jdbc.OracleCallableStatement stmt = null;
    OlapiStreamable os = null;
    ExtraStuff timingResults = null;
    long t1 = 0;
    long t2 = 0;
    long t3 = 0;
    long t4 = 0;
    // Same selection as in close().
    boolean useClob = this.isPostServerVsnnum("9.2.0.5.0") && this.getRpcProperties().getRpcStyle() == 1;
    boolean useVarray = ((this.isPostServerVsnnum((short)1, "9.2.0.5.1") || 
                            this.isPostServerVsnnum("10.1.0.3.0")) && 
                           this.getRpcProperties().getRpcStyle() == 2);
  
    if (this.getRpcProperties().isRpcTiming())
    {
      t1 = System.currentTimeMillis();
    }
  
    Object ret = null;
    boolean ret1 = false;
    boolean ret2 = false;
    try
    {
    
      synchronized (connection)
      {
        if (!useClob && !useVarray)
        {
          stmt = (oracle.jdbc.OracleCallableStatement)prepareCall("{ call ", ".evaluateBooleanExpression(?, ?, ?, ?, ?, ?) }");
        }
        else
          stmt = (oracle.jdbc.OracleCallableStatement)prepareCall("{ call ", ".evaluateBooleanExpression(?, ?) }");
    
        if (stmt == null)
        {
          throw new OlapiException("NOT_SUPPORTED",
                                   new StringBuffer().append("Not supported by server version ").append(this.getServerVsnnum()).
                                         toString());
        }
        if ((this.getServerVsnnum()).equals("ORAOLAP9.2.0.1.0"))
        {
          OlapiTracer.log("identifying classic 92010 style");
          stmt.setNUMBER(1, this.getRemoteObjectPointer()); // RaHandle
          stmt.setString(2, WstringHelper.Java2SQL92010(expr)); // Expression
          stmt.
                registerOutParameter(3, Types.SMALLINT); // OUT Value
          stmt.setInt(4, evalFlags); // evalFlags
          stmt.
                registerOutParameter(5, Types.SMALLINT); // OUT throwExceptionHolder
          stmt.
                registerOutParameter(6, Types.STRUCT, "SYS.SQLOLAPIEXCEPTION"); // ExceptionHolder
          this.currentStmtMap.put(connection, stmt);
          if (this.getRpcProperties().isRpcTiming())
          {
            t2 = System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (this.getRpcProperties().isRpcTiming())
          {
            t3 = System.currentTimeMillis();
          }
          // The holder gets Value from parameter 3, while the method result comes from parameter
          // 5.
          value.value = stmt.getBoolean(3); // boolean.Value
          ret = stmt.getObject(6); // boolean.ExceptionHolder
          ret2 = stmt.getBoolean(5); // boolean.throwExceptionHolder
        }
        else if (useClob || useVarray)
        {
          if (useClob)
          {
            OlapiTracer.log("identifying clob style");
            os = new oracle.express.idl.util.ClobStream(connection);
          }
          if (useVarray)
          {
            OlapiTracer.log("identifying varray style");
            os = new oracle.express.idl.util.VarrayStream();
          }
          // Handle, then expr, then evalFlags; changing this order breaks decoding on the server.
          oracle.express.idl.ExpressConnectionModule.ConnectionInterfaceHelper.Java2SQL(this, os, this);
          oracle.express.idl.util.WstringHelper.Java2SQL(this, os, expr);
          oracle.express.idl.util.IntegerHelper.Java2SQL(this, os, evalFlags);
          os.flush();
          os.setParams(stmt);
          this.currentStmtMap.put(connection, stmt);
          if (this.getRpcProperties().isRpcTiming())
          {
            t2 = System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (this.getRpcProperties().isRpcTiming())
          {
            t3 = System.currentTimeMillis();
          }
          os.close();
          // The input stream is closed and replaced by one that reads the executed statement's OUT
          // data. Reads must start with the exception slot.
          if (useClob)
          {
            os = new oracle.express.idl.util.ClobStream(stmt);
          }
          if (useVarray)
          {
            os = new oracle.express.idl.util.VarrayStream(stmt);
          }
          ret = oracle.express.idl.util.OlapiExceptionHelper.SQL2JavaHelper(this,os); // evaluateBooleanExpression.ExceptionHolder
          // Value is present in the stream only when no exception came back, so it is read only in
          // that case.
          if (ret == null)
          {
            value.value = BooleanHelper.SQL2Java(this,os); // evaluateBooleanExpression.Value
          }
        }
        else
        {
          OlapiTracer.log("identifying adt style");
          stmt.setNUMBER(1, this.getRemoteObjectPointer()); // RaHandle
          stmt.setString(2, WstringHelper.Java2SQL(this, expr)); // Expression
          stmt.
                registerOutParameter(3, Types.SMALLINT); // OUT Value
          stmt.setInt(4, evalFlags); // evalFlags
          stmt.
                registerOutParameter(5, Types.SMALLINT); // OUT throwExceptionHolder
          stmt.
                registerOutParameter(6, Types.STRUCT, "SYS.GENOLAPIEXCEPTION"); // ExceptionHolder
          this.currentStmtMap.put(connection, stmt);
          if (this.getRpcProperties().isRpcTiming())
          {
            t2 = System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (this.getRpcProperties().isRpcTiming())
          {
            t3 = System.currentTimeMillis();
          }
          value.value = stmt.getBoolean(3); // boolean.Value
          ret = stmt.getObject(6); // boolean.ExceptionHolder
          ret1 = stmt.getBoolean(5); // boolean.throwExceptionHolder
    
          timingResults = ExtraStuffHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenOlapiException)ret, this.getRpcProperties());
          // Same rule as in close(): a holder that only carries timing data is cleared so it is
          // not thrown.
          if (timingResults != null && ExtraStuffHelper.isNoException((oracle.express.idl.jpubgen.GenOlapiException)ret))
          {
            ret = null;
          }
        }
      }
    }
    catch (Exception e)
    {
      OlapiTracer.log(e);
      // The stream is closed here because the later finally block that also closes it is never
      // reached once this block throws.
      if (os != null)
      {
        os.close();
      }
      if (e instanceof SQLException)
      {
        // Error 1013 is the Oracle code for a user-requested cancel of the current operation. It
        // surfaces as RemoteTaskInterruptedException, not as a plain SQLException.
        if (((SQLException)e).getErrorCode() == 1013)
        {
          throw new oracle.express.idl.ExpressModule.RemoteTaskInterruptedException();
        }
      }
      // Other SQLExceptions reach the caller unwrapped, except on the 9.2.0.1.0 server, where
      // every failure is wrapped in OlapiException.
      if (e instanceof SQLException && !(this.getServerVsnnum()).equals("ORAOLAP9.2.0.1.0"))
      {
        throw (SQLException)e;
      }
      else
      {
        throw new OlapiException(e);
      }
    }
    finally
    {
      try
      {
        stmt.close();
        this.currentStmtMap.remove(connection);
      }
      catch (Exception ex)
      {
      }
    }

    // Server-side exceptions are thrown outside the call's catch so they are not wrapped
    try
    {
      if (ret != null)
      {
        if ((this.getServerVsnnum()).equals("ORAOLAP9.2.0.1.0"))
        {
          if (ret instanceof SQLRemoteTaskInterruptedExcept)
          {
            throw oracle.express.idl.ExpressModule.RemoteTaskInterruptedExceptionHelper.SQL2Java92010((SQLRemoteTaskInterruptedExcept)ret);
          }
          else if (ret instanceof SQLExpressException)
          {
            throw oracle.express.idl.ExpressModule.ExpressExceptionHelper.SQL2Java92010((SQLExpressException)ret);
          }
          else if (ret instanceof SQLRemoteObjectClosedException)
          {
            throw oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException)ret);
          }
          else if (ret instanceof SQLOLAPIException)
          {
            throw oracle.express.idl.util.OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)ret);
          }
        }
        else if (useClob || useVarray)
        {
          if (ret instanceof RemoteTaskInterruptedException)
          {
            throw (RemoteTaskInterruptedException)ret;
          }
          else if (ret instanceof ExpressException)
          {
            throw (ExpressException)ret;
          }
          else if (ret instanceof RemoteObjectClosedException)
          {
            throw (RemoteObjectClosedException)ret;
          }
          else if (ret instanceof OlapiException)
          {
            throw (OlapiException)ret;
          }
        }
        else if (ret instanceof oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept)
        {
          throw oracle.express.idl.ExpressModule.RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept)ret);
        }
        else if (ret instanceof oracle.express.idl.jpubgen.GenExpressException)
        {
          throw oracle.express.idl.ExpressModule.ExpressExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenExpressException)ret);
        }
        else if (ret instanceof oracle.express.idl.jpubgen.GenRemoteObjectClosedException)
        {
          throw oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenRemoteObjectClosedException)ret);
        }
        else if (ret instanceof oracle.express.idl.jpubgen.GenOlapiException)
        {
          throw oracle.express.idl.util.OlapiExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenOlapiException)ret);
        }
        throw new OlapiException(ret);
      }
      OlapiTracer.leave(new StringBuffer().append(this.getPlsqlPackageName()).
                          append(".evaluateBooleanExpression").
                          toString());
    
      // The return value comes from OUT parameter 5 in the classic and ADT styles, and from the
      // stream in the stream styles.
      if ((this.getServerVsnnum()).equals("ORAOLAP9.2.0.1.0"))
      {
        return ret2;
      }
      else if (useClob || useVarray)
      {
        // The stream holds the exception slot, then Value, then this return flag, so this read
        // must follow the Value read above. The return expression is evaluated before the finally
        // block runs, so the finally block reads the timing trailer after this flag.
        return BooleanHelper.SQL2Java(this, os);
      }
    
      return ret1;
    }
    finally
    {
      // In the stream styles the timing trailer comes after all results in the stream, so it is
      // read last, once the exception slot and any values have been consumed.
      if (useClob || useVarray)
        timingResults = ExtraStuffHelper.SQL2Java(this, os, this.getRpcProperties());
    
      if (this.getRpcProperties().isRpcTiming())
      {
        t4 = System.currentTimeMillis();
        if (timingResults != null)
        {
          timingResults.addTimingResult((t2 - t1), (t3 - t2), (t4 - t3));
        }
      }
    
      try
      {
        if (os != null)
        {
          os.close();
        }
    
      }
      catch (Exception ex)
      {
      }
    
    
    }
  
  }

}
