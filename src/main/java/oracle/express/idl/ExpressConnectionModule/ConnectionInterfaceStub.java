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
import oracle.express.idl.ExpressModule.ExpressExceptionHelper;
import oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedExceptionHelper;
import oracle.express.idl.jpubgen.GenExpressException;
import oracle.express.idl.jpubgen.GenOlapiException;
import oracle.express.idl.jpubgen.GenRemoteObjectClosedException;
import oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept;
import oracle.express.idl.util.BooleanHolder;
import oracle.express.idl.util.InterfaceStub;
import oracle.jdbc.OracleCallableStatement;
import oracle.express.idl.util.ClobStream;
import oracle.express.idl.util.IntegerHelper;
import oracle.express.idl.util.OlapiExceptionHelper;
import oracle.express.idl.util.VarrayStream;
import oracle.express.idl.util.FloatHelper;
import oracle.express.idl.util.ShortHelper;
import oracle.sql.ARRAY;
import oracle.express.idl.jpubgen.GenConnectionStruct;
import oracle.express.idl.sqlcommon.SQLConnectionStruct;
import oracle.express.idl.util.RpcProperties;
import oracle.express.idl.jpubgen.GenRemoteAuthenticationExcepti;
import oracle.express.idl.sqlcommon.SQLRemoteAuthenticationExcepti;
import oracle.sql.NUMBER;
import oracle.express.idl.util.StringHelper;

/**
 * The connection, version string, remote pointer, package name, RPC properties, prepareCall,
 * currentStmtMap and rethrow$ used by every method below are inherited, not declared here. The
 * stub keeps no state of its own, so each method reads everything it needs from those inherited
 * accessors at call time.
 */
public class ConnectionInterfaceStub extends InterruptableInterfaceStub implements oracle.express.idl.ExpressConnectionModule.ConnectionInterface
{

  /**
   * All five values go straight to the superclass. getDefaultDatabase and openDatabase build
   * DatabaseInterfaceStub objects with the same argument order, supplying a database pointer and a
   * package name that the server returned.
   */
  public ConnectionInterfaceStub(oracle.jdbc.OracleConnection olapiConnection, 
                                 String serverVsnnum, 
                                 oracle.sql.NUMBER remoteObjectPointer, 
                                 String plsqlPackageName, 
                                 oracle.express.idl.util.RpcProperties rpcProperties)
  {
    super(olapiConnection, serverVsnnum, remoteObjectPointer, plsqlPackageName, rpcProperties);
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
    // The matching OlapiTracer.leave near the end is reached only when no server exception was
    // found. Any throw leaves this enter unmatched in the trace.
    OlapiTracer.enter(new StringBuffer().append(this.getPlsqlPackageName()).append(".close").toString());
    OracleConnection connection = this.getOlapiConnection();
    oracle.jdbc.OracleCallableStatement stmt = null;
    OlapiStreamable os = null;
    // Stays null in the classic shape, so no timing is ever recorded there. The ADT shape fills it
    // from the exception struct, and the stream shapes fill it from the reply stream in the last
    // finally block.
    ExtraStuff timingResults = null;
    // t1 to t4 stay 0 unless RPC timing is on. They mark the start, the moment just before
    // execute, the moment just after execute and the end, and they give the intervals t2-t1, t3-t2
    // and t4-t3.
    long t1 = 0;
    long t2 = 0;
    long t3 = 0;
    long t4 = 0;
    // Selects the CLOB stream shape: RPC style 1 and a server for which
    // isPostServerVsnnum("9.2.0.5.0") holds.
    boolean useClob = this.isPostServerVsnnum("9.2.0.5.0") && this.getRpcProperties().getRpcStyle() == 1;
    // Selects the VARRAY stream shape: RPC style 2 and either version test passing. Because the
    // two flags need different RPC styles, at most one of useClob and useVarray is true for a
    // given style value.
    boolean useVarray = ((this.isPostServerVsnnum((short)1, "9.2.0.5.1") || 
                            this.isPostServerVsnnum("10.1.0.3.0")) && 
                           this.getRpcProperties().getRpcStyle() == 2);
  
    if (this.getRpcProperties().isRpcTiming())
    {
      t1 = System.currentTimeMillis();
    }
  
    // Holds the server's error value, if any. Its type depends on the shape: a classic SQL struct,
    // an ADT Gen struct, or a Java exception already built from the stream. That type decides
    // which conversion branch runs after the statement is closed.
    Object ret = null;
    try
    {
    
      // Holding the connection's monitor keeps another call on the same connection from
      // interleaving its prepare, bind, execute and reply reads with this one.
      synchronized (connection)
      {
        // Both arms prepare the same two-placeholder text, so close uses one call text for every
        // shape. The branches below differ only in how those two parameters are filled.
        if (!useClob && !useVarray)
        {
          stmt = prepareCall("{ call ", ".close(?, ?) }");
        }
        else
          stmt = prepareCall("{ call ", ".close(?, ?) }");
    
        // prepareCall yields null when the procedure is not available for this server version.
        // That case is reported as a NOT_SUPPORTED OlapiException carrying the version string.
        if (stmt == null)
        {
          throw new OlapiException("NOT_SUPPORTED",
                                   new StringBuffer().append("Not supported by server version ").append(this.getServerVsnnum()).
                                         toString());
        }
        // The exact-string classic test is checked before the stream flags, so on that version the
        // classic binding is used whatever the RPC style.
        if ((this.getServerVsnnum()).equals("ORAOLAP9.2.0.1.0"))
        {
          OlapiTracer.log("identifying classic 92010 style");
          stmt.setNUMBER(1, this.getRemoteObjectPointer()); // RaHandle
          stmt.
                registerOutParameter(2, Types.STRUCT, "SYS.SQLOLAPIEXCEPTION"); // ExceptionHolder
          // The statement is registered just before execution and removed in the outer finally, so
          // the map holds it only while it may be running.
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
          // The classic shape does not extract extra data from the struct, so any non-null value
          // read here is treated as an error below and no timing is added.
          ret = stmt.getObject(2); // close.ExceptionHolder
        }
        else if (useClob || useVarray)
        {
          if (useClob)
          {
            OlapiTracer.log("identifying clob style");
            // The request stream is built on the connection. After execution it is replaced by a
            // stream built on the statement, which is used to read the reply.
            os = new oracle.express.idl.util.ClobStream(connection);
          }
          if (useVarray)
          {
            OlapiTracer.log("identifying varray style");
            os = new oracle.express.idl.util.VarrayStream();
          }
          // The only value written is this stub, which identifies the remote object. close sends
          // no other argument.
          oracle.express.idl.ExpressConnectionModule.ConnectionInterfaceHelper.Java2SQL(this, os, this);
          // flush completes the serialized request before setParams binds it to the statement's
          // two placeholders. Binding before the flush would leave the request incomplete.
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
          // The request stream is closed before os is overwritten with the reply stream, so the
          // request resources are released rather than dropped.
          os.close();
          if (useClob)
          {
            os = new oracle.express.idl.util.ClobStream(stmt);
          }
          if (useVarray)
          {
            os = new oracle.express.idl.util.VarrayStream(stmt);
          }
          // The reply starts with the exception slot. close reads nothing after it here, and the
          // trailing extra data is read in the last finally block.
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
    
          // In the ADT shape the exception struct also carries the extra data to which timing
          // results are added.
          timingResults = ExtraStuffHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenOlapiException)ret, this.getRpcProperties());
          // A struct that carries only extra data and is marked as no exception is cleared, so the
          // call counts as a success. If timingResults is null, the struct is kept and goes
          // through the error mapping below.
          if (timingResults != null && ExtraStuffHelper.isNoException((oracle.express.idl.jpubgen.GenOlapiException)ret))
          {
            ret = null;
          }
        }
      }
    }
    catch (Exception e)
    {
      // Every failure in close, SQLException included, is wrapped in OlapiException. This catch
      // has no special handling of error code 1013, unlike most evaluate methods.
      OlapiTracer.log(e);
      if (os != null)
      {
        // The stream is closed on this path because the normal path, which would read the extra
        // data and then close it, is skipped.
        os.close();
      }
      throw new OlapiException(e);
    }
    finally
    {
      try
      {
        // Runs on success and on failure. If stmt is still null because prepareCall returned null,
        // or if closing throws, the exception is discarded so it cannot replace the real outcome.
        this.currentStmtMap.remove(connection, stmt);
        stmt.close();
      }
      catch (Exception ex)
      {
      }
    }

    // Server-side exceptions are thrown outside the call's catch so they are not wrapped
    try
    {
      // A non-null ret always ends in a throw. A recognized type is converted by its helper or
      // rethrown, and any other value is wrapped in OlapiException at the end of this block.
      if (ret != null)
      {
        if ((this.getServerVsnnum()).equals("ORAOLAP9.2.0.1.0"))
        {
          if (ret instanceof SQLExpressException)
          {
            // Classic structs are converted by the SQL2Java92010 helpers, which take no stub
            // argument.
            throw oracle.express.idl.ExpressModule.ExpressExceptionHelper.SQL2Java92010((SQLExpressException)ret);
          }
          else if (ret instanceof SQLOLAPIException)
          {
            throw oracle.express.idl.util.OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)ret);
          }
        }
        else if (useClob || useVarray)
        {
          // In the stream shapes SQL2JavaHelper already produced a Java exception, so it is thrown
          // as it is.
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
          // ADT structs are converted by helpers that receive this stub, unlike the classic
          // helpers.
          throw oracle.express.idl.ExpressModule.ExpressExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenExpressException)ret);
        }
        else if (ret instanceof oracle.express.idl.jpubgen.GenOlapiException)
        {
          throw oracle.express.idl.util.OlapiExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenOlapiException)ret);
        }
        // Reached for any ret that matches none of the checks for its shape, for example a classic
        // value that is neither an SQLExpressException nor an SQLOLAPIException.
        throw new OlapiException(ret);
      }
      OlapiTracer.leave(new StringBuffer().append(this.getPlsqlPackageName()).append(".close").toString());
    }
    finally
    {
      // This finally runs whether or not a server exception is being thrown, so the stream shapes
      // always read the trailing extra data and record timing.
      if (useClob || useVarray)
        timingResults = ExtraStuffHelper.SQL2Java(this, os, this.getRpcProperties());
    
      if (this.getRpcProperties().isRpcTiming())
      {
        t4 = System.currentTimeMillis();
        if (timingResults != null)
        {
          // Example: t1 1000, t2 1003, t3 1040 and t4 1041 record 3 ms of setup, 37 ms of
          // execution and 1 ms of reply handling.
          timingResults.addTimingResult((t2 - t1), (t3 - t2), (t4 - t3));
        }
      }
    
      try
      {
        // Errors from closing are swallowed so they cannot replace a result or a server exception
        // already in flight.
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
  public boolean evaluateBooleanExpression(String expression, 
                                           oracle.express.idl.util.BooleanHolder isNA, 
                                           int flags) throws SQLException, 
    oracle.express.idl.ExpressModule.RemoteTaskInterruptedException, 
    oracle.express.idl.ExpressModule.ExpressException, 
    oracle.express.idl.ExpressModule.RemoteObjectClosedException
  {
    // Returns the server's boolean and fills isNA.value. Classic and ADT take the result from out
    // parameter 5 and isNA from parameter 3. The stream shapes read isNA and then the result from
    // the reply stream.
    OlapiTracer.enter(new StringBuffer().append(this.getPlsqlPackageName()).
                        append(".evaluateBooleanExpression").
                        toString());
    OracleConnection connection = this.getOlapiConnection();
    oracle.jdbc.OracleCallableStatement stmt = null;
    OlapiStreamable os = null;
    ExtraStuff timingResults = null;
    long t1 = 0;
    long t2 = 0;
    long t3 = 0;
    long t4 = 0;
    boolean useClob = this.isPostServerVsnnum("9.2.0.5.0") && this.getRpcProperties().getRpcStyle() == 1;
    boolean useVarray = ((this.isPostServerVsnnum((short)1, "9.2.0.5.1") || 
                            this.isPostServerVsnnum("10.1.0.3.0")) && 
                           this.getRpcProperties().getRpcStyle() == 2);
  
    if (this.getRpcProperties().isRpcTiming())
    {
      t1 = System.currentTimeMillis();
    }
  
    Object ret = null;
    // adtResult and classicResult hold parameter 5 for their own shapes. The stream shapes do not
    // use them and read their result only at return time.
    boolean adtResult = false;
    boolean classicResult = false;
    try
    {
    
      synchronized (connection)
      {
        // The six-placeholder text serves both the classic and the ADT shapes. The stream shapes
        // bind the serialized request to two placeholders instead.
        if (!useClob && !useVarray)
        {
          stmt = prepareCall("{ call ", ".evaluateBooleanExpression(?, ?, ?, ?, ?, ?) }");
        }
        else
          stmt = prepareCall("{ call ", ".evaluateBooleanExpression(?, ?) }");
    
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
          // The classic shape encodes the expression with the 92010 converter, which takes no
          // stub. The ADT branch uses the stub-aware Java2SQL.
          stmt.setString(2, WstringHelper.Java2SQL92010(expression)); // Expression
          // Parameter 3 comes back as a SMALLINT and is read with getBoolean into isNA.
          stmt.
                registerOutParameter(3, Types.SMALLINT); // OUT Value
          stmt.setInt(4, flags); // evalFlags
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
          // All out values are read before ret is examined. In the classic and ADT shapes isNA is
          // therefore set even when the server returned an error.
          isNA.value = stmt.getBoolean(3); // boolean.Value
          ret = stmt.getObject(6); // boolean.ExceptionHolder
          // Parameter 5, read as a boolean, is the value the classic shape returns at the end.
          classicResult = stmt.getBoolean(5); // boolean.throwExceptionHolder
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
          // Handle, then expression, then flags; changing this order breaks decoding on the server.
          oracle.express.idl.ExpressConnectionModule.ConnectionInterfaceHelper.Java2SQL(this, os, this);
          oracle.express.idl.util.WstringHelper.Java2SQL(this, os, expression);
          oracle.express.idl.util.IntegerHelper.Java2SQL(this, os, flags);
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
          // The request stream is closed before a reply stream is built on stmt. The reply is read
          // in order: exception, isNA, the result at return, then extra data in the last finally
          // block.
          os.close();
          if (useClob)
          {
            os = new oracle.express.idl.util.ClobStream(stmt);
          }
          if (useVarray)
          {
            os = new oracle.express.idl.util.VarrayStream(stmt);
          }
          ret = oracle.express.idl.util.OlapiExceptionHelper.SQL2JavaHelper(this,os); // evaluateBooleanExpression.ExceptionHolder
          // isNA is read only when no exception came back. On a server error in the stream shapes,
          // isNA.value keeps whatever the caller had put in it.
          if (ret == null)
          {
            isNA.value = BooleanHelper.SQL2Java(this,os); // evaluateBooleanExpression.Value
          }
        }
        else
        {
          OlapiTracer.log("identifying adt style");
          stmt.setNUMBER(1, this.getRemoteObjectPointer()); // RaHandle
          stmt.setString(2, WstringHelper.Java2SQL(this, expression)); // Expression
          stmt.
                registerOutParameter(3, Types.SMALLINT); // OUT Value
          stmt.setInt(4, flags); // evalFlags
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
          isNA.value = stmt.getBoolean(3); // boolean.Value
          ret = stmt.getObject(6); // boolean.ExceptionHolder
          // Parameter 5 holds the ADT result and is mapped the same way as in the classic branch.
          adtResult = stmt.getBoolean(5); // boolean.throwExceptionHolder
    
          // The extra data comes from the same struct that reports errors. Timing is added to it
          // in the last finally block.
          timingResults = ExtraStuffHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenOlapiException)ret, this.getRpcProperties());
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
      if (os != null)
      {
        os.close();
      }
      // A SQLException with error code 1013 becomes RemoteTaskInterruptedException. This check
      // runs before the general SQLException rule below, so that code is never passed through raw.
      if (e instanceof SQLException)
      {
        if (((SQLException)e).getErrorCode() == 1013)
        {
          throw new oracle.express.idl.ExpressModule.RemoteTaskInterruptedException();
        }
      }
      // Other SQLExceptions are rethrown unchanged, except on the classic server, where they are
      // wrapped in OlapiException like any other failure.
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
        this.currentStmtMap.remove(connection, stmt);
        stmt.close();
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
        // The classic checks run in the order interrupted, Express, closed, general. If a value
        // matched more than one type, the earlier check would win.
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
    
      // The result source follows the same three-way shape test used for binding, so each shape
      // returns the value it actually read.
      if ((this.getServerVsnnum()).equals("ORAOLAP9.2.0.1.0"))
      {
        return classicResult;
      }
      else if (useClob || useVarray)
      {
        // The result is read after isNA in the reply. As the return expression it is evaluated
        // before the finally block reads the trailing extra data.
        return BooleanHelper.SQL2Java(this, os);
      }
    
      return adtResult;
    }
    finally
    {
      // In the stream shapes the extra data is the last item in the reply. Reading it here, after
      // the return value, keeps reads in reply order.
      if (useClob || useVarray)
        timingResults = ExtraStuffHelper.SQL2Java(this, os, this.getRpcProperties());
    
      if (this.getRpcProperties().isRpcTiming())
      {
        t4 = System.currentTimeMillis();
        if (timingResults != null)
        {
          // Example: t1 2000, t2 2002, t3 2090 and t4 2095 add 2, 88 and 5 ms.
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
   * Evaluates expression and returns its date, filling isNA.value. On the classic server it fails
   * with NOT_SUPPORTED before executing. ADT reads out parameter 5 as a SQL DATE, and the stream
   * shapes read the date with DateHelper after isNA.
   */
  public java.util.Date evaluateDate2Expression(String expression, BooleanHolder isNA, int flags) throws java.sql.SQLException, oracle.express.idl.ExpressModule.RemoteTaskInterruptedException,
    oracle.express.idl.ExpressModule.ExpressException, oracle.express.idl.ExpressModule.RemoteObjectClosedException
  {
    // Any Throwable from the body, including the declared exceptions thrown below, is handed to
    // rethrow$, and its result is what leaves the method.
    try {
      String methodName = getPlsqlPackageName()+".evaluateDate2Expression";

      OlapiTracer.enter(methodName);

      java.util.Date  returnValue = null;
      OlapiStreamable returnStream = null;

      OracleConnection       olapiConn  = getOlapiConnection();
      OracleCallableStatement stmt       = null;
      Object                 exceptionCur = null;
      ExtraStuff             extrastuff   = null;

      // timeBegin, timeExecuteBegin, timeExecuteEnd and timeEnd give three intervals: setup,
      // execution, and reply handling up to the end of the method.
      long timeBegin = 0, timeExecuteBegin = 0, timeExecuteEnd = 0, timeEnd = 0;

      boolean isClob = isPostServerVsnnum("9.2.0.5.0") &&  (getRpcProperties().getRpcStyle() ==  1)
                                                      ;
      boolean isVarray = (   isPostServerVsnnum((short) 1, "9.2.0.5.1")
                          || isPostServerVsnnum("10.1.0.3.0")
                         ) &&  (getRpcProperties().getRpcStyle() ==  2)
                                                      ;

      if (getRpcProperties().isRpcTiming())
        timeBegin = System.currentTimeMillis();
      try {
        synchronized(olapiConn) {
          // prepare statement
          if (!(isClob || isVarray))
            stmt = prepareCall( "{ call ",
                                 ".evaluateDate2Expression(?, ?, ?, ?, ?, ?) }"
                               );
          else
            stmt = prepareCall( "{ call ",
                                 ".evaluateDate2Expression(?, ?) }"
                               );
          if (stmt == null)
            throw new oracle.express.idl.util.OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum() );

          // The classic shape has no date support. The handle is bound and NOT_SUPPORTED is thrown
          // before execution, so no call reaches the server.
          if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
            OlapiTracer.log("identifying classic 92010 style");

            stmt.setNUMBER(1, getRemoteObjectPointer());
            throw new oracle.express.idl.util.OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum() );
          } else if ((isClob == false) && (isVarray == false)) { // ADT style
            OlapiTracer.log("identifying adt style");
            stmt.setNUMBER(1, getRemoteObjectPointer());
            stmt.setString( 2, WstringHelper.Java2SQL(this, expression));
            // Parameter 3 is read back with getBoolean into isNA. Parameter 5, registered as DATE,
            // holds the result.
            stmt.registerOutParameter(3,oracle.jdbc.OracleTypes.SMALLINT);
            stmt.setInt(   4, flags);
            stmt.registerOutParameter(5,oracle.jdbc.OracleTypes.DATE);
            stmt.registerOutParameter(6,oracle.jdbc.OracleTypes.STRUCT, "SYS.GENOLAPIEXCEPTION");
            InterfaceStub.currentStmtMap.put(olapiConn, stmt);

            if (getRpcProperties().isRpcTiming())
              timeExecuteBegin = System.currentTimeMillis();

            OlapiTracer.log("issuing stmt.executeUpdate");
            stmt.executeUpdate();

            OlapiTracer.log("checking results");
            if (getRpcProperties().isRpcTiming())
              timeExecuteEnd = System.currentTimeMillis();

            // In the ADT shape isNA and the date are read before the error check, so they are set
            // even when the struct turns out to be an error.
            isNA.value = stmt.getBoolean(3);
            exceptionCur = stmt.getObject(6);
            // getDate returns a java.sql.Date, which is a java.util.Date, so it can be returned
            // without conversion.
            returnValue = stmt.getDate(5);
            extrastuff    = ExtraStuffHelper.SQL2Java(this, (GenOlapiException) exceptionCur, getRpcProperties());
            // no error then no exception
            if (extrastuff != null && ExtraStuffHelper.isNoException((GenOlapiException) exceptionCur))
              exceptionCur = null;

          } else { // clob or varray style, using a stream
            if (isClob)  {
              OlapiTracer.log("identifying clob style");
              returnStream = new oracle.express.idl.util.ClobStream(olapiConn);
            }

            if (isVarray) {
              OlapiTracer.log("identifying varray style");
              returnStream = new oracle.express.idl.util.VarrayStream();
            }

            // The write order is this object, then the expression text, then flags. The server
            // reads them positionally, so reordering these calls changes which value lands in
            // which argument.
            ConnectionInterfaceHelper.Java2SQL(this, returnStream, this);
            oracle.express.idl.util.WstringHelper.Java2SQL(this, returnStream, expression);
            oracle.express.idl.util.IntegerHelper.Java2SQL(this, returnStream, flags);

            returnStream.flush();
            returnStream.setParams(stmt);

            InterfaceStub.currentStmtMap.put(olapiConn, stmt);

            if (getRpcProperties().isRpcTiming())
              timeExecuteBegin = System.currentTimeMillis();

            OlapiTracer.log("issuing stmt.executeUpdate");
            stmt.executeUpdate();

            OlapiTracer.log("checking results");

            if (getRpcProperties().isRpcTiming())
              timeExecuteEnd = System.currentTimeMillis();

            // The request stream is closed before it is replaced below by a stream built on the
            // statement, which reads the reply.
            returnStream.close();

              if(isClob) {
                returnStream = new oracle.express.idl.util.ClobStream(stmt);
              }

            if( isVarray ) {
                returnStream = new oracle.express.idl.util.VarrayStream(stmt);
            }

          // Results are read in server order: the exception first, isNA only if there is no
          // exception, the date at the end of the method, then the extra data in the finally
          // block. Skipping or reordering a read shifts every later value.
          exceptionCur = oracle.express.idl.util.OlapiExceptionHelper.SQL2JavaHelper(this,returnStream);
            if ( exceptionCur == null ) {
              isNA.value = oracle.express.idl.util.BooleanHelper.SQL2Java( this, returnStream );
            }

          }
        }
      } catch (Exception ex) {
    	  OlapiTracer.log(ex);
    	  if (returnStream != null) { returnStream.close(); }
        // A SQLException with error code 1013 becomes RemoteTaskInterruptedException.
        if (ex instanceof SQLException && ((SQLException) ex).getErrorCode() == 1013) {
          throw new RemoteTaskInterruptedException();
        }
        // Other SQLExceptions pass through raw except on the classic server, where every failure
        // is wrapped in OlapiException.
        if ((ex instanceof SQLException) && (!getServerVsnnum().equals("ORAOLAP9.2.0.1.0")))
          throw (java.sql.SQLException) ex;
        throw new oracle.express.idl.util.OlapiException(ex);
      } finally {
        // Deregisters and closes the statement on every path. Any exception here, including a
        // NullPointerException when stmt is null, is discarded.
        try { InterfaceStub.currentStmtMap.remove(olapiConn, stmt); stmt.close(); } catch (Exception exClose) { }
      }
      try {
        // finish
        if (exceptionCur != null) {
          // For the classic server only SQLOLAPIException is converted. Any other value falls
          // through to the general OlapiException after this block.
          if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
            if (exceptionCur instanceof SQLOLAPIException)
              throw oracle.express.idl.util.OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException) exceptionCur);
          } else { // post 92010
            // ADT structs go through the stub-aware helpers. The stream branch below only
            // rethrows, because the values are already Java exceptions.
            if (isClob==false && isVarray==false) {
              if (exceptionCur instanceof GenRemoteTaskInterruptedExcept)
                throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (GenRemoteTaskInterruptedExcept) exceptionCur);
              if (exceptionCur instanceof GenExpressException)
                throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException) exceptionCur);
              if (exceptionCur instanceof GenRemoteObjectClosedException)
                throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException) exceptionCur);

              if (exceptionCur instanceof GenOlapiException)
                throw oracle.express.idl.util.OlapiExceptionHelper.SQL2Java(this, (GenOlapiException) exceptionCur);
            } else {
              if (exceptionCur instanceof RemoteTaskInterruptedException)
                throw (RemoteTaskInterruptedException) exceptionCur;
              if (exceptionCur instanceof ExpressException)
                throw (ExpressException) exceptionCur;
              if (exceptionCur instanceof RemoteObjectClosedException)
                throw (RemoteObjectClosedException) exceptionCur;

              if (exceptionCur instanceof OlapiException)
                throw (OlapiException) exceptionCur;
            }
          }
          throw new oracle.express.idl.util.OlapiException(exceptionCur);
        }
        OlapiTracer.leave(methodName);
        // This classic check sits after the error mapping, so a classic call that reached this
        // point would still fail with NOT_SUPPORTED rather than return a date.
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
          throw new oracle.express.idl.util.OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum() );

        // ADT already holds the date from getDate. The stream shapes read it now, after the
        // exception and isNA.
        if (isClob || isVarray)
          returnValue = oracle.express.idl.util.DateHelper.SQL2Java( this, returnStream );

        return returnValue;
      } finally {
          if (isClob || isVarray) {
            // In the stream shapes the extra data follows the date in the reply, so it is read
            // only after the return value.
            extrastuff = ExtraStuffHelper.SQL2Java(this, returnStream, getRpcProperties());
          }
        if (getRpcProperties().isRpcTiming()) {
          timeEnd = System.currentTimeMillis();
          // Example: begin 500, execute begin 506, execute end 560 and end 563 add 6, 54 and 3 ms.
          if (extrastuff != null)
            extrastuff.addTimingResult(timeExecuteBegin - timeBegin, timeExecuteEnd - timeExecuteBegin, timeEnd - timeExecuteEnd);
        }

        try { if (returnStream != null)  returnStream.close(); } catch (Exception exClose) { }
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

   /**
    * Evaluates a date expression on the server.
    *
    * @param expression The expression to be evaluated.
    * @param isNA This return parameter receives a boolean result
    * of the evaluation.
    * @param flags This parameter is passed on to the server.
    **/
   public int evaluateDateExpression(String expression, BooleanHolder isNA,
                                 int flags)
      throws SQLException,RemoteTaskInterruptedException,ExpressException,RemoteObjectClosedException
   {
      try {
      // Returns the integer the server gives for a date expression. Classic and ADT read parameter
      // 5 with getInt, and the stream shapes read it with IntegerHelper after the exception and
      // isNA.
      String methodName=getPlsqlPackageName()+".evaluateDateExpression";
      OlapiTracer.enter(methodName);
      // returnResult serves the classic shape and evaluateDateExpressionResult serves the ADT
      // shape. The stream shapes read their value only at return.
      int returnResult=0;
      int evaluateDateExpressionResult = 0;

      OracleConnection connection = getOlapiConnection();
      OracleCallableStatement stmt = null;

      Object error = null;
      OlapiStreamable xstream = null;
      ExtraStuff extraStuff = null;
      // argMillis is the start, netMillis marks just before execute, resMillis just after, and
      // endMillis the end of the method.
      long argMillis = 0, netMillis = 0, resMillis = 0, endMillis=0;

      // Each flag starts false and becomes true only when both its version test and its RPC style
      // match.
      boolean useClobStyle = false;
      if(isPostServerVsnnum("9.2.0.5.0") && (getRpcProperties().getRpcStyle()==1))
         useClobStyle = true;

      boolean useVarrayStyle = false;

      if((isPostServerVsnnum((short) 1, "9.2.0.5.1"))||
         (isPostServerVsnnum("10.1.0.3.0")))
         {
            if(getRpcProperties().getRpcStyle()==2)
               useVarrayStyle = true;
         }

      if (getRpcProperties().isRpcTiming())
         argMillis = System.currentTimeMillis();

      try
         {
            // make sure only 1 stmt at a time
            synchronized(connection)
               {
                  // Stream shapes use two placeholders. Classic and ADT share the six-placeholder
                  // text and differ only in encoding and in the exception struct type.
                  if(useClobStyle||useVarrayStyle)
                     stmt =  prepareCall("{ call ",
                                         ".evaluateDateExpression(?, ?) }");
                  else
                     stmt =  prepareCall("{ call ",
                                         ".evaluateDateExpression(?, ?, ?, ?, ?, ?) }");

                  if (stmt == null)
                     throw new OlapiException("NOT_SUPPORTED",
                                              "Not supported by server version "+getServerVsnnum());

                  // Classic binds the handle, the 92010-encoded expression and flags, and
                  // registers isNA (3), the integer result (5) and the SQLOLAPIEXCEPTION struct
                  // (6).
                  if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
                     {
                        OlapiTracer.log("identifying classic 92010 style");

                        stmt.setNUMBER(1, getRemoteObjectPointer());

                        stmt.setString(2, WstringHelper.Java2SQL92010(expression));

                        stmt.registerOutParameter(3, java.sql.Types.SMALLINT );

                        stmt.setInt(4, flags);
                        stmt.registerOutParameter(5, java.sql.Types.INTEGER );

                        stmt.registerOutParameter(6, java.sql.Types.STRUCT, "SYS.SQLOLAPIEXCEPTION" );


                        // invoke the rpc
                        InterfaceStub.currentStmtMap.put(connection, stmt);

          if (getRpcProperties().isRpcTiming())
                           netMillis = System.currentTimeMillis();

                        OlapiTracer.log("issuing stmt.executeUpdate");

                        stmt.executeUpdate();
                        OlapiTracer.log("checking results");

          if (getRpcProperties().isRpcTiming())
                           resMillis = System.currentTimeMillis();

                        // isNA and the result are read before the error check, so both are set
                        // even when an error struct came back.
                        isNA.value = stmt.getBoolean(3);
                        returnResult = stmt.getInt(5);
                        error        = stmt.getObject(6);
                     }
                  else if(useClobStyle||useVarrayStyle)
                     {
                        if(useClobStyle) {
                           OlapiTracer.log("identifying clob style");

                           xstream = new ClobStream(connection);
                        }
                        if(useVarrayStyle) {
                           OlapiTracer.log("identifying varray style");

                           xstream = new VarrayStream();
                        }

                        // The request is written as the object reference, the expression, then the
                        // flags. This order has to match what the server reads.
                        ConnectionInterfaceHelper.Java2SQL(this,xstream, this);

                        WstringHelper.Java2SQL(this,xstream,expression);

                        IntegerHelper.Java2SQL(this,xstream,flags);

                        xstream.flush();
                        xstream.setParams(stmt);
                        InterfaceStub.currentStmtMap.put(connection, stmt);

                        if (getRpcProperties().isRpcTiming())
                           netMillis = System.currentTimeMillis();

                        OlapiTracer.log("issuing stmt.executeUpdate");

                        stmt.executeUpdate();
                        OlapiTracer.log("checking results");

                        if (getRpcProperties().isRpcTiming())
                           resMillis = System.currentTimeMillis();

                        // The request stream is closed and then replaced by a reply stream built
                        // on the statement.
                        xstream.close();

                        if(useClobStyle)
                           xstream = new ClobStream(stmt);
                        if(useVarrayStyle)
                           xstream = new VarrayStream(stmt);

                        // The exception slot comes first in the reply. It must be consumed before
                        // isNA, or every later read would be shifted.
                        error = OlapiExceptionHelper.SQL2JavaHelper(this,xstream);

                        if (error==null) {
                           // Skipped on a server error, leaving isNA.value unchanged, because the
                           // error is thrown before any further reads.
                           isNA.value = BooleanHelper.SQL2Java(this,xstream);
                        }
                     }
                  else // useAdtStyle
                     {
                        OlapiTracer.log("identifying adt style");

                        stmt.setNUMBER(1, getRemoteObjectPointer());

                        stmt.setString(2, WstringHelper.Java2SQL(this,expression));

                        stmt.registerOutParameter(3, java.sql.Types.SMALLINT );

                        stmt.setInt(4, flags);
                        stmt.registerOutParameter(5, java.sql.Types.INTEGER );

                        stmt.registerOutParameter(6, java.sql.Types.STRUCT, "SYS.GENOLAPIEXCEPTION" );

                        // invoke the rpc
                        InterfaceStub.currentStmtMap.put(connection, stmt);

          if (getRpcProperties().isRpcTiming())
                           netMillis = System.currentTimeMillis();

                        OlapiTracer.log("issuing stmt.executeUpdate");

                        stmt.executeUpdate();
                        OlapiTracer.log("checking results");

          if (getRpcProperties().isRpcTiming())
                           resMillis = System.currentTimeMillis();

                        // The ADT branch reads isNA, the error struct and the integer result in
                        // that order. For out parameters, read order does not affect the values.
                        isNA.value   = stmt.getBoolean(3);
                        error = stmt.getObject(6);
                        evaluateDateExpressionResult = stmt.getInt(5);

                        // The extra data is taken from the error struct. A struct that holds only
                        // extra data and is marked as no exception is cleared just below.
                        extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException)error, getRpcProperties());
                        if (extraStuff!=null)
                           {
                              if (ExtraStuffHelper.isNoException((GenOlapiException)error))
                                 error = null;
                           }
                     }
               } // end synchronized
         } // end try

      catch(Exception e)
         {
            OlapiTracer.log(e);
            if(xstream!=null)
               xstream.close();
            // Error code 1013 maps to RemoteTaskInterruptedException before any other rule is
            // applied.
            if(((e instanceof SQLException)&&(((SQLException)e).getErrorCode()==1013)))// oracle error for cancel ORA-01013
               {
                  throw new RemoteTaskInterruptedException();
               }
            else if((e instanceof SQLException)&&!getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
               {
                  // Non-cancel SQLExceptions stay raw here, except on the classic server, where
                  // they fall to the OlapiException wrap.
                  throw (SQLException)e;
               }
            else {
               throw new OlapiException(e);
            }
         }
      finally
         {
            try
               {
                  // Unlike most methods here, stmt is checked for null before deregistering and is
                  // set to null once closed.
                  if (stmt!=null)
                     {
                        InterfaceStub.currentStmtMap.remove(connection, stmt);
                        stmt.close();
                        stmt = null;
                     }
               }
            catch (Exception e){}
         }

      try
         {
            if ( error!=null  )
               {
                  // Classic conversion covers interrupted, Express, closed and general structs,
                  // and wraps anything else directly.
                  if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
                     if ((error instanceof SQLRemoteTaskInterruptedExcept))
                        throw RemoteTaskInterruptedExceptionHelper.SQL2Java92010((SQLRemoteTaskInterruptedExcept)error);
                     else if ((error instanceof SQLExpressException))
                        throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)error);
                     else if ((error instanceof SQLRemoteObjectClosedException))
                        throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException)error);
                     else if ((error instanceof SQLOLAPIException))
                        throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)error);
                     else
                        throw new OlapiException(error);
                  }
                  else if(useClobStyle||useVarrayStyle) {
                     // The stream shapes already produced Java exceptions, so each recognized type
                     // is rethrown unchanged.
                     if ((error instanceof RemoteTaskInterruptedException))
                        throw ((RemoteTaskInterruptedException)error);
                     else if ((error instanceof ExpressException))
                        throw ((ExpressException)error);
                     else if ((error instanceof RemoteObjectClosedException))
                        throw ((RemoteObjectClosedException)error);
                     else if ((error instanceof OlapiException))
                        throw ((OlapiException)error);
                     else
                        throw new OlapiException(error);
                  }
                  else { // useAdtStyle
                     // ADT structs go through helpers that receive this stub. A value of an
                     // unknown type is wrapped in OlapiException.
                     if ((error instanceof GenRemoteTaskInterruptedExcept))
                        throw  RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (GenRemoteTaskInterruptedExcept)error);
                     else if ((error instanceof GenExpressException))
                        throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)error);
                     else if ((error instanceof GenRemoteObjectClosedException))
                        throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException)error);
                     else if ((error instanceof GenOlapiException))
                        throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)error);
                     else
                        throw new OlapiException(error);
                  }
               }

            else
            {
               OlapiTracer.leave(methodName);
               int finalReturn;
               // Picks the value for the shape that ran. In the stream shapes the integer is read
               // now, after the exception and isNA.
               if(getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
                  finalReturn=returnResult;
               else if(useClobStyle||useVarrayStyle)
                  finalReturn=IntegerHelper.SQL2Java(this,xstream);
               else // useAdtStyle
                  finalReturn=evaluateDateExpressionResult;
               return finalReturn;
            }
         }
      finally
         {
            if(useClobStyle||useVarrayStyle) // only xstream version has ExtraStuff to get
               extraStuff   = ExtraStuffHelper.SQL2Java(this, xstream, getRpcProperties());

            if (getRpcProperties().isRpcTiming())
               {
                  endMillis = System.currentTimeMillis();

                  // Example: argMillis 100, netMillis 103, resMillis 150 and endMillis 152 add 3,
                  // 47 and 2 ms.
                  if (extraStuff!=null)
                     extraStuff.addTimingResult(netMillis-argMillis, resMillis-netMillis, endMillis-resMillis);
               }

            try
               {
                  if (xstream!=null)
                     xstream.close();

               }
            catch (Exception e){}
         }
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }


/**
 * Returns the server's double for expression and fills isNA.value. Classic and ADT read out
 * parameter 5 registered as DOUBLE, and the stream shapes read it with DoubleHelper after the
 * exception and isNA.
 */
public double evaluateDecimalExpression(java.lang.String expression, oracle.express.idl.util.BooleanHolder isNA, int flags)
throws java.sql.SQLException, oracle.express.idl.ExpressModule.RemoteTaskInterruptedException, oracle.express.idl.ExpressModule.ExpressException, oracle.express.idl.ExpressModule.RemoteObjectClosedException
{
 // undeclared checked exceptions are passed on unchanged
 try {
  String methodname = getPlsqlPackageName() + ".evaluateDecimalExpression";
  OlapiTracer.enter(methodname);

  oracle.jdbc.OracleConnection conn  = getOlapiConnection();
  oracle.jdbc.OracleCallableStatement stmt = null;
  double                            adtResult   = 0.0d;      // adt
  double                            classicResult   = 0.0d;      // classic
  Object                       errobj = null;
  ExtraStuff                   extra  = null;
  OlapiStreamable              stream = null;
  // start, prepared and executed are three of the four timing stamps. The fourth, finished, is
  // taken in the last finally block.
  long                         start  = 0L;
  long                         prepared  = 0L;
  long                         executed   = 0L;
  // CLOB needs RPC style 1 and VARRAY style 2, so at most one of these two flags is true.
  boolean needClobStream =
    (isPostServerVsnnum("9.2.0.5.0") && getRpcProperties().getRpcStyle() == 1 );
  boolean needVarrayStream =
    ((isPostServerVsnnum((short)1,"9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0"))
     && getRpcProperties().getRpcStyle() == 2 );
  if (getRpcProperties().isRpcTiming() == true)
    start = System.currentTimeMillis();

  try {
    synchronized (conn) {
      // Classic and ADT share the six-placeholder text. Both stream shapes use two placeholders
      // that carry the serialized request and reply.
      if (!needClobStream && !needVarrayStream)
        stmt = prepareCall("{ call ", ".evaluateDecimalExpression(?, ?, ?, ?, ?, ?) }");
      else
        stmt = prepareCall("{ call ", ".evaluateDecimalExpression(?, ?) }");
      if (stmt == null) {
        throw new OlapiException("NOT_SUPPORTED",
                                 "Not supported by server version "+
                                 getServerVsnnum());
      }

      // 9.2.0.1 style backward compatibility
      if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
          OlapiTracer.log("identifying classic 92010 style");
          // Classic binds the handle, the 92010-encoded expression and the flags, and registers
          // isNA, the double and the SQLOLAPIEXCEPTION struct.
          stmt.setNUMBER(1, getRemoteObjectPointer());
          stmt.setString(2, WstringHelper.Java2SQL92010(expression));
          stmt.registerOutParameter(3, java.sql.Types.SMALLINT);
          stmt.setInt(4, flags);
          stmt.registerOutParameter(5, java.sql.Types.DOUBLE); // return
          stmt.registerOutParameter(6, java.sql.Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");
          currentStmtMap.put(conn, stmt);
          if (getRpcProperties().isRpcTiming() == true)
            prepared = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming() == true)
            executed = System.currentTimeMillis();
          // In the classic shape isNA is set before any error check, so it is filled even when an
          // error struct came back.
          isNA.value = stmt.getBoolean(3);
          errobj =  stmt.getObject(6);
 
          // Parameter 5 is read with getDouble and becomes the classic return value.
          classicResult = stmt.getDouble(5);
      }
      else if (!needClobStream && !needVarrayStream) {
        OlapiTracer.log("identifying adt style");
        stmt.setNUMBER(1, getRemoteObjectPointer());
        // ADT encodes the expression with the stub-aware converter and expects the
        // GENOLAPIEXCEPTION struct in parameter 6.
        stmt.setString(2, WstringHelper.Java2SQL(this, expression));
        stmt.registerOutParameter(3, java.sql.Types.SMALLINT);
        stmt.setInt(4, flags);
        stmt.registerOutParameter(5, java.sql.Types.DOUBLE); // return
        stmt.registerOutParameter(6, java.sql.Types.STRUCT, "SYS.GENOLAPIEXCEPTION");
        currentStmtMap.put(conn, stmt);
        if (getRpcProperties().isRpcTiming() == true)
          prepared = System.currentTimeMillis();
        OlapiTracer.log("issuing stmt.executeUpdate");
        stmt.executeUpdate();
        OlapiTracer.log("checking results");
        if (getRpcProperties().isRpcTiming() == true)
          executed = System.currentTimeMillis();
        isNA.value = stmt.getBoolean(3);
        errobj =  stmt.getObject(6);
 
        // The ADT result is held until the error mapping has passed and is returned only then.
        adtResult = stmt.getDouble(5);
        // an exception object that only carries extra stuff is no error
        extra = oracle.express.idl.util.ExtraStuffHelper.SQL2Java(this,
                                      (oracle.express.idl.jpubgen.GenOlapiException)errobj,
                                      getRpcProperties());
        if (extra != null) {
          if (oracle.express.idl.util.ExtraStuffHelper.isNoException(
                     (oracle.express.idl.jpubgen.GenOlapiException)errobj)) {
            errobj = null;
          }
        }
      } else {
          if (needClobStream) {
            OlapiTracer.log("identifying clob style");
            stream = new ClobStream(conn);
          }
          if (needVarrayStream) {
            OlapiTracer.log("identifying varray style");
            stream = new VarrayStream();
          }
          // The write order here (object reference, then expression, then flags) is the order the
          // server reads the serialized arguments. The stream must be flushed before setParams
          // binds it to the two-placeholder call.
          ConnectionInterfaceHelper.Java2SQL(this, stream, this);
          WstringHelper.Java2SQL(this,stream, expression);
          oracle.express.idl.util.IntegerHelper.Java2SQL(this,stream, flags);
          stream.flush();
          stream.setParams(stmt);
          currentStmtMap.put(conn, stmt);
          if (getRpcProperties().isRpcTiming() == true)
            prepared = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming() == true)
            executed = System.currentTimeMillis();
          // The request stream is closed and replaced by one built on the statement, which reads
          // the reply.
          stream.close();
          if (needClobStream) {
            stream = new ClobStream(stmt);
          }
          if (needVarrayStream) {
            stream = new VarrayStream(stmt);
          }

          //
          // Carefully ordered & conditioned reads...
          //
          // 1st, read Exception
          errobj = OlapiExceptionHelper.SQL2JavaHelper(this,stream);
          // only read the out value if there was no exception
          if (errobj == null)
            isNA.value = oracle.express.idl.util.BooleanHelper.SQL2Java(this, stream);
      }
    }
  }
  catch (Exception e) {
    OlapiTracer.log(e);  // log it and throw it so app & exception handler see it also
    if (stream != null)
      stream.close(); // gc if on error path
    // Error code 1013 on a SQLException becomes RemoteTaskInterruptedException before the general
    // rules below.
    if (e instanceof java.sql.SQLException && 
                   ((java.sql.SQLException)e).getErrorCode() == 1013) {
      throw new oracle.express.idl.ExpressModule.RemoteTaskInterruptedException();
    }
    else if (e instanceof java.sql.SQLException && 
                   !(getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))) {
      // Other SQLExceptions are rethrown raw for every server except the classic one, which falls
      // to the OlapiException wrap.
      throw (java.sql.SQLException)e;
    }
    throw new OlapiException(e);
  }
  finally {
    try {
      if (stmt != null) {
        // stmt is checked for null before deregistering, so a failed prepare skips the remove and
        // close.
        currentStmtMap.remove(conn, stmt);
        stmt.close();
      }
    }
    catch (Exception e) {}
  }
  // analyze exception
  try {
    if (errobj != null) {
      // Classic structs are converted by the 92010 helpers, and unmatched values reach the general
      // wrap below.
      if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
          if (errobj instanceof oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept)
            // class specific call
            throw oracle.express.idl.ExpressModule.RemoteTaskInterruptedExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept)errobj);
          else if (errobj instanceof oracle.express.idl.sqlcommon.SQLExpressException) 
            throw oracle.express.idl.ExpressModule.ExpressExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLExpressException)errobj);
          else if (errobj instanceof oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException)
            throw oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException)errobj);
          else if (errobj instanceof oracle.express.idl.sqlcommon.SQLOLAPIException)
            throw oracle.express.idl.util.OlapiExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLOLAPIException)errobj);
      }
      else if (!(needClobStream) && !(needVarrayStream)) {
        // ADT structs are converted with this stub passed to each helper.
        if (errobj instanceof oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept)
          // class specific call
          throw oracle.express.idl.ExpressModule.RemoteTaskInterruptedExceptionHelper.SQL2Java(this,
                        (oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept)errobj);
        else if (errobj instanceof oracle.express.idl.jpubgen.GenExpressException)
          throw oracle.express.idl.ExpressModule.ExpressExceptionHelper.SQL2Java(this,
                        (oracle.express.idl.jpubgen.GenExpressException)errobj);
        else if (errobj instanceof oracle.express.idl.jpubgen.GenRemoteObjectClosedException)
          throw oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper.SQL2Java(this,
                        (oracle.express.idl.jpubgen.GenRemoteObjectClosedException)errobj);
        else if (errobj instanceof oracle.express.idl.jpubgen.GenOlapiException)
          throw oracle.express.idl.util.OlapiExceptionHelper.SQL2Java(this,
                        (oracle.express.idl.jpubgen.GenOlapiException)errobj);
      } else {
          // In the stream shapes the values are already Java exceptions and are rethrown by type.
          if (errobj instanceof oracle.express.idl.ExpressModule.RemoteTaskInterruptedException)
            throw (oracle.express.idl.ExpressModule.RemoteTaskInterruptedException) errobj;
          else if (errobj instanceof oracle.express.idl.ExpressModule.ExpressException) 
            throw (oracle.express.idl.ExpressModule.ExpressException) errobj;
          else if (errobj instanceof oracle.express.idl.ExpressModule.RemoteObjectClosedException)
            throw (oracle.express.idl.ExpressModule.RemoteObjectClosedException) errobj;
          else if (errobj instanceof oracle.express.idl.util.OlapiException)
            throw (oracle.express.idl.util.OlapiException) errobj;
      }
      throw new oracle.express.idl.util.OlapiException(errobj); // fallthrough
    }
    OlapiTracer.leave(methodname);
    // where the return value comes from depends on the call style
    if (this.getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
      return (classicResult);
    }
    if (!(needClobStream) && !(needVarrayStream)) {
      return (adtResult);
    }
    // DoubleHelper reads the value that follows the exception and isNA in the reply. As the return
    // expression, it is evaluated before the finally block reads the extra data.
    return (oracle.express.idl.util.DoubleHelper.SQL2Java(this,
                                               stream));
  } finally {
    // Only the stream shapes read extra data here. ADT already took it from the error struct, and
    // classic has none.
    if (needClobStream || needVarrayStream)
      extra = oracle.express.idl.util.ExtraStuffHelper.SQL2Java(this,
                                                    stream, getRpcProperties());
    // add timings to the extra results
    if (getRpcProperties().isRpcTiming() == true) {
      long finished = System.currentTimeMillis();
      // The three timings are prepare, execute and result handling. For example, start 1000, prepared
      // 1004, executed 1050 and finished 1052 give 4, 46 and 2 ms.
      if (extra != null)
        extra.addTimingResult(prepared-start, executed-prepared, finished-executed);
    }
    try {
        if (stream != null)
          stream.close(); // gc if on error path
    }
    catch (Exception e) {}
  }
 } catch (Throwable undeclared$) {
  throw rethrow$(undeclared$);
 }
}
  /**
   * Returns the server's int for expression and fills isNA.value, using classicResult, adtResult
   * or IntegerHelper on the reply stream depending on the shape.
   */
  public int evaluateIntegerExpression(java.lang.String expression, BooleanHolder isNA, int flags) throws java.sql.SQLException, RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException{
   try{
    OlapiTracer.enter(getPlsqlPackageName() + ".evaluateIntegerExpression");
    int rval = 0;

    int adtResult = 0;	// int result of adt style call
    int classicResult = 0;	// int result of classic style call
    Object errorResult = null; // non-null if error was returned by PL/SQL pkg (not thrown)

    OracleConnection conn = getOlapiConnection();
    OracleCallableStatement stmt = null;
    OlapiStreamable stream = null;	// may be CLOB or VARRAY

    ExtraStuff extra = null;
    // connectionStamp is the start, executeStartStamp and executeFinishStamp surround execution,
    // and disconnectStamp marks the end.
    long connectionStamp = 0, executeStartStamp = 0, executeFinishStamp = 0, disconnectStamp = 0;

    boolean useClobs = isPostServerVsnnum("9.2.0.5.0") && getRpcProperties().getRpcStyle() == 1;

    boolean useVarrays = (isPostServerVsnnum((short)1,"9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0"))
	&& getRpcProperties().getRpcStyle() == 2;

    // useAdt is true whenever no stream shape applies, which includes the classic server. The
    // classic test below is checked first, so useAdt alone does not choose the ADT binding.
    boolean useAdt = !(useClobs||useVarrays);

    if(getRpcProperties().isRpcTiming()){
	connectionStamp = System.currentTimeMillis();
    }

    try{
	synchronized (conn){
	    // call and set up statement
	    if(useAdt){
		// The six-placeholder text serves classic and ADT alike, which is why useAdt, and not the
		// classic test, picks it.
		stmt = prepareCall("{ call ", ".evaluateIntegerExpression(?, ?, ?, ?, ?, ?) }");
	    }else{
		stmt = prepareCall("{ call ", ".evaluateIntegerExpression(?, ?) }");
	    }
	    if(stmt == null){
		throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
	    }

	    if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")){
		OlapiTracer.log("identifying classic 92010 style");
		// bind dest param 1 as sql number
		stmt.setNUMBER(1, getRemoteObjectPointer());
		// bind dest param 2 as sql string
		stmt.setString(2, WstringHelper.Java2SQL92010(expression));
		// register dest param for boolean argument
		stmt.registerOutParameter(3, Types.SMALLINT);
		// bind dest param 4 as int argument
		stmt.setInt(4, flags);
		// register dest param for int result
		stmt.registerOutParameter(5, Types.INTEGER);
		// register dest param for sqlolapiexception result
		stmt.registerOutParameter(6, Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");

		// add into call to prepared stmt map, in case of interrupt
		InterfaceStub.currentStmtMap.put(conn, stmt);

		if(getRpcProperties().isRpcTiming()){
		    executeStartStamp = System.currentTimeMillis();
		}
		OlapiTracer.log("issuing stmt.executeUpdate");
		// execute statement
		stmt.executeUpdate();
		OlapiTracer.log("checking results");

		if(getRpcProperties().isRpcTiming()){
		    executeFinishStamp = System.currentTimeMillis();
		}

		// set return value
		isNA.value = stmt.getBoolean(3);
		// isNA and the classic result are read along with the error struct, so both are set even
		// when an error came back.
		errorResult = stmt.getObject(6);
		classicResult = stmt.getInt(5);
	    }else if (useAdt){
		OlapiTracer.log("identifying adt style");
		// bind dest param 1 as sql number
		stmt.setNUMBER(1, getRemoteObjectPointer());
		// bind dest param 2 as sql string
		stmt.setString(2, WstringHelper.Java2SQL(this, expression));
		// register dest param for boolean argument
		stmt.registerOutParameter(3, Types.SMALLINT);
		// bind dest param 4 as int argument
		stmt.setInt(4, flags);
		// register dest param for int result
		stmt.registerOutParameter(5, Types.INTEGER);
		// register dest param for genolapiexception result
		stmt.registerOutParameter(6, Types.STRUCT, "SYS.GENOLAPIEXCEPTION");

		// add into call to prepared stmt map, in case of interrupt
		InterfaceStub.currentStmtMap.put(conn, stmt);

		if(getRpcProperties().isRpcTiming()){
		    executeStartStamp = System.currentTimeMillis();
		}
		OlapiTracer.log("issuing stmt.executeUpdate");
		// execute statement
		stmt.executeUpdate();
		OlapiTracer.log("checking results");

		if(getRpcProperties().isRpcTiming()){
		    executeFinishStamp = System.currentTimeMillis();
		}

		// set return value
		isNA.value = stmt.getBoolean(3);
		errorResult = stmt.getObject(6);
		// adtResult is returned only if the error mapping below finds no error.
		adtResult = stmt.getInt(5);
		// populate extra stuff
		extra = ExtraStuffHelper.SQL2Java(this, (GenOlapiException)errorResult, getRpcProperties());
		if(extra != null && ExtraStuffHelper.isNoException((GenOlapiException)errorResult)){
		    // the extra stuff was inside the exception; no error.
		    errorResult = null;
		}
	    }else{
		if(useClobs){
		    OlapiTracer.log("identifying clob style");
		    // register clob streams for parameter read/write
		    stream = new ClobStream(conn);
		}
		if(useVarrays){
		    OlapiTracer.log("identifying varray style");
		    // register varray streams for parameter read/write
		    stream = new VarrayStream();
		}
		//
		// writing parameters through the stream
		//
		// dest param 1 is native type
		ConnectionInterfaceHelper.Java2SQL(this,stream, this);
		// dest param 2 sql string
		WstringHelper.Java2SQL(this,stream, expression);
		// dest param 3 sql number
		IntegerHelper.Java2SQL(this,stream, flags);

		// flush completes the request before setParams binds it to the two placeholders.
		stream.flush();
		stream.setParams(stmt);
		// add into call to prepared stmt map, in case of interrupt
		InterfaceStub.currentStmtMap.put(conn, stmt);
		if(getRpcProperties().isRpcTiming()){
		    executeStartStamp = System.currentTimeMillis();
		}
		OlapiTracer.log("issuing stmt.executeUpdate");
		// execute statement
		stmt.executeUpdate();
		OlapiTracer.log("checking results");
		if(getRpcProperties().isRpcTiming()){
		    executeFinishStamp = System.currentTimeMillis();
		}
		// The request stream is closed and replaced by one built on the statement, which reads the
		// reply.
		stream.close();
		// read any outputs
		if(useClobs){
		    stream = new ClobStream(stmt);
		}
		if(useVarrays){
		    stream = new VarrayStream(stmt);
		}
		// receive any returned server exception object
		errorResult = OlapiExceptionHelper.SQL2JavaHelper(this, stream);
		// boolean argument is read back only when no error was returned
		if(errorResult == null){
		    isNA.value = BooleanHelper.SQL2Java(this,stream);
		}
	    }
	} // end sync
    }catch (Exception e){
      OlapiTracer.log(e);
	  if (stream != null) stream.close();

	  // Translate java 1013 (SQLException) to RemoteTaskInterruptedException if caught here.
	  if (e instanceof SQLException && ((SQLException)e).getErrorCode() == 1013){
		  // Error code 1013 becomes RemoteTaskInterruptedException whatever the server version.
		  throw new RemoteTaskInterruptedException();
	  }

      // Normally wrap the exception in an OlapiException.  But for 92010
      // the raw SQL exception is wrapped too; otherwise it passes through.
      if (e instanceof SQLException && !(getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))){
	throw (SQLException)e;
      }
      throw new OlapiException(e);
    }finally{
	try{
	    // Exceptions here, including a NullPointerException when stmt is null, are swallowed so
	    // they cannot mask the outcome.
	    InterfaceStub.currentStmtMap.remove(conn, stmt);
	    stmt.close();
	}catch(Exception se){}
    }

    try{
	if (errorResult != null){
	  // throw the Java version of the returned server exception
	  if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")){
	    if (errorResult instanceof SQLRemoteTaskInterruptedExcept){
	      throw RemoteTaskInterruptedExceptionHelper.SQL2Java92010((SQLRemoteTaskInterruptedExcept)errorResult);
	    }
	    if (errorResult instanceof SQLExpressException){
	      throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)errorResult);
	    }
	    if (errorResult instanceof SQLRemoteObjectClosedException){
	      throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException)errorResult);
	    }
	    if (errorResult instanceof SQLOLAPIException){
	      throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)errorResult);
	    }
	  }else if(useAdt){
	    if(errorResult instanceof GenRemoteTaskInterruptedExcept){
		throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (GenRemoteTaskInterruptedExcept)errorResult);
	    }
	    if(errorResult instanceof GenExpressException){
		throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)errorResult);
	    }
	    if(errorResult instanceof GenRemoteObjectClosedException){
		throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException)errorResult);
	    }
	    if(errorResult instanceof GenOlapiException){
		throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)errorResult);
	    }
	  }else{
	    // Stream-shape values are already Java exceptions, so they are rethrown unchanged.
	    if(errorResult instanceof RemoteTaskInterruptedException){
		throw (RemoteTaskInterruptedException)errorResult;
	    }
	    if(errorResult instanceof ExpressException){
		throw (ExpressException)errorResult;
	    }
	    if(errorResult instanceof RemoteObjectClosedException){
		throw (RemoteObjectClosedException)errorResult;
	    }
	    if(errorResult instanceof OlapiException){
		throw (OlapiException)errorResult;
	    }
	  }
	  // unknown error object
	  throw new OlapiException(errorResult);
	}
	OlapiTracer.leave(getPlsqlPackageName() + ".evaluateIntegerExpression");

	// In this method the result is stored in rval and returned after the finally block. In the
	// stream shapes the integer is therefore read before the extra data, which keeps reply order.
	if(getServerVsnnum().equals("ORAOLAP9.2.0.1.0")){
	    rval = classicResult;
	}else if (useAdt){
	    rval = adtResult;
	}else{
	    rval = IntegerHelper.SQL2Java(this,stream);
	}
    }finally{
	// process extra stuff sent through the stream
	if (useClobs || useVarrays){
	    extra = ExtraStuffHelper.SQL2Java(this,stream,getRpcProperties());
	}
	// set timing results against the extra stuff
	if(getRpcProperties().isRpcTiming()){
	    disconnectStamp = System.currentTimeMillis();
	    if(extra !=null){
		// Example: connectionStamp 3000, executeStartStamp 3005, executeFinishStamp 3070 and
		// disconnectStamp 3072 add 5, 65 and 2 ms.
		extra.addTimingResult(executeStartStamp-connectionStamp, executeFinishStamp-executeStartStamp,
				      disconnectStamp-executeFinishStamp);
	    }
	}
	// close any stream
	try{
	    if(stream != null)stream.close();
	}catch(Exception se){}
    }
    return rval;
   }catch(Throwable undeclared$){
    throw rethrow$(undeclared$);
   }
  }
	/*
	 * remote methods
	 */

	/**
	 * evaluates an expression in the context of this olapi connection which returns a short decimal value.
	 * 
	 */
	public float evaluateShortDecimalExpression(String expression, BooleanHolder isNA, int flags)
			throws java.sql.SQLException, oracle.express.idl.ExpressModule.RemoteTaskInterruptedException,
			oracle.express.idl.ExpressModule.ExpressException,
			oracle.express.idl.ExpressModule.RemoteObjectClosedException {
		// Any Throwable from the body, declared exceptions included, is passed to rethrow$, whose
		// result is thrown.
		try {

			/*
			 * entering a remote call begin by printing a tracer out put showing what is being called
			 */
			OlapiTracer.enter(getPlsqlPackageName() + ".evaluateShortDecimalExpression");

			/*
			 * now declare those pesky return values which we'll need to assign conditionally
			 */

			float classicResult = 0.0f;		/* return value for old style of binding	*/
			// Only the adt style fills this value. The classic style fills classicResult, and the
			// stream styles return straight from the stream.
			float adtResult = 0.0f;	/* return value for adt style of binding	*/
			Object ex = null;			/* business exception data					*/

			/*
			 * now declare some variables used in the general case
			 */
			OracleConnection conn = getOlapiConnection();
			// stmt is the statement for this call only. It is closed in the inner finally, whether
			// or not execution succeeded.
			OracleCallableStatement stmt = null;
			OlapiStreamable stream=null;
			ExtraStuff extraStuff = null;
			long begin=0;
			long executed=0;
			long prepared=0;
			
			/*
			 * does the server version support the clob-style or varray-style rpc convention?
			 */
			boolean doClob = ((isPostServerVsnnum("9.2.0.5.0")) && (getRpcProperties().getRpcStyle() == 1));
			// VARRAY needs RPC style 2 and either version test. Since doClob needs style 1, the
			// two flags cannot both be true.
			boolean doVarray = ((isPostServerVsnnum((short)(1), "9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0")) && (getRpcProperties().getRpcStyle()==2));
			
			/*
			 * initialize the timing results tracking
			 */
			if (getRpcProperties().isRpcTiming()) {
				begin = System.currentTimeMillis();
			}

			try {

				synchronized (conn) {

					/*
					* let's concatenate two strings to get a procedure name to call
					*/
					if (doClob || doVarray) {
						// The stream shapes need only two placeholders because every argument and
						// reply travels serialized.
						stmt = prepareCall("{ call ", ".evaluateShortDecimalExpression(?, ?) }");
					} else {
						stmt = prepareCall("{ call ", ".evaluateShortDecimalExpression(?, ?, ?, ?, ?, ?) }");
					}

					if (stmt == null)
						throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());

					/*
					 * attempt to handle old style server rpcs
					 */
					if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
						OlapiTracer.log("identifying classic 92010 style");
						
						/*
						* bind parameters to the servers native types for them
						*/

						stmt.setNUMBER(1, getRemoteObjectPointer());
						// The classic branch encodes the expression with the 92010 converter.
						// Apart from that and the exception struct type, it binds the same six
						// parameters as the ADT branch.
						stmt.setString(2, WstringHelper.Java2SQL92010(expression));

						/*
						* set up OUT parameters
						*/

						stmt.registerOutParameter(3, java.sql.Types.SMALLINT);

						/*
						* inject the IN parameters
						*/

						stmt.setInt(4, flags);

						/*
						* set up an OUT for the response value
						*/

						stmt.registerOutParameter(5, java.sql.Types.FLOAT);

						/*
						* set up out binding for SQLOLAPIException
						*/

						stmt.registerOutParameter(6, java.sql.Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");
						
						InterfaceStub.currentStmtMap.put(conn, stmt);
						
						/* mark the time just before execution */
						if (getRpcProperties().isRpcTiming()) {
							prepared=System.currentTimeMillis();
						}

						OlapiTracer.log("issuing stmt.executeUpdate");
						stmt.executeUpdate();

						OlapiTracer.log("checking results");

						/* mark the end of execution */
						if (getRpcProperties().isRpcTiming()) {
							executed=System.currentTimeMillis();
						}
						
						/*
						* retrieve result values after executeUpdate()
						*/

						isNA.value = stmt.getBoolean(3);

						// In the classic shape any non-null struct is treated as an error, because
						// no extra data is extracted here.
						ex = stmt.getObject(6);

						// Parameter 5 is registered as FLOAT and read with getFloat into
						// classicResult.
						classicResult = stmt.getFloat(5);

					}

					/*
					 * attempt to handle non old style server rpcs
					 */
					else if (doClob == false && doVarray == false) {
						OlapiTracer.log("identifying adt style");
						
						/*
						* bind parameters to the servers native types for them
						*/

						stmt.setNUMBER(1, getRemoteObjectPointer());
						// ADT encodes the expression with the stub-aware converter, which needs
						// this stub.
						stmt.setString(2, WstringHelper.Java2SQL(this, expression));

						/*
						* set up OUT parameters
						*/

						stmt.registerOutParameter(3, java.sql.Types.SMALLINT);

						/*
						* inject the IN parameters
						*/

						stmt.setInt(4, flags);

						/*
						* set up an OUT for the response value
						*/

						stmt.registerOutParameter(5, java.sql.Types.FLOAT);

						/*
						* set up out binding for GenOlapiException
						*/

						stmt.registerOutParameter(6, java.sql.Types.STRUCT, "SYS.GENOLAPIEXCEPTION");

						InterfaceStub.currentStmtMap.put(conn, stmt);
						
						/* mark the time just before execution */
						if (getRpcProperties().isRpcTiming()) {
							prepared=System.currentTimeMillis();
						}
						
						OlapiTracer.log("issuing stmt.executeUpdate");
						stmt.executeUpdate();

						OlapiTracer.log("checking results");

						/* mark the end of execution */
						if (getRpcProperties().isRpcTiming()) {
							executed=System.currentTimeMillis();
						}

						/*
						* retrieve result values after executeUpdate()
						*/

						isNA.value = stmt.getBoolean(3);

						ex = stmt.getObject(6);

						// adtResult is returned only after the error mapping finds no error.
						adtResult = stmt.getFloat(5);

						/*
						* get results back from struct type to extraStuff informations
						*/
						extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException) ex, getRpcProperties());

						// In adt style the exception struct also carries the extraStuff data. It is
						// cleared only when extraStuff was read and the struct is flagged as no
						// exception; otherwise it is thrown below.
						if ((extraStuff != null) && (ExtraStuffHelper.isNoException((GenOlapiException) ex))) {
							ex = null;
						}

					}

					/*
					 * attempt to handle new clob-style or varray-style server rpcs
					 */
					else {

						if (doClob) {
							OlapiTracer.log("identifying clob style");
							stream = new ClobStream(conn);
						}

						if (doVarray) {
							OlapiTracer.log("identifying varray style");
							stream = new VarrayStream();
						}

						/*
						* place arguments for call into stream
						*/
						ConnectionInterfaceHelper.Java2SQL(this, stream, this);

						WstringHelper.Java2SQL(this, stream, expression);
						IntegerHelper.Java2SQL(this, stream, flags);
						// flush completes the request before setParams binds it to the statement.
						stream.flush();

						/*
						* inject with parameters into stmt
						*/

						stream.setParams(stmt);

						InterfaceStub.currentStmtMap.put(conn, stmt);
						
						/* mark the time just before execution */
						if (getRpcProperties().isRpcTiming()) {
							prepared=System.currentTimeMillis();
						}
						
						OlapiTracer.log("issuing stmt.executeUpdate");
						stmt.executeUpdate();
											
						OlapiTracer.log("checking results");
											
						/* mark the end of execution */
						if (getRpcProperties().isRpcTiming()) {
							executed=System.currentTimeMillis();
						}

						/*
						* read the results back from the statement
						*/
						stream.close();

						if (doClob) {
							stream = new ClobStream(stmt);
						}

						if (doVarray) {
							stream = new VarrayStream(stmt);
						}

						// Reads the exception slot, which is always first in the reply.
						ex = OlapiExceptionHelper.SQL2JavaHelper(this, stream);

						// The result stream holds the exception first, then isNA, then the float
						// (read at return), then the extraStuff data (read in finally). Reading out of
						// this order misaligns every later value.
						if (ex == null) {
							isNA.value = BooleanHelper.SQL2Java(this, stream);
						}

					}

				}

			}

			catch (java.lang.Exception ex2) {
				OlapiTracer.log(ex2);
				if (stream != null) {
					stream.close();
				}
				// Error code 1013 becomes RemoteTaskInterruptedException before any other rule.
				if (ex2 instanceof java.sql.SQLException && ((java.sql.SQLException) (ex2)).getErrorCode() == 1013) {
					throw new RemoteTaskInterruptedException();
				}

				// On the classic server even a SQLException is wrapped, and every other server
				// gets the raw SQLException.
				if (ex2 instanceof java.sql.SQLException && getServerVsnnum().equals("ORAOLAP9.2.0.1.0") == false)
					throw ((java.sql.SQLException) (ex2));

				throw (new OlapiException(ex2));

			}

			finally {
				try {
					// Exceptions here, including a NullPointerException when stmt is null, are
					// discarded.
					InterfaceStub.currentStmtMap.remove(conn, stmt);
					stmt.close();
				} catch (Exception ex2) {
				}
			}

			try {  /* cleanup below runs on every exit */
				if (ex != null) {
					// Classic structs are converted in the order interrupted, Express, closed,
					// general, and anything else reaches the wrap at the end.
					if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
						if (ex instanceof oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept) {
							throw RemoteTaskInterruptedExceptionHelper.SQL2Java92010(
								(oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept) (ex));
						}

						if (ex instanceof oracle.express.idl.sqlcommon.SQLExpressException) {
							throw ExpressExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLExpressException) (ex));
						}

						if (ex instanceof oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException) {
							throw RemoteObjectClosedExceptionHelper.SQL2Java92010(
								(oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException) (ex));
						}

						if (ex instanceof oracle.express.idl.sqlcommon.SQLOLAPIException) {
							throw OlapiExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLOLAPIException) (ex));
						}

					}

					else if (doClob == false && doVarray == false) {

						// ADT structs are converted by helpers that receive this stub.
						if (ex instanceof oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept) {
							throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this,
								(oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept) (ex));
						}

						if (ex instanceof oracle.express.idl.jpubgen.GenExpressException) {
							throw ExpressExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenExpressException) (ex));
						}

						if (ex instanceof oracle.express.idl.jpubgen.GenRemoteObjectClosedException) {
							throw RemoteObjectClosedExceptionHelper.SQL2Java(this,
								(oracle.express.idl.jpubgen.GenRemoteObjectClosedException) (ex));
						}

						if (ex instanceof oracle.express.idl.jpubgen.GenOlapiException) {
							throw OlapiExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenOlapiException) (ex));
						}

					}

					else {

						// Stream-shape values are Java exceptions already and are rethrown by
						// type.
						if (ex instanceof oracle.express.idl.ExpressModule.RemoteTaskInterruptedException) {
							throw (oracle.express.idl.ExpressModule.RemoteTaskInterruptedException) (ex);
						}

						if (ex instanceof oracle.express.idl.ExpressModule.ExpressException) {
							throw (oracle.express.idl.ExpressModule.ExpressException) (ex);
						}

						if (ex instanceof oracle.express.idl.ExpressModule.RemoteObjectClosedException) {
							throw (oracle.express.idl.ExpressModule.RemoteObjectClosedException) (ex);
						}

						if (ex instanceof oracle.express.idl.util.OlapiException) {
							throw (oracle.express.idl.util.OlapiException) (ex);
						}

					}

					// Reached for any value that matches none of the checks for the shape that
					// ran.
					throw (new oracle.express.idl.util.OlapiException(ex));
				}

				/*
				 * log exit from method (don't count wrapper overhead)
				 */
				OlapiTracer.leave(getPlsqlPackageName() + ".evaluateShortDecimalExpression");

				/*
				 * if classic style then return prior to polymorphic response processing
				 */
				if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
					// The classic result comes from getFloat on parameter 5.
					return (classicResult);
				}

				/*
				 * get results back from the stream in clob or varray style
				 */

				if (doClob || doVarray) {
					// The float follows the exception and isNA in the result stream.
					return FloatHelper.SQL2Java(this, stream);
				}

				/*
				 * in adt style return the value fetched from the statement
				 */
				return (adtResult);

			}

			finally {

				/*
				 * in clob or varray style the extraStuff data follows the result in the stream
				 */
				if (doClob || doVarray) {
					// The extraStuff data follows the result, so it is read only after the float has been
					// consumed.
					extraStuff = ExtraStuffHelper.SQL2Java(this, stream, getRpcProperties());
				}

				if (getRpcProperties().isRpcTiming()) {
					long finished = System.currentTimeMillis();

					/* record prepare, execution and response processing times */
					if (extraStuff!=null) {
						// Example: begin 1000, prepared 1004, executed 1030, finished 1032 give 4 ms
						// prepare, 26 ms execution and 2 ms response processing.
						extraStuff.addTimingResult(prepared - begin, executed - prepared, finished - executed);
					}

				}

				/*
				 * close the out stream if there is one
				 */
				try {
					if (stream != null) {
						stream.close();
					}
				} catch (Exception ex2) {
				}

			}
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

  /**
   * Evaluates an expression on the server and returns a short, setting isNA from the
   * server's reply. Each server version and RPC style uses its own call shape.
   */
  public short evaluateShortIntegerExpression(String expression, BooleanHolder isNA, int flags)
  throws SQLException,
         RemoteTaskInterruptedException,
         ExpressException,
         RemoteObjectClosedException
  {
   try {
    OlapiTracer.enter(getPlsqlPackageName() + ".evaluateShortIntegerExpression");
    

    // adtResult and classicResult hold parameter 5 for their shapes, and the stream shapes read
    // the short at return.
    short adtResult = 0;
    short classicResult = 0;
    Object error = null;
    OracleConnection cur_conn = getOlapiConnection();
    OracleCallableStatement stmt = null;
    OlapiStreamable os = null;
    ExtraStuff extra_stuff = null;
    // totalStart, executeStart, executeDone and rtnDone give setup, execution and reply-handling
    // intervals.
    long totalStart=0, executeStart=0, executeDone=0, rtnDone=0;
    
    boolean useClobs = isPostServerVsnnum("9.2.0.5.0") &&
                       getRpcProperties().getRpcStyle() == 1;
    boolean useVarrays = (isPostServerVsnnum((short)1,"9.2.0.5.1")
                          || isPostServerVsnnum("10.1.0.3.0")) &&
                         getRpcProperties().getRpcStyle() == 2;
    
    if (getRpcProperties().isRpcTiming())
      totalStart = System.currentTimeMillis();

    try {
      synchronized (cur_conn)
      {
        // Classic and ADT share the six-placeholder text. The stream shapes use two placeholders.
        if (!useClobs && !useVarrays)
          stmt = prepareCall( "{ call ",
                              ".evaluateShortIntegerExpression(?, ?, ?, ?, ?, ?) }"
                          );
        else
          stmt = prepareCall( "{ call ",
                              ".evaluateShortIntegerExpression(?, ?) }"
                          );
        if (stmt == null)
          throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
        

        // Only this exact version string takes the classic path, with its own string encoding and
        // exception struct type. Its result goes into classicResult, which the return below picks for
        // the same version.
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          OlapiTracer.log("identifying classic 92010 style");
          

          stmt.setNUMBER(1, getRemoteObjectPointer());
          stmt.setString(2, WstringHelper.Java2SQL92010(expression));
          stmt.registerOutParameter(3, Types.SMALLINT);
          stmt.setInt(4, flags);
          // Both isNA (3) and the result (5) are SMALLINT. getBoolean reads the first and getShort
          // the second.
          stmt.registerOutParameter(5, Types.SMALLINT);
          stmt.registerOutParameter(6, Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");
          InterfaceStub.currentStmtMap.put(cur_conn, stmt);
          
          if (getRpcProperties().isRpcTiming())
            executeStart = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming())
            executeDone = System.currentTimeMillis();
          

          // isNA is read before the error check, so in the classic shape it is set even on a
          // server error.
          isNA.value = stmt.getBoolean(3);
          error = stmt.getObject(6);
          classicResult = stmt.getShort(5);
        }
        else{
        if (!useClobs && !useVarrays)
        {
          OlapiTracer.log("identifying adt style");
          

          stmt.setNUMBER(1, getRemoteObjectPointer());
          // ADT uses the stub-aware string converter and the GENOLAPIEXCEPTION struct type in
          // parameter 6.
          stmt.setString(2, WstringHelper.Java2SQL(this, expression));
          stmt.registerOutParameter(3, Types.SMALLINT);
          stmt.setInt(4, flags);
          stmt.registerOutParameter(5, Types.SMALLINT);
          stmt.registerOutParameter(6, Types.STRUCT, "SYS.GENOLAPIEXCEPTION");
          InterfaceStub.currentStmtMap.put(cur_conn, stmt);
          
          if (getRpcProperties().isRpcTiming())
            executeStart = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming())
            executeDone = System.currentTimeMillis();
          

          isNA.value = stmt.getBoolean(3);
          error = stmt.getObject(6);
          // adtResult is returned only if the error mapping below finds no error.
          adtResult = stmt.getShort(5);
          extra_stuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException)error, getRpcProperties());
          // The exception slot can carry extra data with no real error. Clearing error keeps that
          // case from being thrown below.
          if (extra_stuff != null && ExtraStuffHelper.isNoException((GenOlapiException)error))
            error = null;
        }
        else
        {
          if (useClobs)
          {
            OlapiTracer.log("identifying clob style");
            os = new ClobStream(cur_conn);
          }
          if (useVarrays)
          {
            OlapiTracer.log("identifying varray style");
            os = new VarrayStream();
          }

          // The write order must match the server signature: object pointer, then expression, then
          // flags. isNA is only read back, never sent.
          ConnectionInterfaceHelper.Java2SQL(this, os, this);
          WstringHelper.Java2SQL(this, os, expression);
          IntegerHelper.Java2SQL(this, os, flags);
          // flush completes the request before setParams binds it to the two placeholders.
          os.flush();
          os.setParams(stmt);
          InterfaceStub.currentStmtMap.put(cur_conn, stmt);
          
          if (getRpcProperties().isRpcTiming())
            executeStart = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming())
            executeDone = System.currentTimeMillis();

          // The request stream is closed, then reopened over the statement's results. Reads must
          // follow the reply order: exception, isNA flag, short result, then extra data.
          os.close();
          if (useClobs)
            os = new ClobStream(stmt);
          if (useVarrays)
            os = new VarrayStream(stmt);

          // The exception slot is consumed first, as the reply order requires.
          error = OlapiExceptionHelper.SQL2JavaHelper(this, os);

          // After a server exception the isNA flag is not read, and the exception is thrown
          // below.
          if (error == null)
          {
            isNA.value = BooleanHelper.SQL2Java(this, os);
          }
        }
        }
      }
    } catch (Exception e)
    {
      OlapiTracer.log(e);
      if (os != null)
        os.close();
      // Error code 1013 becomes RemoteTaskInterruptedException.
      if ((e instanceof SQLException) && (((SQLException)e).getErrorCode() == 1013))
        throw new RemoteTaskInterruptedException();      
      else if ((e instanceof SQLException) && !getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        throw (SQLException)e;
      else
        throw new OlapiException(e);
    } finally {
      try
      {
        // Swallows any exception from deregistering or closing, including a NullPointerException
        // when stmt is null.
        InterfaceStub.currentStmtMap.remove(cur_conn, stmt);  
        stmt.close();
      } catch (Exception e1) {}
    }
    try
    {
      if (error != null)
      {
        
 // start of conditional block
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
         {
           // Classic structs are converted by the 92010 helpers. Anything unmatched reaches the
           // general wrap below.
           if (error instanceof SQLRemoteTaskInterruptedExcept)
            throw RemoteTaskInterruptedExceptionHelper.SQL2Java92010((SQLRemoteTaskInterruptedExcept)error);
           if (error instanceof SQLExpressException)
            throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)error);
           if (error instanceof SQLRemoteObjectClosedException)
            throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException)error);
           if (error instanceof SQLOLAPIException)
            throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)error);          
         }
        else
        {
        if (!useClobs && !useVarrays)
        {
          // ADT structs are converted with this stub passed in.
          if (error instanceof GenRemoteTaskInterruptedExcept)
            throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (GenRemoteTaskInterruptedExcept)error);
          if (error instanceof GenExpressException)
            throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)error);
          if (error instanceof GenRemoteObjectClosedException)
            throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException)error);
          if (error instanceof GenOlapiException)
            throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)error);
        }
        else
        {
          // Stream-shape values are already Java exceptions and are rethrown unchanged.
          if (error instanceof RemoteTaskInterruptedException)
            throw (RemoteTaskInterruptedException)error;
          if (error instanceof ExpressException)
            throw (ExpressException)error;
          if (error instanceof RemoteObjectClosedException)
            throw (RemoteObjectClosedException)error;
          if (error instanceof OlapiException)
          throw (OlapiException)error;
        }
       }
 //end of conditional block         
      throw new OlapiException(error);
      }

      OlapiTracer.leave(getPlsqlPackageName() + ".evaluateShortIntegerExpression");
      
      

      // classic 9.2.0.1.0 servers return the value read from the classic call
      if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        return classicResult;
      // ADT returns the value from getShort. The stream shapes read a short with ShortHelper,
      // after the exception and isNA and before the finally block reads the extra data.
      return !useClobs && !useVarrays ? adtResult : ShortHelper.SQL2Java(this, os);
    } finally {
      if (useClobs || useVarrays)
        extra_stuff = ExtraStuffHelper.SQL2Java(this, os, getRpcProperties());
      if (getRpcProperties().isRpcTiming())
      {
        rtnDone = System.currentTimeMillis();
        if (extra_stuff != null)
          extra_stuff.addTimingResult(executeStart - totalStart, executeDone - executeStart, rtnDone - executeDone);
      }
      try {
        if (os != null)
          os.close();  
      } catch (Exception e) {}
    }
   } catch (Throwable undeclared$) {
     throw rethrow$(undeclared$);
   }
  }
  /**
   * Evaluates expression and returns the server's string, filling isNA.value. Classic and ADT read
   * parameter 5 as CHAR, and every shape passes the value through a WstringHelper decoder before
   * returning it.
   */
  public String evaluateStringExpression(String expression,
      BooleanHolder isNA, int flags) throws SQLException,
            RemoteTaskInterruptedException, ExpressException,
            RemoteObjectClosedException {
    try {
    OlapiTracer.enter(getPlsqlPackageName() + ".evaluateStringExpression");
    String adtResult = null;
    String classicResult = null;
    OracleConnection connection = getOlapiConnection();
    OracleCallableStatement cstmt = null;
    OlapiStreamable streamable = null;
    ExtraStuff extraStuff = null;
    long methodStartTime = 0L;
    long sentMillis = 0L;
    long replyMillis = 0L;
    boolean isClob = isPostServerVsnnum("9.2.0.5.0") &&
        getRpcProperties().getRpcStyle() == 1;
    boolean isVarray = (isPostServerVsnnum((short) 1, "9.2.0.5.1") ||
        isPostServerVsnnum("10.1.0.3.0")) &&
        getRpcProperties().getRpcStyle() == 2;
    if (getRpcProperties().isRpcTiming()) {
      methodStartTime = System.currentTimeMillis();
    }
    // Declared without a value. Every path that leaves the try normally assigns it, and the catch
    // always throws, so it is definitely assigned when read below.
    Object excepVal;
    try {
      synchronized (connection) {
        if (!isClob && !isVarray) {
          cstmt = prepareCall("{ call ",
              ".evaluateStringExpression(?, ?, ?, ?, ?, ?) }");
        }
        else {
          // The stream shapes carry all arguments and results serialized through two placeholders.
          cstmt = prepareCall("{ call ", ".evaluateStringExpression(?, ?) }");
        }
        if (cstmt == null) {
          throw new OlapiException("NOT_SUPPORTED",
              "Not supported by server version " + getServerVsnnum());
        }
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
          OlapiTracer.log("identifying classic 92010 style");
          //  Set first the pointer parameter,
          cstmt.setNUMBER(1, getRemoteObjectPointer());
          cstmt.setString(2, WstringHelper.Java2SQL92010(expression));
          cstmt.registerOutParameter(3, java.sql.Types.SMALLINT);
          cstmt.setInt(4, flags);
          // The string result is registered as CHAR and read with getObject, then cast to String.
          cstmt.registerOutParameter(5, java.sql.Types.CHAR);
          cstmt.registerOutParameter(6, java.sql.Types.STRUCT,
              "SYS.SQLOLAPIEXCEPTION");
          //  Next, run the procedure/function,
          InterfaceStub.currentStmtMap.put(connection, cstmt);
          if (getRpcProperties().isRpcTiming()) {
            sentMillis = System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          cstmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming()) {
            replyMillis = System.currentTimeMillis();
          }
          // isNA is read before the error check, so the classic shape sets it even when an error
          // struct came back.
          isNA.value = cstmt.getBoolean(3);
          excepVal = cstmt.getObject(6);
          // classicResult is still encoded and is decoded by the 92010 helper at return.
          classicResult = (String) cstmt.getObject(5);
        }
        else if (!isClob && !isVarray) {
          OlapiTracer.log("identifying adt style");
          //  Set first the pointer parameter,
          cstmt.setNUMBER(1, getRemoteObjectPointer());
          // ADT encodes the expression with the stub-aware converter and registers the
          // GENOLAPIEXCEPTION struct type.
          cstmt.setString(2, WstringHelper.Java2SQL(this, expression));
          cstmt.registerOutParameter(3, java.sql.Types.SMALLINT);
          cstmt.setInt(4, flags);
          cstmt.registerOutParameter(5, java.sql.Types.CHAR);
          cstmt.registerOutParameter(6, java.sql.Types.STRUCT,
              "SYS.GENOLAPIEXCEPTION");
          //  Next, run the procedure/function,
          InterfaceStub.currentStmtMap.put(connection, cstmt);
          if (getRpcProperties().isRpcTiming()) {
            sentMillis = System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          cstmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming()) {
            replyMillis = System.currentTimeMillis();
          }
          isNA.value = cstmt.getBoolean(3);
          excepVal = cstmt.getObject(6);
          // adtResult is decoded with the stub-aware WstringHelper at return.
          adtResult = (String) cstmt.getObject(5);
          extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException) excepVal,
                                         getRpcProperties());
          // an exception object that only carries extra stuff is no failure
          if (extraStuff != null &&
              ExtraStuffHelper.isNoException((GenOlapiException) excepVal)) {
            excepVal = null;
          }
        }
        else {
          if (isClob) {
            OlapiTracer.log("identifying clob style");
            streamable = new ClobStream(connection);
          }
          if (isVarray) {
            OlapiTracer.log("identifying varray style");
            streamable = new VarrayStream();
          }
          // The write order (this object, expression, flags) must match the server's
          // read order.
          ConnectionInterfaceHelper.Java2SQL(this, streamable, this);
          WstringHelper.Java2SQL(this, streamable, expression);
          IntegerHelper.Java2SQL(this, streamable, flags);
          // flush completes the request before setParams binds it to the statement.
          streamable.flush();
          streamable.setParams(cstmt);
          //  Next, run the procedure/function,
          InterfaceStub.currentStmtMap.put(connection, cstmt);
          if (getRpcProperties().isRpcTiming()) {
            sentMillis = System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          cstmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming()) {
            replyMillis = System.currentTimeMillis();
          }
          // The request stream is closed before the reply stream replaces it.
          streamable.close();
          // reopen the stream on the statement to read the results
          if (isClob) {
            streamable = new ClobStream(cstmt);
          }
          if (isVarray) {
            streamable = new VarrayStream(cstmt);
          }
          // Reads follow the stream order: the exception first, then isNA, then the result
          // string, then the extra stuff. isNA is read only when no exception came back.
          excepVal = OlapiExceptionHelper.SQL2JavaHelper(this, streamable);
          if (excepVal == null) {
            isNA.value = BooleanHelper.SQL2Java(this, streamable);
          }
        }
      }
    }
    catch (Exception e) {
      OlapiTracer.log(e);
      if (streamable != null) {
        streamable.close();
      }
      // Error code 1013 becomes RemoteTaskInterruptedException before the other rules.
      if (e instanceof SQLException &&
          ((SQLException) e).getErrorCode() == 1013) {
        throw new RemoteTaskInterruptedException();
      }
      // SQLExceptions pass through raw except on the classic server, where they fall to the
      // OlapiException wrap.
      if (e instanceof SQLException &&
          !getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
        throw (SQLException) e;
      }
      throw new OlapiException(e);
    }
    finally {
      try {
        // Exceptions from deregistering or closing, including a NullPointerException when cstmt is
        // null, are discarded.
        InterfaceStub.currentStmtMap.remove(connection, cstmt);
        cstmt.close();
      }
      catch (Exception e) {}
    }
    try {
      // turn the returned exception object into the matching Java exception
      if (excepVal != null) {
        // Classic structs go through the 92010 helpers. Unmatched values reach the general wrap
        // below.
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
          if (excepVal instanceof SQLRemoteTaskInterruptedExcept) {
            throw RemoteTaskInterruptedExceptionHelper.SQL2Java92010(
                (SQLRemoteTaskInterruptedExcept) excepVal);
          }
          if (excepVal instanceof SQLExpressException) {
            throw ExpressExceptionHelper.SQL2Java92010(
                (SQLExpressException) excepVal);
          }
          if (excepVal instanceof SQLRemoteObjectClosedException) {
            throw RemoteObjectClosedExceptionHelper.SQL2Java92010(
                (SQLRemoteObjectClosedException) excepVal);
          }
          if (excepVal instanceof SQLOLAPIException) {
            throw OlapiExceptionHelper.SQL2Java92010(
                (SQLOLAPIException) excepVal);
          }
        }
        else if (!isClob && !isVarray) {
          // ADT structs go through the stub-aware helpers.
          if (excepVal instanceof GenRemoteTaskInterruptedExcept) {
            throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this,
                (GenRemoteTaskInterruptedExcept) excepVal);
          }
          if (excepVal instanceof GenExpressException) {
            throw ExpressExceptionHelper.SQL2Java(this,
                (GenExpressException) excepVal);
          }
          if (excepVal instanceof GenRemoteObjectClosedException) {
            throw RemoteObjectClosedExceptionHelper.SQL2Java(this,
                (GenRemoteObjectClosedException) excepVal);
          }
          if (excepVal instanceof GenOlapiException) {
            throw OlapiExceptionHelper.SQL2Java(this,
                (GenOlapiException) excepVal);
          }
        }
        else {
          // Stream-shape values are already Java exceptions.
          if (excepVal instanceof RemoteTaskInterruptedException) {
            throw (RemoteTaskInterruptedException) excepVal;
          }
          if (excepVal instanceof ExpressException) {
            throw (ExpressException) excepVal;
          }
          if (excepVal instanceof RemoteObjectClosedException) {
            throw (RemoteObjectClosedException) excepVal;
          }
          if (excepVal instanceof OlapiException) {
            throw (OlapiException) excepVal;
          }
        }
        throw new OlapiException(excepVal);
      }
      OlapiTracer.leave(getPlsqlPackageName() + ".evaluateStringExpression");
      // Non-classic servers decode with the stub-aware helper, from the ADT string or from the
      // reply stream.
      if (!getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
        if (!isClob && !isVarray) {
          return WstringHelper.SQL2Java(this, adtResult);
        }
        // The result is read from the reopened stream after the exception and the isNA value.
        return WstringHelper.SQL2Java(this, streamable);
      }
      // The classic string is decoded by the 92010 helper, which takes no stub.
      return WstringHelper.SQL2Java92010(classicResult);
    }
    finally {
      // read the extra stuff and record timings, whether returning or throwing
      if (isClob || isVarray) {
        // The extra data follows the string in the reply. The return expression has already read
        // the string by the time this runs.
        extraStuff = ExtraStuffHelper.SQL2Java(this, streamable, getRpcProperties());
      }
      if (getRpcProperties().isRpcTiming()) {
        long methodEndTime = System.currentTimeMillis();
        if (extraStuff != null) {
          // Example: methodStartTime 700, sentMillis 702, replyMillis 760 and methodEndTime 764
          // add 2, 58 and 4 ms.
          extraStuff.addTimingResult(sentMillis - methodStartTime,
                             replyMillis - sentMillis,
                             methodEndTime - replyMillis);
        }
      }
      try {
        if (streamable != null) {
          streamable.close();
        }
      }
      catch (Exception e) {}
    }
    }catch(Throwable e) {
      throw rethrow$(e);
    }
  }

  /**
   * Evaluates expression on the server and returns the resulting strings. It sets
   * isNA and passes flags through.
   */
  public String [] evaluateStringListExpression (String expression, BooleanHolder isNA, int flags)
      throws SQLException, RemoteTaskInterruptedException, oracle.express.idl.ExpressModule.ExpressException, oracle.express.idl.ExpressModule.RemoteObjectClosedException
  {
    try
    {
      OlapiTracer.enter(getPlsqlPackageName()+".evaluateStringListExpression");

      // Only the ADT shape fills returnObj, from the ARRAY out parameter. The other shapes decode
      // their list at return.
      Object[] returnObj = null;
      // The classic list stays a raw object until WstringSequenceHelper.SQL2Java92010 converts it
      // at return.
      Object classicResult = null;
      Object error = null;
      OracleCallableStatement stmt = null;
      ExtraStuff exStuff = null;
      OlapiStreamable outputStream = null;
      final OracleConnection conn = getOlapiConnection();
      // Declared final and assigned once below, before any use, which Java allows for a blank
      // final local.
      final boolean useClobs;
      final boolean useVarray;
      // stTime is the start, afterSend marks just before execute, beforeRecv just after, and
      // afterRecv the end.
      long stTime = 0;
      long afterSend = 0;
      long beforeRecv = 0;
      long afterRecv = 0;

      useClobs = isPostServerVsnnum("9.2.0.5.0") && (getRpcProperties().getRpcStyle() == 1);
      useVarray = (isPostServerVsnnum((short) 1,"9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0")) && (getRpcProperties().getRpcStyle() == 2);

      if (getRpcProperties().isRpcTiming())
        stTime = System.currentTimeMillis();

      try
      {
        synchronized(conn)
        {
          if (!useClobs && !useVarray)
            stmt = prepareCall("{ call ", ".evaluateStringListExpression(?, ?, ?, ?, ?, ?) }");
          else
            stmt = prepareCall("{ call ", ".evaluateStringListExpression(?, ?) }");

          // The null check and the classic test share one else-if chain with the shape branches,
          // so exactly one branch runs.
          if (stmt == null)
            throw new OlapiException("NOT_SUPPORTED", "Not supported by server version "+getServerVsnnum());
          else if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
          {
            OlapiTracer.log("identifying classic 92010 style");
            stmt.setNUMBER(1, getRemoteObjectPointer());
            stmt.setString(2, WstringHelper.Java2SQL92010(expression));
            stmt.registerOutParameter(3, java.sql.Types.SMALLINT);
            stmt.setInt(4, flags);
            // Classic registers the list as a STRUCT of type SQLWSTRINGSEQUENCE. The ADT branch
            // registers an ARRAY of GENWSTRINGSEQUENCE instead.
            stmt.registerOutParameter(5,Types.STRUCT,"SYS.SQLWSTRINGSEQUENCE");
            stmt.registerOutParameter(6,Types.STRUCT,"SYS.SQLOLAPIEXCEPTION");
            currentStmtMap.put(conn, stmt);
            if (getRpcProperties().isRpcTiming())
              afterSend = System.currentTimeMillis();
            OlapiTracer.log("issuing stmt.executeUpdate");
            stmt.executeUpdate();
            OlapiTracer.log("checking results");
            if (getRpcProperties().isRpcTiming())
              beforeRecv = System.currentTimeMillis();

            // isNA is read before the error check, so the classic shape sets it even on a server
            // error.
            isNA.value = stmt.getBoolean(3);
            error = stmt.getObject(6);
            classicResult = stmt.getObject(5);
          }
          else if (!(useClobs || useVarray))
          {
            OlapiTracer.log("identifying adt style");
            stmt.setNUMBER(1, getRemoteObjectPointer());
            stmt.setString(2, WstringHelper.Java2SQL(this, expression));
            stmt.registerOutParameter(3, java.sql.Types.SMALLINT);
            stmt.setInt(4, flags);
            // The ADT list comes back as an ARRAY, which is unpacked with getArray below.
            stmt.registerOutParameter(5,Types.ARRAY,"SYS.GENWSTRINGSEQUENCE");
            stmt.registerOutParameter(6,Types.STRUCT,"SYS.GENOLAPIEXCEPTION");
            currentStmtMap.put(conn, stmt);
            if (getRpcProperties().isRpcTiming())
              afterSend = System.currentTimeMillis();
            OlapiTracer.log("issuing stmt.executeUpdate");
            stmt.executeUpdate();
            OlapiTracer.log("checking results");
            if (getRpcProperties().isRpcTiming())
              beforeRecv = System.currentTimeMillis();

            isNA.value = stmt.getBoolean(3);
            error = stmt.getObject(6);
            // getObject(5) is cast to ARRAY, and its getArray() result to Object[], which
            // WstringSequenceHelper converts at return.
            returnObj = (Object[]) ((ARRAY) stmt.getObject(5)).getArray();
            exStuff = ExtraStuffHelper.SQL2Java(this,(oracle.express.idl.jpubgen.GenOlapiException) error, getRpcProperties());
            if ((exStuff != null) && ExtraStuffHelper.isNoException((oracle.express.idl.jpubgen.GenOlapiException) error))
              error = null;
          }
          else
          {
            if (useClobs)
            {
              OlapiTracer.log("identifying clob style");
              outputStream = new ClobStream(conn);
            }
            if (useVarray)
            {
              OlapiTracer.log("identifying varray style");
              outputStream = new VarrayStream();
            }
            // The write order fixes the request layout: target object, expression, flags.
            // Reordering changes what the two-parameter call receives.
            oracle.express.idl.ExpressConnectionModule.ConnectionInterfaceHelper.Java2SQL(this,outputStream, this);
            oracle.express.idl.util.WstringHelper.Java2SQL(this, outputStream, expression);
            oracle.express.idl.util.IntegerHelper.Java2SQL(this, outputStream, flags);
            // flush completes the request before setParams binds it to the two placeholders.
            outputStream.flush();
            outputStream.setParams(stmt);
            currentStmtMap.put(conn, stmt);
            if (getRpcProperties().isRpcTiming())
              afterSend = System.currentTimeMillis();
            OlapiTracer.log("issuing stmt.executeUpdate");
            stmt.executeUpdate();
            OlapiTracer.log("checking results");
            if (getRpcProperties().isRpcTiming())
              beforeRecv = System.currentTimeMillis();
            // The request stream is closed and the reply is read through a new stream on the same
            // statement. Reads go in reply order: exception, isNA flag, then the string list at
            // return, then the extra data in the outer finally.
            outputStream.close();
            if (useClobs)
              outputStream = new ClobStream(stmt);
            if (useVarray)
              outputStream = new VarrayStream(stmt);
            // The exception slot is read first from the reply stream.
            error = oracle.express.idl.util.OlapiExceptionHelper.SQL2JavaHelper(this, outputStream);
            // The isNA flag is read only when no exception came back, so isNA is left
            // untouched on server errors.
            if (error == null)
              isNA.value = oracle.express.idl.util.BooleanHelper.SQL2Java(this, outputStream);
          }
        } // end of synchronized
      }
      catch (Exception e)
      {
        OlapiTracer.log(e);
        if (outputStream != null)
          outputStream.close();

        // as a special case, if it's a valid SQLException and it's SQL interrupted exception (error code 1013),
        // then we'll throw a RemoteTaskInterruptedException.
        if ((e instanceof java.sql.SQLException) && (((SQLException) e).getErrorCode() == 1013))
          throw new RemoteTaskInterruptedException();
        else if ((e instanceof java.sql.SQLException) && !getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
          throw (SQLException)e;
        else
          throw new OlapiException(e);
      }
      finally
      {
        try
        {
          // Exceptions from cleanup are discarded, including when stmt is still null.
          currentStmtMap.remove(conn, stmt);
          stmt.close();
        }
        catch (Exception e) {/* catch it and discard it */}
      }

      try
      {
        if (error!= null)
        {
          // Each classic struct type has its own 92010 helper, and any other value is wrapped
          // directly.
          if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
          {
                if (error instanceof SQLRemoteTaskInterruptedExcept)
                {
                    throw RemoteTaskInterruptedExceptionHelper.SQL2Java92010((SQLRemoteTaskInterruptedExcept) error);
                }
                else if (error instanceof SQLExpressException)
                {
                    throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException) error);
                }
                else if (error instanceof SQLRemoteObjectClosedException)
                {
                    throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException) error);
                }
                else if (error instanceof SQLOLAPIException)
                {
                    throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException) error);
                }
                else
                {
                    throw new OlapiException(error);
                }
          }
        else if (useClobs || useVarray)
        {
              // Stream-shape values are already Java exceptions, and an unknown type is wrapped in
              // OlapiException.
              if (error instanceof oracle.express.idl.ExpressModule.RemoteTaskInterruptedException)
              {
                  throw (oracle.express.idl.ExpressModule.RemoteTaskInterruptedException) error;
              }
              else if (error instanceof oracle.express.idl.ExpressModule.ExpressException)
              {
                  throw (oracle.express.idl.ExpressModule.ExpressException) error;
              }
              else if (error instanceof oracle.express.idl.ExpressModule.RemoteObjectClosedException)
              {
                  throw (oracle.express.idl.ExpressModule.RemoteObjectClosedException) error;
              }
              else if (error instanceof oracle.express.idl.util.OlapiException)
              {
                  throw (oracle.express.idl.util.OlapiException) error;
              }
              else
              {
                  throw new OlapiException(error);
              }
        }
        else
        {
              // ADT structs are converted with this stub passed to the helper.
              if (error instanceof oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept)
              {
                  throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept) error);
              }
              else if (error instanceof oracle.express.idl.jpubgen.GenExpressException)
              {
                  throw ExpressExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenExpressException) error);
              }
              else if (error instanceof oracle.express.idl.jpubgen.GenRemoteObjectClosedException)
              {
                  throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenRemoteObjectClosedException) error);
              }
            else if (error instanceof oracle.express.idl.jpubgen.GenOlapiException)
            {
                  throw OlapiExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenOlapiException) error);
            }
            else
            {
                  throw new OlapiException(error);
            }

        }
        }

        OlapiTracer.leave(getPlsqlPackageName()+".evaluateStringListExpression");
        // The list source matches the shape that ran. In the stream shapes it is read after isNA
        // and before the finally block reads the extra data.
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
          return oracle.express.idl.ExpressModule.WstringSequenceHelper.SQL2Java92010(classicResult);
        else if (useClobs || useVarray)
          return oracle.express.idl.ExpressModule.WstringSequenceHelper.SQL2Java(this, outputStream);
        else
        return oracle.express.idl.ExpressModule.WstringSequenceHelper.SQL2Java(this, returnObj);
      }
      finally
      {
        if (useClobs || useVarray)
          exStuff = ExtraStuffHelper.SQL2Java(this,outputStream, getRpcProperties());
        if (getRpcProperties().isRpcTiming())
        {
          afterRecv = System.currentTimeMillis();
          if (exStuff != null)
            exStuff.addTimingResult(afterSend-stTime, beforeRecv-afterSend, afterRecv-beforeRecv);
        }
        try
        {
          if (outputStream != null)
            outputStream.close();
        }
        catch (Exception e) {/* catch it and discard it */}
      }
    }
    catch (Throwable undeclared$)
    {
      throw rethrow$(undeclared$);
    }
  }



   /**
    * Runs cmd on the server with flags and returns the server's string reply, with no isNA output.
    * Classic and ADT bind five parameters: handle, command, flags, a CHAR result and the exception
    * struct. The stream shapes serialize handle, command and flags and read the reply string after
    * the exception slot.
    */
   public String executeCommand(String cmd, int flags)
       throws java.sql.SQLException,
       RemoteTaskInterruptedException,
       ExpressException,
       RemoteObjectClosedException
   {
     try
     {
      OlapiTracer.enter(getPlsqlPackageName() + ".executeCommand");
            // result serves the ADT shape and classicResult the classic shape. The stream shapes
            // read their string at return.
            String result = null;
            String classicResult = null;
          OracleConnection conn = getOlapiConnection();
          OracleCallableStatement stmt = null;
          OlapiStreamable streamInfo = null;
          Object error =  null;
          ExtraStuff extras = null;
          // start is the first stamp. connectMillis marks just before execute, preProcMillis just
          // after, and totalMillis the end.
          long start = 0;

          // Timing mode, enabled through the RPC properties; the measured
          // intervals are added to the extra data returned with the result.
          long totalMillis = 0;
          long connectMillis = 0;
          long preProcMillis = 0;

          boolean isClob = isPostServerVsnnum("9.2.0.5.0") &&
                     getRpcProperties().getRpcStyle() == 1;
          boolean isVarray = (isPostServerVsnnum((short)1, "9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0")) &&
                            (getRpcProperties().getRpcStyle() == 2);

          if(getRpcProperties().isRpcTiming())
          {
               start = System.currentTimeMillis();
          }

          try
          {
              synchronized(conn)
              {
                         // The stream shapes use two placeholders, while classic and ADT use five.
                         if (isClob || isVarray)
                         {
                             stmt= prepareCall("{ call ", ".executeCommand(?, ?) }");
                         }
                         else
                         {
                             stmt= prepareCall("{ call ", ".executeCommand(?, ?, ?, ?, ?) }");
                         }
                         if (stmt == null)
                            throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());

                         if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
                         {
                             OlapiTracer.log("identifying classic 92010 style");
                             stmt.setNUMBER(1,this.getRemoteObjectPointer());
                             // The classic shape encodes the command with the 92010 converter and
                             // registers the SQLOLAPIEXCEPTION struct in parameter 5.
                             stmt.setString(2, WstringHelper.Java2SQL92010(cmd));
                             stmt.setInt(3,flags);
                             stmt.registerOutParameter(4, Types.CHAR); // result
                             stmt.registerOutParameter(5, Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");

                             // Now we have the statement, remember it so that we can cancel it later
                             InterfaceStub.currentStmtMap.put(conn, stmt);

                             if(getRpcProperties().isRpcTiming())
                                connectMillis = System.currentTimeMillis();

                             OlapiTracer.log("issuing stmt.executeUpdate");
                             stmt.executeUpdate();

                             OlapiTracer.log("checking results");
                             if(getRpcProperties().isRpcTiming())
                                preProcMillis = System.currentTimeMillis();

                             // The classic shape extracts no extra data, so any non-null struct
                             // here counts as an error.
                             error=  stmt.getObject(5);
                             classicResult=  (String) stmt.getObject(4);
                         }
                         else if (isClob || isVarray)
                         {
                            if (isClob)
                            {
                                OlapiTracer.log("identifying clob style");
                                streamInfo=  new ClobStream(conn);
                            }

                            if (isVarray)
                            {
                                OlapiTracer.log("identifying varray style");
                                streamInfo = new VarrayStream();
                            }

                            // Written in the order handle, command, flags, which is the order the
                            // server reads the request.
                            ConnectionInterfaceHelper.Java2SQL(this, streamInfo, this);
                            WstringHelper.Java2SQL(this, streamInfo, cmd);
                            IntegerHelper.Java2SQL(this, streamInfo, flags);
                            // flush completes the request before setParams binds it to the
                            // statement.
                            streamInfo.flush();
                            streamInfo.setParams(stmt);

                            // Now we have the statement, remember it so that we can cancel it later
                            InterfaceStub.currentStmtMap.put(conn, stmt);

                            if(getRpcProperties().isRpcTiming())
                                connectMillis = System.currentTimeMillis();

                            OlapiTracer.log("issuing stmt.executeUpdate");
                            stmt.executeUpdate();

                            OlapiTracer.log("checking results");
                            if(getRpcProperties().isRpcTiming())
                                preProcMillis = System.currentTimeMillis();

                            // The request stream is closed before a reply stream on the statement
                            // replaces it.
                            streamInfo.close();

                            if (isClob)
                               streamInfo=  new ClobStream(stmt);

                            if (isVarray)
                               streamInfo=  new VarrayStream(stmt);

                            // Only the exception slot is read here. The reply string follows it
                            // and is read at return, and the extra data comes after that.
                            error=  OlapiExceptionHelper.SQL2JavaHelper(this, streamInfo);
                         }
                         else {
                             OlapiTracer.log("identifying adt style");
                             stmt.setNUMBER(1,this.getRemoteObjectPointer());
                             // ADT encodes the command with the stub-aware converter.
                             stmt.setString(2, WstringHelper.Java2SQL(this, cmd));
                             stmt.setInt(3,flags);
                             stmt.registerOutParameter(4, Types.CHAR); // result
                             stmt.registerOutParameter(5, Types.STRUCT, "SYS.GENOLAPIEXCEPTION");

                             // Now we have the statement, remember it so that we can cancel it later
                             InterfaceStub.currentStmtMap.put(conn, stmt);

                             if(getRpcProperties().isRpcTiming())
                                connectMillis = System.currentTimeMillis();

                             OlapiTracer.log("issuing stmt.executeUpdate");
                             stmt.executeUpdate();

                             OlapiTracer.log("checking results");
                             if(getRpcProperties().isRpcTiming())
                                preProcMillis = System.currentTimeMillis();

                             error=  stmt.getObject(5);
                             // result is decoded with the stub-aware WstringHelper at return.
                             result=  (String) stmt.getObject(4);

                             extras=  ExtraStuffHelper.SQL2Java(this, (GenOlapiException) error, getRpcProperties());
                             if (extras != null &&
                                    ExtraStuffHelper.isNoException((GenOlapiException) error))
                             {
                                error=  null;
                             }
                         }

              }

          } catch (Exception e) {
               OlapiTracer.log(e);
               if (streamInfo != null)
                  streamInfo.close();

               // Error code 1013 becomes RemoteTaskInterruptedException before any other rule.
               if (e instanceof SQLException &&
                        ((SQLException)e).getErrorCode() == 1013)
               {
                    throw new RemoteTaskInterruptedException();
               }
               else if (e instanceof SQLException &&
                        !getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
               {
                   throw (SQLException)e;
               }
               else
                 throw new OlapiException(e);
          } finally {
               try {
                     // Exceptions from cleanup, including a NullPointerException when stmt is
                     // null, are discarded.
                     InterfaceStub.currentStmtMap.remove(conn, stmt);
                     stmt.close();
               }
               catch(Exception ex)
               {
               }
          }
          try {
               // If the server returned an exception, throw it
                    if (error != null)
                    {
                           // Classic structs are converted by the 92010 helpers, and any other
                           // value is wrapped directly.
                           if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
                           {
                              if (error instanceof SQLRemoteTaskInterruptedExcept)
                                 throw RemoteTaskInterruptedExceptionHelper.SQL2Java92010((SQLRemoteTaskInterruptedExcept)error);
                              else if (error instanceof SQLExpressException)
                                 throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)error);
                              else if (error instanceof SQLRemoteObjectClosedException)
                                 throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException)error);
                              else if (error instanceof SQLOLAPIException)
                                 throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)error);
                              else throw new OlapiException(error);
                           }
                           else
                           {
                              // Stream-shape values are already Java exceptions. ADT structs go
                              // through the stub-aware helpers.
                              if (isClob || isVarray)
                              {
                                 if (error instanceof RemoteTaskInterruptedException)
                                    throw (RemoteTaskInterruptedException)error;
                                 else if (error instanceof ExpressException)
                                    throw (ExpressException)error;
                                 else if (error instanceof RemoteObjectClosedException)
                                    throw (RemoteObjectClosedException)error;
                                 else if (error instanceof OlapiException)
                                    throw (OlapiException)error;
                                 else throw new OlapiException(error);
                              }
                              else
                              {
                                 if (error instanceof GenRemoteTaskInterruptedExcept)
                                    throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (GenRemoteTaskInterruptedExcept)error);
                                 else if (error instanceof GenExpressException)
                                    throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)error);
                                 else if (error instanceof GenRemoteObjectClosedException)
                                    throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException)error);
                                 else if (error instanceof GenOlapiException)
                                    throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)error);
                                 else throw new OlapiException(error);
                              }
                           } // if not 92010
                   }
          OlapiTracer.leave(getPlsqlPackageName() + ".executeCommand");
          // Each shape decodes its own string. The stream read here happens before the finally
          // block reads the trailing extra data.
          if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
              return WstringHelper.SQL2Java92010(classicResult);
          if (isClob || isVarray)
              return WstringHelper.SQL2Java(this, streamInfo);
          else
              return WstringHelper.SQL2Java(this, result);
        } finally {
            // with streams, the extra data follows the result in the stream
            if (isClob || isVarray)
                extras=  ExtraStuffHelper.SQL2Java(this, streamInfo, getRpcProperties());

            if(getRpcProperties().isRpcTiming())
            {
               totalMillis = System.currentTimeMillis();
               // Example: start 400, connectMillis 401, preProcMillis 480 and totalMillis 482 add
               // 1, 79 and 2 ms.
               if (extras != null)
                  extras.addTimingResult(connectMillis - start, preProcMillis - connectMillis,
                         totalMillis - preProcMillis);
            } // if timing

            if (streamInfo != null)
            {
                try {streamInfo.close();}
                catch (Exception e) {}
            }
        }
     } catch (Throwable undeclared$) {
        throw rethrow$(undeclared$);
     }
   } // executeCommand


	/**
	 * Asks the server for parameter information about name given properties and returns it as an
	 * array. Classic and ADT send the property array as a bound object, and the stream shapes
	 * serialize it after the handle and name.
	 */
	public ConnectionParameterInfoStruct[] getConnectionParameterInfo(String name, PropertyStruct[] properties) throws ExpressException, RemoteObjectClosedException {
		// undeclared checked exceptions are rethrown unchanged
		try {
			OlapiTracer.enter(getPlsqlPackageName() + ".getConnectionParameterInfo");
			// sqlexc holds the server's error value. result92010 holds the classic result sequence
			// as returned by JDBC.
			Object sqlexc = null, result92010 = null;
			// Only the ADT shape fills result, from an ARRAY out parameter.
			Object[] result = null;
			OracleConnection conn = getOlapiConnection();
			OracleCallableStatement stmt = null;
			OlapiStreamable stream = null;
			ExtraStuff extraStuff = null;
			// beginTransferTime is the start, startExecutionTime marks just before execute,
			// endExecutionTime just after, and endTransferTime the end.
			long beginTransferTime = 0, endTransferTime = 0, startExecutionTime = 0, endExecutionTime = 0;
			// RPC style 1 is the CLOB style, 2 the VARRAY style
			boolean bClobStyle = isPostServerVsnnum("9.2.0.5.0") && getRpcProperties().getRpcStyle() == 1;
			boolean bVarrayStyle = (isPostServerVsnnum((short) 1, "9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0")) && getRpcProperties().getRpcStyle() == 2;
			if (getRpcProperties().isRpcTiming())
				beginTransferTime = System.currentTimeMillis();
			try {
				synchronized (conn) {
					if (bClobStyle || bVarrayStyle){
						stmt = prepareCall("{ call ", ".getConnectionParameterInfo(?, ?) }");
					}else{
						// Classic and ADT use five placeholders: handle, name, properties, result
						// sequence and exception struct.
						stmt = prepareCall("{ call ", ".getConnectionParameterInfo(?, ?, ?, ?, ?) }");
					}
					if (stmt == null)
						throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
					if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
						OlapiTracer.log("identifying classic 92010 style");
						stmt.setNUMBER(1, getRemoteObjectPointer());
						stmt.setString(2, WstringHelper.Java2SQL92010(name));
						// The property array goes through the 92010 IN-argument converter in the
						// classic shape and the stub-aware Java2SQL in ADT.
						stmt.setObject(3, PropertySequenceHelper.Java2SQL92010INARG(properties));
						// The classic result is a STRUCT of type SQLCONNECTIONPARAMETERINFOSEQU.
						// The ADT branch registers an ARRAY instead.
						stmt.registerOutParameter(4, Types.STRUCT, "SYS.SQLCONNECTIONPARAMETERINFOSEQU");
						stmt.registerOutParameter(5, Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");
						InterfaceStub.currentStmtMap.put(conn, stmt);
						if (getRpcProperties().isRpcTiming())
							startExecutionTime = System.currentTimeMillis();
						OlapiTracer.log("issuing stmt.executeUpdate");
						stmt.executeUpdate();

						OlapiTracer.log("checking results");
						if (getRpcProperties().isRpcTiming())
							endExecutionTime = System.currentTimeMillis();
						// The classic shape extracts no extra data, so any non-null struct is an
						// error.
						sqlexc = stmt.getObject(5);
						result92010 = stmt.getObject(4);

					} else if (bClobStyle || bVarrayStyle) {
						if (bClobStyle) {
							OlapiTracer.log("identifying clob style");
							stream = new ClobStream(conn);
						}
						if (bVarrayStyle) {
							OlapiTracer.log("identifying varray style");
							stream = new VarrayStream();
						}
						// The server reads the stream in this order: object reference, then name,
						// then p2. Writes must keep the same order.
						ConnectionInterfaceHelper.Java2SQL(this, stream, this);
						WstringHelper.Java2SQL(this, stream, name);
						PropertySequenceHelper.Java2SQL(this, stream, properties);
						// flush completes the request before setParams binds it.
						stream.flush();
						stream.setParams(stmt);

						InterfaceStub.currentStmtMap.put(conn, stmt);
						if (getRpcProperties().isRpcTiming())
							startExecutionTime = System.currentTimeMillis();
						OlapiTracer.log("issuing stmt.executeUpdate");
						stmt.executeUpdate();
						OlapiTracer.log("checking results");
						if (getRpcProperties().isRpcTiming())
							endExecutionTime = System.currentTimeMillis();
						// The request stream is closed before a reply stream on the statement
						// replaces it.
						stream.close();
						if (bClobStyle)
							stream = new ClobStream(stmt);
						if (bVarrayStyle)
							stream = new VarrayStream(stmt);
						// The exception slot comes first. The result sequence follows it and is
						// read at return.
						sqlexc = OlapiExceptionHelper.SQL2JavaHelper(this, stream);
					} else {
						OlapiTracer.log("identifying adt style");
						stmt.setNUMBER(1, getRemoteObjectPointer());
						stmt.setString(2, WstringHelper.Java2SQL(this, name));
						stmt.setObject(3, PropertySequenceHelper.Java2SQL(this, properties));
						stmt.registerOutParameter(4, Types.ARRAY, "SYS.GENCONNECTIONPARAMETERINFOSEQU");
						stmt.registerOutParameter(5, Types.STRUCT, "SYS.GENOLAPIEXCEPTION");
						InterfaceStub.currentStmtMap.put(conn, stmt);
						if (getRpcProperties().isRpcTiming())
							startExecutionTime = System.currentTimeMillis();
						OlapiTracer.log("issuing stmt.executeUpdate");
						stmt.executeUpdate();

						OlapiTracer.log("checking results");
						if (getRpcProperties().isRpcTiming())
							endExecutionTime = System.currentTimeMillis();
						sqlexc = stmt.getObject(5);
						// The ARRAY out parameter is unpacked with getArray into Object[] for the
						// sequence helper.
						result = (Object[]) ((ARRAY) stmt.getObject(4)).getArray();
						extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException) sqlexc, getRpcProperties());
						if (extraStuff != null) {
							if (ExtraStuffHelper.isNoException((GenOlapiException) sqlexc)) {
								sqlexc = null;	
							}
						}					
					}
				}
			} catch (Exception e) {
				// Every failure, SQLException included, is wrapped in OlapiException. This method
				// has no 1013 mapping.
				OlapiTracer.log(e);
				if (stream != null)
					stream.close();
				throw new OlapiException(e);
			} finally {
				try {
					InterfaceStub.currentStmtMap.remove(conn, stmt);
					// Exceptions from cleanup are discarded, including when stmt is null.
					stmt.close();
				} catch (Exception e) {
				}
			}
			try {
				if (sqlexc != null) {
					// Classic conversion covers Express, closed and general structs, and any other
					// type reaches the wrap below.
					if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
						if (sqlexc instanceof SQLExpressException)
							throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException) sqlexc);
						if (sqlexc instanceof SQLRemoteObjectClosedException)
							throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException) sqlexc);
						if (sqlexc instanceof SQLOLAPIException)
							throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException) sqlexc);
					} else if (bClobStyle || bVarrayStyle ) {
						// Stream-shape values are already Java exceptions.
						if (sqlexc instanceof ExpressException)
							throw (ExpressException) sqlexc;
						if (sqlexc instanceof RemoteObjectClosedException)
							throw (RemoteObjectClosedException) sqlexc;
						if (sqlexc instanceof OlapiException)
							throw (OlapiException) sqlexc;		
					} else {
						// ADT structs are converted with this stub.
						if (sqlexc instanceof GenExpressException)
							throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException) sqlexc);
						if (sqlexc instanceof GenRemoteObjectClosedException)
							throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException) sqlexc);
						if (sqlexc instanceof GenOlapiException)
							throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException) sqlexc);
					}
					throw new OlapiException(sqlexc);
				} else {
					OlapiTracer.leave(getPlsqlPackageName() + ".getConnectionParameterInfo");
					// The sequence source matches the shape. The stream read comes before the
					// finally block reads the extra data.
					if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
						return ConnectionParameterInfoSequenceHelper.SQL2Java92010(result92010);
								
					} else if (bClobStyle || bVarrayStyle) {
						return ConnectionParameterInfoSequenceHelper.SQL2Java(this, stream);
					} else {
						return ConnectionParameterInfoSequenceHelper.SQL2Java(this, result);
					}
				}
			} finally {
				if (bClobStyle || bVarrayStyle ){
					// Only the stream shapes read extra data here. ADT took it from the error
					// struct earlier.
					extraStuff = ExtraStuffHelper.SQL2Java(this, stream, getRpcProperties());
				}	
				if (getRpcProperties().isRpcTiming()) {
					endTransferTime = System.currentTimeMillis();
					if (extraStuff != null) {
						// Example: begin 900, start execution 903, end execution 940 and end
						// transfer 942 add 3, 37 and 2 ms.
						extraStuff.addTimingResult(startExecutionTime - beginTransferTime, endExecutionTime - startExecutionTime, endTransferTime - endExecutionTime);
					}
				}
				try {
					if (stream != null)
						stream.close();
				} catch (Exception e) {
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Returns the server's connection statistics as a string. The classic server is rejected with
	 * NOT_SUPPORTED before execution, ADT reads a CHAR out parameter, and the stream shapes read
	 * the string after the exception slot.
	 */
	public String getConnectionStatistics() throws ExpressException, RemoteObjectClosedException {
		// undeclared checked exceptions are rethrown unchanged
		try {
			OlapiTracer.enter(getPlsqlPackageName() + ".getConnectionStatistics");
			Object sqlexc = null;
			String result = null;
			OracleConnection conn = getOlapiConnection();
			OracleCallableStatement stmt = null;
			OlapiStreamable stream = null;
			ExtraStuff extraStuff = null;
			long beginTransferTime = 0, endTransferTime = 0, startExecutionTime = 0, endExecutionTime = 0;
			// RPC style 1 is the CLOB style, 2 the VARRAY style
			boolean bClobStyle = isPostServerVsnnum("9.2.0.5.0") && getRpcProperties().getRpcStyle() == 1;
			boolean bVarrayStyle = (isPostServerVsnnum((short) 1, "9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0")) && getRpcProperties().getRpcStyle() == 2;
			if (getRpcProperties().isRpcTiming())
				beginTransferTime = System.currentTimeMillis();
			try {
				synchronized (conn) {
					if (bClobStyle || bVarrayStyle){
						stmt = prepareCall("{ call ", ".getConnectionStatistics(?, ?) }");
					}else{
						// ADT uses three placeholders: handle, CHAR result and exception struct.
						stmt = prepareCall("{ call ", ".getConnectionStatistics(?, ?, ?) }");
					}
					if (stmt == null)
						throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
					// The handle is bound and NOT_SUPPORTED is thrown right away, so no classic
					// call reaches the server.
					if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
						OlapiTracer.log("identifying classic 92010 style");
						stmt.setNUMBER(1, getRemoteObjectPointer());
						throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());	

					} else if (bClobStyle || bVarrayStyle) {
						if (bClobStyle) {
							OlapiTracer.log("identifying clob style");
							stream = new ClobStream(conn);
						}
						if (bVarrayStyle) {
							OlapiTracer.log("identifying varray style");
							stream = new VarrayStream();
						}
						// Only the handle is written, because statistics take no arguments.
						ConnectionInterfaceHelper.Java2SQL(this, stream, this);
						// flush completes the request before setParams binds it.
						stream.flush();
						stream.setParams(stmt);

						InterfaceStub.currentStmtMap.put(conn, stmt);
						if (getRpcProperties().isRpcTiming())
							startExecutionTime = System.currentTimeMillis();
						OlapiTracer.log("issuing stmt.executeUpdate");
						stmt.executeUpdate();
						OlapiTracer.log("checking results");
						if (getRpcProperties().isRpcTiming())
							endExecutionTime = System.currentTimeMillis();
						// The request stream is closed before a reply stream on the statement
						// replaces it.
						stream.close();
						if (bClobStyle)
							stream = new ClobStream(stmt);
						if (bVarrayStyle)
							stream = new VarrayStream(stmt);
						// The exception slot comes first. The statistics string follows it and is
						// read at return.
						sqlexc = OlapiExceptionHelper.SQL2JavaHelper(this, stream);
					} else {
						OlapiTracer.log("identifying adt style");
						stmt.setNUMBER(1, getRemoteObjectPointer());
						stmt.registerOutParameter(2, Types.CHAR);
						stmt.registerOutParameter(3, Types.STRUCT, "SYS.GENOLAPIEXCEPTION");
						InterfaceStub.currentStmtMap.put(conn, stmt);
						if (getRpcProperties().isRpcTiming())
							startExecutionTime = System.currentTimeMillis();
						OlapiTracer.log("issuing stmt.executeUpdate");
						stmt.executeUpdate();

						OlapiTracer.log("checking results");
						if (getRpcProperties().isRpcTiming())
							endExecutionTime = System.currentTimeMillis();
						sqlexc = stmt.getObject(3);
						// result is decoded with the stub-aware WstringHelper at return.
						result = (String) stmt.getObject(2);
						extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException) sqlexc, getRpcProperties());
						if (extraStuff != null) {
							if (ExtraStuffHelper.isNoException((GenOlapiException) sqlexc)) {
								sqlexc = null;	
							}
						}					
					}
				}
			} catch (Exception e) {
				OlapiTracer.log(e);
				if (stream != null)
					stream.close();
				// Every failure is wrapped in OlapiException, and there is no 1013 mapping in this
				// method.
				throw new OlapiException(e);
			} finally {
				try {
					InterfaceStub.currentStmtMap.remove(conn, stmt);
					stmt.close();
				} catch (Exception e) {
				}
			}
			try {
				if (sqlexc != null) {
					// Only SQLOLAPIException is converted for the classic server. Any other value
					// reaches the general wrap.
					if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
						if (sqlexc instanceof SQLOLAPIException)
							throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException) sqlexc);
					} else if (bClobStyle || bVarrayStyle) {
						// Stream-shape values are already Java exceptions.
						if (sqlexc instanceof ExpressException)
							throw (ExpressException) sqlexc;
						if (sqlexc instanceof RemoteObjectClosedException)
							throw (RemoteObjectClosedException) sqlexc;
						if (sqlexc instanceof OlapiException)
							throw (OlapiException) sqlexc;		
					} else {
						// ADT structs are converted with this stub.
						if (sqlexc instanceof GenExpressException)
							throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException) sqlexc);
						if (sqlexc instanceof GenRemoteObjectClosedException)
							throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException) sqlexc);
						if (sqlexc instanceof GenOlapiException)
							throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException) sqlexc);
					}
					throw new OlapiException(sqlexc);
				} else {
					OlapiTracer.leave(getPlsqlPackageName() + ".getConnectionStatistics");
					// This classic test sits after the error mapping, so a classic call that got
					// this far would still fail with NOT_SUPPORTED.
					if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
						throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
				
					} else if (bClobStyle || bVarrayStyle) {
						return WstringHelper.SQL2Java(this, stream);
					} else {
						return WstringHelper.SQL2Java(this, result);
					}
				}
			} finally {
				if (bClobStyle || bVarrayStyle ){
					// The extra data follows the string in the reply and is read after the return
					// expression.
					extraStuff = ExtraStuffHelper.SQL2Java(this, stream, getRpcProperties());
				}	
				if (getRpcProperties().isRpcTiming()) {
					endTransferTime = System.currentTimeMillis();
					if (extraStuff != null) {
						// Example: begin 50, start execution 52, end execution 99 and end transfer
						// 100 add 2, 47 and 1 ms.
						extraStuff.addTimingResult(startExecutionTime - beginTransferTime, endExecutionTime - startExecutionTime, endTransferTime - endExecutionTime);
					}
				}
				try {
					if (stream != null)
						stream.close();
				} catch (Exception e) {
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	//-----------------------------------------------------------------------
    // Methods
	//-----------------------------------------------------------------------

    public ConnectionStruct getConnectionStruct()
        throws ExpressException , RemoteObjectClosedException
    {
        // Appended to the package name for both the enter and the leave trace entries.
        final String methodName = ".getConnectionStruct";

		OlapiTracer.enter(getPlsqlPackageName() + methodName);

        // Holds the server's error value. Its type depends on the shape and decides the conversion
        // branch below.
        Object excJavaObj           = null;
        // Holds the classic or ADT struct until it is cast and converted at return. The stream
        // shapes leave it null.
        Object javaRetvalSQLObj     = null;


        //all methods are sync'd on 'connection' so implicitly this statement is too
        OracleConnection connection = getOlapiConnection();
        OracleCallableStatement stmt = null;

        // used to stream Object<->JDBC types
        OlapiStreamable stream = null;

        // stub may need to add timing etc
        ExtraStuff extraStuff = null;
        // rpcStart is the start, and preExecuteStart and preExecuteEnd surround execution. The end
        // stamp is taken in the last finally block.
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
                    // Classic and ADT use three placeholders: handle, result struct and exception
                    // struct.
                    stmt = prepareCall(
                                "{ call ",
                                ".getConnectionStruct(?, ?, ?) }");
                }
                else
                {
                    // use CLOB or VARRAY style
                    stmt = prepareCall(
                                "{ call ",
                                ".getConnectionStruct(?, ?) }"); 
                }
                if (stmt == null) {
                    throw new OlapiException("NOT_SUPPORTED",
                       "Not supported by server version " + getServerVsnnum());
                }

                //set the input objects
                if(getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
                {
                    OlapiTracer.log("identifying classic 92010 style");

                    // The classic result is registered as a SQLCONNECTIONSTRUCT struct, and the
                    // ADT branch uses GENCONNECTIONSTRUCT.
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
                    // The classic shape extracts no extra data, so any non-null exception struct
                    // counts as an error.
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
                    // The result struct is held until the error mapping passes, then cast to
                    // GenConnectionStruct.
                    javaRetvalSQLObj  = stmt.getObject(2);
                    // The extra data is taken from the exception struct. A struct holding only
                    // extra data and marked as no exception is cleared.
                    extraStuff = ExtraStuffHelper.SQL2Java(this, 
                                                        (GenOlapiException)excJavaObj,
                                                        getRpcProperties() );
                    // optimize, map happy path to null
                    if(extraStuff != null)
                    {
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
                        // The request stream is built on the connection, and the reply stream
                        // later on the statement.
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

                    // The reply stream is built on the same statement that just executed.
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
            // Every failure is wrapped in OlapiException, and this method has no 1013 mapping.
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
                // Exceptions from cleanup are discarded, including when stmt is null.
                currentStmtMap.remove(connection, stmt);
                stmt.close();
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
                    // Classic structs are converted by the 92010 helpers.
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
                    // ADT structs are converted with this stub passed in.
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
                    // Stream-shape values are already Java exceptions.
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
                // The classic value is cast to SQLConnectionStruct. The ADT value is cast to
                // GenConnectionStruct in the next branch.
                return ConnectionStructHelper.SQL2Java92010((SQLConnectionStruct)javaRetvalSQLObj);
            }
            else
            if((!bUseClobStyle) && (!bUseVarrayStyle))
            {
                return ConnectionStructHelper.SQL2Java(this, (GenConnectionStruct)javaRetvalSQLObj);
            }
            else
            {
                // The struct follows the exception slot in the reply and is read before the
                // finally block reads the extra data.
                return ConnectionStructHelper.SQL2Java(this, stream);
            }
        }
        finally
        {
            if(bUseClobStyle || bUseVarrayStyle)
            {
                // Only the stream shapes read extra data here.
                extraStuff = ExtraStuffHelper.SQL2Java(this, stream, getRpcProperties());
            }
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
        // Appended to the package name for the enter and leave trace entries.
        final String methodName = ".getDefaultDatabase";

		OlapiTracer.enter(getPlsqlPackageName() + methodName);

        Object excJavaObj           = null;
        // The classic and ADT shapes fill databasePointer and databasePackageName, which become
        // the new stub's remote pointer and package name.
        oracle.sql.NUMBER databasePointer     = null;
        String databasePackageName     = null;


        //all methods are sync'd on 'connection' so implicitly this statement is too
        OracleConnection connection = getOlapiConnection();
        OracleCallableStatement stmt = null;

        // used to stream Object<->JDBC types
        OlapiStreamable stream = null;

        // stub may need to add timing etc
        ExtraStuff extraStuff = null;
        // rpcStart is the start, and preExecuteStart and preExecuteEnd surround execution. The end
        // stamp is taken in the last finally block.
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
                    stmt = prepareCall(
                                "{ ? = call ", // the function result comes first
                                ".getDefaultDatabase(?, ?, ?) }");
                }
                else
                {
                    // use CLOB or VARRAY style
                    stmt = prepareCall(
                                "{ call ",
                                ".getDefaultDatabase(?, ?) }"); 
                }
                // A null statement means the procedure is not available for this server version.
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
                    // With the function result in position 1, the handle moves to position 2. The
                    // package name comes back in 3 and the exception struct in 4.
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
                    // The pointer is read as a NUMBER so it can be passed to DatabaseInterfaceStub
                    // unchanged.
                    databasePointer  = stmt.getNUMBER(1);
                    databasePackageName  = stmt.getString(3);
                }
                else
                if((!bUseClobStyle) && (!bUseVarrayStyle))
                {
                    // use classic ADT style
                    OlapiTracer.log("identifying adt style");

                    //automatically converted by JDBC classes.
                    stmt.registerOutParameter(1, java.sql.Types.NUMERIC);
                    stmt.setNUMBER(2,getRemoteObjectPointer());
                    // ADT uses the same four positions as classic but registers the
                    // GENOLAPIEXCEPTION struct.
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
                    databasePointer  = stmt.getNUMBER(1);
                    databasePackageName  = stmt.getString(3);
                    // The extra data is taken from the exception struct, and a struct with no real
                    // error is cleared just below.
                    extraStuff = ExtraStuffHelper.SQL2Java(this, 
                                                        (GenOlapiException)excJavaObj,
                                                        getRpcProperties() );
                    // optimize, map happy path to null
                    if(extraStuff != null)
                    {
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
                        // The request stream is built on the connection, and the reply stream
                        // later on the statement.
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

                    // The reply stream is built on the same statement that just executed.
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
            // Every failure is wrapped in OlapiException, with no 1013 mapping here.
            throw new OlapiException(e);
        }
        finally
        {
            //free the statement
            try
            {
                // Exceptions from cleanup are discarded, including when stmt is null.
                currentStmtMap.remove(connection, stmt);
                stmt.close();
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
                    // Classic structs are converted by the 92010 helpers.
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
                    // ADT structs are converted with this stub.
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
                    // Stream-shape values are already Java exceptions.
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
                // The new stub uses this stub's connection and server version and targets the
                // returned pointer and package name. RpcProperties is passed through clone()
                // rather than as this stub's own instance.
                return new DatabaseInterfaceStub(
                                getOlapiConnection(), 
                                getServerVsnnum(),
                                databasePointer, 
                                databasePackageName, 
                                (RpcProperties)getRpcProperties().clone());
            }
            else
            if((!bUseClobStyle) && (!bUseVarrayStyle))
            {
                return new DatabaseInterfaceStub(
                                getOlapiConnection(), 
                                getServerVsnnum(), 
                                databasePointer, 
                                databasePackageName, 
                                (RpcProperties)getRpcProperties().clone());
            }
            else
            {
                // In the stream shapes DatabaseInterfaceHelper builds the result from the reply
                // stream, after the exception slot.
                return DatabaseInterfaceHelper.SQL2Java(this, stream);
            }
        }
        finally
        {
            if(bUseClobStyle || bUseVarrayStyle)
            {
                // Only the stream shapes read extra data here, after the database has been read
                // from the stream.
                extraStuff = ExtraStuffHelper.SQL2Java(this, stream, getRpcProperties());
            }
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
   * Returns the server's answer for module. Server-side failures come back as ExpressException,
   * RemoteObjectClosedException or OlapiException, and any JDBC failure is wrapped in
   * OlapiException.
   */
  public String getModuleEVersion(String module)
    throws ExpressException, RemoteObjectClosedException
  {
  try
  {
    OlapiTracer.enter(getPlsqlPackageName()+".getModuleEVersion");
    // adtResult serves the ADT shape and ret92010 the classic shape. The stream shapes read their
    // string at return.
    String adtResult = null;
    String ret92010 = null;
    OracleConnection conn = getOlapiConnection();
    OracleCallableStatement stmt = null;
    OlapiStreamable stream = null;
    ExtraStuff readStuff = null;
    // rstart is the start, rpstart and rpend surround execution, and rwstart is taken last as the
    // end stamp.
    long rstart = 0;
    long rwstart = 0;
    long rpstart = 0;
    long rpend = 0;
    boolean clob_rpcs = isPostServerVsnnum("9.2.0.5.0") && (getRpcProperties().getRpcStyle() == 1);
    boolean varray_rpcs = (isPostServerVsnnum((short)1, "9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0")) && (getRpcProperties().getRpcStyle() == 2);
    if (getRpcProperties().isRpcTiming())
      rstart = System.currentTimeMillis();
    // Left unassigned here. Each branch that leaves the try normally assigns it, and the catch
    // always throws, so it is definitely assigned below.
    Object error;
    try
    {
      synchronized(conn)
      {
        // Classic and ADT use four placeholders: handle, module, CHAR result and exception struct.
        if (!clob_rpcs && !varray_rpcs)
          stmt = prepareCall("{ call ", ".getModuleEVersion(?, ?, ?, ?) }");
        else
          stmt = prepareCall("{ call ", ".getModuleEVersion(?, ?) }");
        if (stmt == null)
          throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " +
            getServerVsnnum());
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          OlapiTracer.log("identifying classic 92010 style");
          stmt.setNUMBER(1, getRemoteObjectPointer());
          // The classic shape encodes module with the 92010 converter.
          stmt.setString(2, WstringHelper.Java2SQL92010(module));
          stmt.registerOutParameter(3, Types.CHAR);
          stmt.registerOutParameter(4, Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");
          InterfaceStub.currentStmtMap.put(conn, stmt);
          if (getRpcProperties().isRpcTiming())
            rpstart = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming())
            rpend = System.currentTimeMillis();
          // The classic shape extracts no extra data, so any non-null struct here is an error.
          error = stmt.getObject(4);
          ret92010 = (String)stmt.getObject(3);
        }
        else if (!clob_rpcs && !varray_rpcs)
        {
          OlapiTracer.log("identifying adt style");
          stmt.setNUMBER(1, getRemoteObjectPointer());
          // ADT encodes module with the stub-aware converter and registers GENOLAPIEXCEPTION.
          stmt.setString(2, WstringHelper.Java2SQL(this, module));
          stmt.registerOutParameter(3, Types.CHAR);
          stmt.registerOutParameter(4, Types.STRUCT, "SYS.GENOLAPIEXCEPTION");
          InterfaceStub.currentStmtMap.put(conn, stmt);
          if (getRpcProperties().isRpcTiming())
            rpstart = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming())
            rpend = System.currentTimeMillis();
          error = stmt.getObject(4);
          adtResult = (String)stmt.getObject(3);
          readStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException)error, getRpcProperties());
          // A struct holding only extra data and marked as no exception is cleared, so the call
          // succeeds.
          if (readStuff != null && ExtraStuffHelper.isNoException((GenOlapiException)error))
            error = null;
        }
        else
        {
          if (clob_rpcs)
          {
            OlapiTracer.log("identifying clob style");
            stream = new ClobStream(conn);
          }
          if (varray_rpcs)
          {
            OlapiTracer.log("identifying varray style");
            stream = new VarrayStream();
          }
          // Writes the handle, then module. The server reads them in that order.
          ConnectionInterfaceHelper.Java2SQL(this, stream, this);
          WstringHelper.Java2SQL(this, stream, module);
          stream.flush();
          stream.setParams(stmt);
          InterfaceStub.currentStmtMap.put(conn, stmt);
          if (getRpcProperties().isRpcTiming())
            rpstart = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming())
            rpend = System.currentTimeMillis();
          // The request stream is closed before a reply stream on the statement replaces it.
          stream.close();
          // reopen the stream on the statement to read the results
          if (clob_rpcs)
            stream = new ClobStream(stmt);
          if (varray_rpcs)
            stream = new VarrayStream(stmt);
          // The exception slot is read first, and the version string follows it.
          error = OlapiExceptionHelper.SQL2JavaHelper(this, stream);
        }
      }
    }
    catch (Exception e)
    {
      OlapiTracer.log(e);
      if (stream != null)
        stream.close();
      // Every failure is wrapped in OlapiException, with no 1013 mapping.
      throw new OlapiException(e);
    }
    finally
    {
      try
      {
        // Exceptions from cleanup are discarded, including when stmt is null.
        InterfaceStub.currentStmtMap.remove(conn, stmt);
        stmt.close();
      }
      catch (Exception e1) { }
    }
    try
    {
      if (error != null)
      {
        // Classic structs are converted by the 92010 helpers.
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          if (error instanceof SQLExpressException)
          {
            throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)error);
          }
          if (error instanceof SQLRemoteObjectClosedException)
          {
            throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException)error);
          }
          if (error instanceof SQLOLAPIException)
          {
            throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)error);
          }
        }
        else if (!clob_rpcs && !varray_rpcs)
        {
          // ADT structs are converted with this stub passed in.
          if (error instanceof GenExpressException)
          {
            throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)error);
          }
          if (error instanceof GenRemoteObjectClosedException)
          {
            throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException)error);
          }
          if (error instanceof GenOlapiException)
          {
            throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)error);
          }
        }
        else
        {
          // Stream-shape values are already Java exceptions.
          if (error instanceof ExpressException)
          {
            throw (ExpressException)error;
          }
          if (error instanceof RemoteObjectClosedException)
          {
            throw (RemoteObjectClosedException)error;
          }
          if (error instanceof OlapiException)
          {
            throw (OlapiException)error;
          }
        }
        throw new OlapiException(error);
      }
      OlapiTracer.leave(getPlsqlPackageName()+".getModuleEVersion");
      // Non-classic servers decode the string with the stub-aware helper, from the ADT value or
      // from the reply stream.
      if (!getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
      {
        if (!clob_rpcs && !varray_rpcs)
          return WstringHelper.SQL2Java(this, adtResult);
        return WstringHelper.SQL2Java(this, stream);
      }
      // The classic string is decoded by the 92010 helper.
      return WstringHelper.SQL2Java92010(ret92010);
    }
    finally
    {
      // Only the stream shapes read extra data here, after the string has been read by the return
      // expression.
      if (clob_rpcs || varray_rpcs)
        readStuff = ExtraStuffHelper.SQL2Java(this, stream, getRpcProperties());
      if (getRpcProperties().isRpcTiming())
      {
        rwstart = System.currentTimeMillis();
        if (readStuff != null)
          readStuff.addTimingResult(rpstart-rstart,rpend-rpstart,rwstart-rpend);
      }
      try
      {
        if (stream != null)
          stream.close();
      }
      catch (Exception e) { }
    }
  }
  catch(Throwable t)
  {
    throw rethrow$(t);
  }
  }

  public boolean hasBeenShared()
    throws ExpressException, RemoteObjectClosedException
  {
  try
  {
    OlapiTracer.enter(getPlsqlPackageName()+".hasBeenShared");
    // adtResult serves the ADT shape and ret92010 the classic shape. The stream shapes read the
    // boolean at return.
    boolean adtResult = false;
    boolean ret92010 = false;
    OracleConnection conn = getOlapiConnection();
    OracleCallableStatement stmt = null;
    OlapiStreamable stream = null;
    ExtraStuff readStuff = null;
    long rstart = 0;
    long rwstart = 0;
    long rpstart = 0;
    long rpend = 0;
    boolean clob_rpcs = isPostServerVsnnum("9.2.0.5.0") && (getRpcProperties().getRpcStyle() == 1);
    boolean varray_rpcs = (isPostServerVsnnum((short)1, "9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0")) && (getRpcProperties().getRpcStyle() == 2);
    if (getRpcProperties().isRpcTiming())
      rstart = System.currentTimeMillis();
    // Definitely assigned before use, because every normal exit from the try sets it and the catch
    // always throws.
    Object error;
    try
    {
      synchronized(conn)
      {
        // Classic and ADT use three placeholders: handle, SMALLINT result and exception struct.
        if (!clob_rpcs && !varray_rpcs)
          stmt = prepareCall("{ call ", ".hasBeenShared(?, ?, ?) }");
        else
          stmt = prepareCall("{ call ", ".hasBeenShared(?, ?) }");
        if (stmt == null)
          throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " +
            getServerVsnnum());
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          OlapiTracer.log("identifying classic 92010 style");
          stmt.setNUMBER(1, getRemoteObjectPointer());
          // The result is registered as a SMALLINT and read back with getBoolean.
          stmt.registerOutParameter(2, Types.SMALLINT);
          stmt.registerOutParameter(3, Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");
          InterfaceStub.currentStmtMap.put(conn, stmt);
          if (getRpcProperties().isRpcTiming())
            rpstart = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming())
            rpend = System.currentTimeMillis();
          // The classic shape extracts no extra data, so any non-null struct counts as an error.
          error = stmt.getObject(3);
          ret92010 = stmt.getBoolean(2);
        }
        else if (!clob_rpcs && !varray_rpcs)
        {
          OlapiTracer.log("identifying adt style");
          stmt.setNUMBER(1, getRemoteObjectPointer());
          stmt.registerOutParameter(2, Types.SMALLINT);
          stmt.registerOutParameter(3, Types.STRUCT, "SYS.GENOLAPIEXCEPTION");
          InterfaceStub.currentStmtMap.put(conn, stmt);
          if (getRpcProperties().isRpcTiming())
            rpstart = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming())
            rpend = System.currentTimeMillis();
          error = stmt.getObject(3);
          adtResult = stmt.getBoolean(2);
          readStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException)error, getRpcProperties());
          // A struct holding only extra data and marked as no exception is cleared.
          if (readStuff != null && ExtraStuffHelper.isNoException((GenOlapiException)error))
            error = null;
        }
        else
        {
          if (clob_rpcs)
          {
            OlapiTracer.log("identifying clob style");
            stream = new ClobStream(conn);
          }
          if (varray_rpcs)
          {
            OlapiTracer.log("identifying varray style");
            stream = new VarrayStream();
          }
          // Only the handle is written, because the call takes no arguments.
          ConnectionInterfaceHelper.Java2SQL(this, stream, this);
          stream.flush();
          stream.setParams(stmt);
          InterfaceStub.currentStmtMap.put(conn, stmt);
          if (getRpcProperties().isRpcTiming())
            rpstart = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming())
            rpend = System.currentTimeMillis();
          // The request stream is closed before a reply stream on the statement replaces it.
          stream.close();
          // reopen the stream on the statement to read the results
          if (clob_rpcs)
            stream = new ClobStream(stmt);
          if (varray_rpcs)
            stream = new VarrayStream(stmt);
          // The exception slot is read first, and the boolean follows it.
          error = OlapiExceptionHelper.SQL2JavaHelper(this, stream);
        }
      }
    }
    catch (Exception e)
    {
      OlapiTracer.log(e);
      if (stream != null)
        stream.close();
      // Every failure is wrapped in OlapiException, with no 1013 mapping.
      throw new OlapiException(e);
    }
    finally
    {
      try
      {
        // Exceptions from cleanup are discarded, including when stmt is null.
        InterfaceStub.currentStmtMap.remove(conn, stmt);
        stmt.close();
      }
      catch (Exception e1) { }
    }
    try
    {
      if (error != null)
      {
        // Classic structs are converted by the 92010 helpers.
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          if (error instanceof SQLExpressException)
          {
            throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)error);
          }
          if (error instanceof SQLRemoteObjectClosedException)
          {
            throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException)error);
          }
          if (error instanceof SQLOLAPIException)
          {
            throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)error);
          }
        }
        else if (!clob_rpcs && !varray_rpcs)
        {
          // ADT structs are converted with this stub.
          if (error instanceof GenExpressException)
          {
            throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)error);
          }
          if (error instanceof GenRemoteObjectClosedException)
          {
            throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException)error);
          }
          if (error instanceof GenOlapiException)
          {
            throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)error);
          }
        }
        else
        {
          // Stream-shape values are already Java exceptions.
          if (error instanceof ExpressException)
          {
            throw (ExpressException)error;
          }
          if (error instanceof RemoteObjectClosedException)
          {
            throw (RemoteObjectClosedException)error;
          }
          if (error instanceof OlapiException)
          {
            throw (OlapiException)error;
          }
        }
        throw new OlapiException(error);
      }
      OlapiTracer.leave(getPlsqlPackageName()+".hasBeenShared");
      if (!getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
      {
        if (!clob_rpcs && !varray_rpcs)
          return adtResult;
        // In the stream shapes the boolean follows the exception slot, and it is read before the
        // finally block reads the extra data.
        return BooleanHelper.SQL2Java(this, stream);
      }
      return ret92010;
    }
    finally
    {
      // Only the stream shapes read extra data here.
      if (clob_rpcs || varray_rpcs)
        readStuff = ExtraStuffHelper.SQL2Java(this, stream, getRpcProperties());
      if (getRpcProperties().isRpcTiming())
      {
        rwstart = System.currentTimeMillis();
        if (readStuff != null)
          readStuff.addTimingResult(rpstart-rstart,rpend-rpstart,rwstart-rpend);
      }
      try
      {
        if (stream != null)
          stream.close();
      }
      catch (Exception e) { }
    }
  }
  catch(Throwable t)
  {
    throw rethrow$(t);
  }
  }

    /**
     * Opens the database name with settings and returns a stub for it. Classic and ADT call the
     * procedure as a function whose result is the database pointer, then build a
     * DatabaseInterfaceStub locally. The stream shapes let DatabaseInterfaceHelper build the
     * result from the reply.
     */
    public DatabaseInterface openDatabase(String name, PropertyStruct[] settings)
      throws RemoteTaskInterruptedException,
        ExpressException,
          RemoteObjectClosedException,
            RemoteAuthenticationException {
      try {
        OlapiTracer.enter(getPlsqlPackageName() + ".openDatabase");
        // databasePointer holds the ADT pointer and classicDatabasePointer the classic one. Each
        // is passed on only by its own return branch.
        NUMBER databasePointer = null;
        NUMBER classicDatabasePointer = null;
        String databasePackageName = null;
        Object error = null;
        OracleConnection connection = getOlapiConnection();
        OracleCallableStatement stmt = null;
        OlapiStreamable stream = null;
        ExtraStuff extraStuff = null;
        // startTime is the start, and startMark and endMark surround execution. The last stamp is
        // taken in the last finally block.
        long startTime = 0;
        long startMark = 0;
        long endMark = 0;
        // The RPC style decides whether arguments travel as ADT parameters or through a stream
        boolean isClobRPC = (isPostServerVsnnum("9.2.0.5.0") && this.getRpcProperties().getRpcStyle() == 1);

        boolean isVarrayRPC = ((isPostServerVsnnum((short) 1, "9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0")) && this.getRpcProperties().getRpcStyle() == 2);

        if (this.getRpcProperties().isRpcTiming())
          startTime = System.currentTimeMillis();

        try {
          synchronized (connection)
          {
            // The stream shapes use two placeholders. Classic and ADT use the function form with a
            // result placeholder and five arguments.
            if ((isClobRPC == true) || (isVarrayRPC == true))
              stmt = prepareCall("{ call ", ".openDatabase(?, ?) }");
            else {
              // Out parameter 1 is the database pointer, so handle, name, settings, package name
              // and exception occupy positions 2 to 6.
              stmt = prepareCall("{ ? = call ", ".openDatabase(?, ?, ?, ?, ?) }");
            }
            if (null == stmt)
              throw new oracle.express.idl.util.OlapiException("NOT_SUPPORTED", "Not supported by server version " + this.getServerVsnnum());
            if (this.getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
              OlapiTracer.log("identifying classic 92010 style");

              stmt.registerOutParameter(1, Types.NUMERIC);

              stmt.setNUMBER(2, getRemoteObjectPointer());
              stmt.setString(3, WstringHelper.Java2SQL92010(name));

              // settings goes through the 92010 IN-argument converter in the classic shape and
              // through the stub-aware Java2SQL in ADT.
              stmt.setObject(4, PropertySequenceHelper.Java2SQL92010INARG(settings));

              stmt.registerOutParameter(5 , Types.CHAR);

              stmt.registerOutParameter(6 , Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");

              currentStmtMap.put (connection, stmt);
              if (this.getRpcProperties().isRpcTiming())
                startMark = System.currentTimeMillis();
              OlapiTracer.log("issuing stmt.executeUpdate");
              stmt.executeUpdate();
              OlapiTracer.log("checking results");
              if (this.getRpcProperties().isRpcTiming())
                endMark = System.currentTimeMillis();

              // The classic shape extracts no extra data, so any non-null struct counts as an
              // error.
              error = stmt.getObject(6);

              classicDatabasePointer = stmt.getNUMBER(1);

              // The package name comes back in parameter 5 and becomes the new stub's package.
              databasePackageName = stmt.getString(5);

            }
            else
            {
              if ((isClobRPC == false) && (isVarrayRPC == false))
              {
                OlapiTracer.log("identifying adt style");

                stmt.registerOutParameter(1, Types.NUMERIC);

                stmt.setNUMBER(2, getRemoteObjectPointer());

                stmt.setString(3, WstringHelper.Java2SQL(this, name));

                stmt.setObject(4, PropertySequenceHelper.Java2SQL(this, settings));

                stmt.registerOutParameter(5 , Types.CHAR);

                stmt.registerOutParameter(6 , Types.STRUCT, "SYS.GENOLAPIEXCEPTION");

                currentStmtMap.put (connection, stmt);
                if (this.getRpcProperties().isRpcTiming())
                  startMark = System.currentTimeMillis();
                OlapiTracer.log("issuing stmt.executeUpdate");
                stmt.executeUpdate();
                OlapiTracer.log("checking results");
                if (this.getRpcProperties().isRpcTiming())
                  endMark = System.currentTimeMillis();

                error = stmt.getObject(6);

                // The pointer is read as a NUMBER so it can be passed to the new stub unchanged.
                databasePointer = stmt.getNUMBER(1);

                databasePackageName = stmt.getString(5);

                // When the returned exception object holds only extra data and no real error,
                // error is cleared so the call succeeds.
                extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException)error, this.getRpcProperties());
                if ((null != extraStuff) && ExtraStuffHelper.isNoException((GenOlapiException)error))
                  error = null;
              }
              else
              {
                if (isClobRPC == true)
                {
                  OlapiTracer.log("identifying clob style");
                  stream = new ClobStream(connection);
                }
                if (isVarrayRPC == true)
                {
                  OlapiTracer.log("identifying varray style");
                  stream = new VarrayStream();
                }

                // The request carries the handle, then name, then settings. The server reads them
                // in that order.
                ConnectionInterfaceHelper.Java2SQL(this, stream, this);

                WstringHelper.Java2SQL(this, stream, name);

                PropertySequenceHelper.Java2SQL(this, stream, settings);
                stream.flush();

                stream.setParams(stmt);

                currentStmtMap.put (connection, stmt);
                if (this.getRpcProperties().isRpcTiming())
                  startMark = System.currentTimeMillis();
                OlapiTracer.log("issuing stmt.executeUpdate");
                stmt.executeUpdate();
                OlapiTracer.log("checking results");

                if (this.getRpcProperties().isRpcTiming())
                  endMark = System.currentTimeMillis();

                // The request stream is closed before a reply stream on the statement replaces it.
                stream.close();

                if (isClobRPC == true)
                  stream = new ClobStream(stmt);
                if (isVarrayRPC == true)
                  stream = new VarrayStream(stmt);

                // The exception slot comes first, and the database reference follows it in the
                // reply.
                error = OlapiExceptionHelper.SQL2JavaHelper(this, stream);
              }
            }
          }
        } catch (Exception e) {
          OlapiTracer.log(e);
          if (stream != null) {
            stream.close();
            // stream is set to null after closing, so the finally blocks do not close it a second
            // time.
            stream = null;
          }
          // Error code 1013 becomes RemoteTaskInterruptedException. Every other failure,
          // SQLException included, is wrapped in OlapiException.
          if (((e instanceof SQLException)) && (((SQLException)e).getErrorCode() == 1013))
          {
            throw new RemoteTaskInterruptedException();
          }
          throw new OlapiException(e);
        }
        finally {
          // Failures while closing are ignored, including when stmt was never prepared. This keeps
          // them from replacing the real outcome.
          try {
            currentStmtMap.remove(connection, stmt);
            stmt.close();
          }
          catch (Exception e)
          {
          }
        }

        try {
          if (error != null) {
            if (this.getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
              // The classic mapping also recognizes authentication failures. Only openDatabase and
              // respond convert that type in this class.
              if (error instanceof SQLRemoteTaskInterruptedExcept) {
                throw RemoteTaskInterruptedExceptionHelper.SQL2Java92010((SQLRemoteTaskInterruptedExcept)error);
              }
              if (error instanceof SQLExpressException) {
                throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)error);
              }
              if (error instanceof SQLRemoteObjectClosedException) {
                throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException)error);
              }
              if (error instanceof SQLRemoteAuthenticationExcepti) {
                throw RemoteAuthenticationExceptionHelper.SQL2Java92010((SQLRemoteAuthenticationExcepti)error);
              }
              if (error instanceof SQLOLAPIException) {
                throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)error);
              }
              // Any classic value outside the five checked types is wrapped directly.
              throw new OlapiException(error);
            }
            else
            {
              if ((isClobRPC == false) && (isVarrayRPC == false))
              {
                // ADT structs, including the authentication type, are converted with this stub.
                if (error instanceof GenRemoteTaskInterruptedExcept) {
                  throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (GenRemoteTaskInterruptedExcept)error);
                }
                if (error instanceof GenExpressException) {
                  throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)error);
                }
                if (error instanceof GenRemoteObjectClosedException) {
                  throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException)error);
                }
                if (error instanceof GenRemoteAuthenticationExcepti) {
                  throw RemoteAuthenticationExceptionHelper.SQL2Java(this, (GenRemoteAuthenticationExcepti)error);
                }
                if (error instanceof GenOlapiException) {
                  throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)error);
                }
              } else {
                // Stream-shape values are already Java exceptions and are rethrown by type.
                if (error instanceof RemoteTaskInterruptedException) {
                  throw (RemoteTaskInterruptedException)error;
                }
                if (error instanceof ExpressException) {
                  throw (ExpressException)error;
                }
                if (error instanceof RemoteObjectClosedException) {
                  throw (RemoteObjectClosedException)error;
                }
                if (error instanceof RemoteAuthenticationException) {
                  throw (RemoteAuthenticationException)error;
                }
                if (error instanceof OlapiException) {
                  throw (OlapiException)error;
                }
              }
              throw new OlapiException(error);
            }
          }
          OlapiTracer.leave(getPlsqlPackageName() + ".openDatabase");
          if (this.getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
          {
            // The classic pointer and package name build a new stub on this stub's connection and
            // version, with RpcProperties passed through clone().
            return new DatabaseInterfaceStub(getOlapiConnection(), this.getServerVsnnum(), classicDatabasePointer, databasePackageName, (RpcProperties) this.getRpcProperties().clone());
          }
          if ((isClobRPC == false) && (isVarrayRPC == false))
          {
            return new DatabaseInterfaceStub(getOlapiConnection(), this.getServerVsnnum(), databasePointer, databasePackageName, (RpcProperties) this.getRpcProperties().clone());
          }
          // In the stream shapes the result is decoded from the reply after the exception slot and
          // before the finally block reads the extra data.
          return DatabaseInterfaceHelper.SQL2Java(this, stream);
        }
        finally
        {
          if ((isClobRPC == true) || (isVarrayRPC == true))
            extraStuff = ExtraStuffHelper.SQL2Java(this, stream, this.getRpcProperties());
          if (this.getRpcProperties().isRpcTiming())
          {
            long lastMark = System.currentTimeMillis();
            if (extraStuff != null)
              extraStuff.addTimingResult(startMark - startTime, endMark - startMark, (lastMark - endMark));
          }
          try {
            if (stream != null)
              stream.close();
          }
          catch (Exception ignore) {
          }
        }
      }
      catch (Throwable undeclared$)
      {
        throw rethrow$(undeclared$);
      }
    }
  /**
   * Sends aRequest to the server with no return value. Unlike most methods here it has no catch
   * for undeclared Throwables, and it converts the request with StringHelper rather than
   * WstringHelper.
   */
  public void respond(String aRequest)
  throws RemoteTaskInterruptedException,
  ExpressException,
  RemoteAuthenticationException
  {
    OlapiTracer.enter(getPlsqlPackageName() + ".respond");
    OracleCallableStatement stmt = null;
    Object error = null;
    ExtraStuff extraStuff = null;
    OracleConnection olapiConnection = null;
    // timeEnd has no initial value. It is assigned in the finally block just before it is used.
    long timeStart = 0,timeEnd;
    long timeStartExec = 0, timeEndExec = 0;
    olapiConnection = getOlapiConnection();
    // Each flag starts false and is set only when both its version test and its RPC style match.
    boolean useClob = false;
    if(isPostServerVsnnum("9.2.0.5.0") && (getRpcProperties().getRpcStyle() == 1))
       useClob = true;
    boolean useVarray = false;
    if((isPostServerVsnnum((short) 1, "9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0"))&&(getRpcProperties().getRpcStyle() == 2))
       useVarray = true;
    OlapiStreamable os = null;
    if(getRpcProperties().isRpcTiming()) timeStart = System.currentTimeMillis();
    try
    {
      synchronized (olapiConnection)
      {
      // The stream shapes use two placeholders. Classic and ADT use three: handle, request and
      // exception struct.
      if(useClob || useVarray)
        stmt = prepareCall("{ call ", ".respond(?, ?) }");
      else
        stmt = prepareCall("{ call ", ".respond(?, ?, ?) }");
      if(stmt == null)
       throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());

      if(getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
      {
        OlapiTracer.log("identifying classic 92010 style");
        //use classic style 92010 parameters
        stmt.setNUMBER(1,getRemoteObjectPointer());
        // The classic shape encodes the request with the 92010 string converter.
        stmt.setString(2, StringHelper.Java2SQL92010(aRequest));
        stmt.registerOutParameter(3, java.sql.Types.STRUCT,"SYS.SQLOLAPIEXCEPTION");
        currentStmtMap.put(olapiConnection, stmt);
        if(getRpcProperties().isRpcTiming()) timeStartExec = System.currentTimeMillis();
        OlapiTracer.log("issuing stmt.executeUpdate");
        stmt.executeUpdate();
        OlapiTracer.log("checking results");
        if(getRpcProperties().isRpcTiming()) timeEndExec = System.currentTimeMillis();

        // The classic shape extracts no extra data, so any non-null struct counts as an error.
        error = stmt.getObject(3);
      }
      else if(!useClob && !useVarray)
      {
        OlapiTracer.log("identifying adt style");
        //use adt style
        stmt.setNUMBER(1,getRemoteObjectPointer());
        // ADT encodes the request with the stub-aware string converter and registers
        // GENOLAPIEXCEPTION.
        stmt.setString(2, StringHelper.Java2SQL(this,aRequest));
        stmt.registerOutParameter(3, java.sql.Types.STRUCT,"SYS.GENOLAPIEXCEPTION");
        currentStmtMap.put(olapiConnection, stmt);

        if(getRpcProperties().isRpcTiming()) timeStartExec = System.currentTimeMillis();
        OlapiTracer.log("issuing stmt.executeUpdate");
        stmt.executeUpdate();
        OlapiTracer.log("checking results");
        if(getRpcProperties().isRpcTiming()) timeEndExec = System.currentTimeMillis();

        error = stmt.getObject(3);
        // The extra data comes from the exception struct. A struct with no real error is cleared
        // so the call succeeds.
        extraStuff = ExtraStuffHelper.SQL2Java(this,(GenOlapiException)error,getRpcProperties());
        if(extraStuff != null && ExtraStuffHelper.isNoException((GenOlapiException)error))
        {
          error = null;
        }
      }
      else
      {
        if(useClob)
        {
          OlapiTracer.log("identifying clob style");
          os = new ClobStream(olapiConnection);
        }
        if(useVarray)
        {
          OlapiTracer.log("identifying varray style");
          os = new VarrayStream();
        }
        ConnectionInterfaceHelper.Java2SQL(this,os,this);
        // The request follows the handle in the stream, matching the server's read order.
        StringHelper.Java2SQL(this,os,aRequest);
        os.flush();
        os.setParams(stmt);
        currentStmtMap.put(olapiConnection, stmt);
        if(getRpcProperties().isRpcTiming()) timeStartExec = System.currentTimeMillis();
        OlapiTracer.log("issuing stmt.executeUpdate");
        stmt.executeUpdate();
        OlapiTracer.log("checking results");
        if(getRpcProperties().isRpcTiming()) timeEndExec = System.currentTimeMillis();

        // The request stream is closed before a reply stream on the statement replaces it.
        os.close();
        if(useClob)
          os = new ClobStream(stmt);
        if(useVarray)
          os = new VarrayStream(stmt);
        // Only the exception slot is read here. The extra data after it is read in the last
        // finally block.
        error = OlapiExceptionHelper.SQL2JavaHelper(this,os);
      }
      }
    }
    catch (Exception e)
    {
       OlapiTracer.log(e);
       if(os != null) os.close();
       // Error code 1013 becomes RemoteTaskInterruptedException, and every other failure is
       // wrapped in OlapiException.
       if(e instanceof SQLException && ((SQLException)e).getErrorCode() == 1013)
                    throw new RemoteTaskInterruptedException();
      throw new OlapiException(e);
    }
          finally {
             try
             {
               // Exceptions from cleanup are discarded, including when stmt is null.
               currentStmtMap.remove(olapiConnection, stmt);
               stmt.close();
             }
             catch (Exception e) {}
          }

    try
    {
      if (error != null)
      {
        if(getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          // The classic mapping covers interrupted, Express, authentication and general structs.
          // Anything else, including a closed-object struct, falls to the wrap below.
          if(error instanceof SQLRemoteTaskInterruptedExcept)
          {
            throw RemoteTaskInterruptedExceptionHelper.SQL2Java92010((SQLRemoteTaskInterruptedExcept)error);
          }
          else if(error instanceof SQLExpressException)
          {
            throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)error);
          }
          else if(error instanceof SQLRemoteAuthenticationExcepti)
          {
            throw RemoteAuthenticationExceptionHelper.SQL2Java92010((SQLRemoteAuthenticationExcepti)error);
          }
          else if(error instanceof SQLOLAPIException)
          {
            throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)error);
          }

        }
        else if(!useClob && !useVarray)
        {
          // ADT structs are converted with this stub passed in.
          if(error instanceof GenRemoteTaskInterruptedExcept)
          {
            throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this,(GenRemoteTaskInterruptedExcept)error);
          }
          else if(error instanceof GenExpressException)
          {
            throw ExpressExceptionHelper.SQL2Java(this,(GenExpressException)error);
          }
          else if(error instanceof GenRemoteAuthenticationExcepti)
          {
            throw RemoteAuthenticationExceptionHelper.SQL2Java(this,(GenRemoteAuthenticationExcepti)error);
          }
          else if(error instanceof GenOlapiException)
          {
            throw OlapiExceptionHelper.SQL2Java(this,(GenOlapiException)error);
          }

        }
        else
        {
          // Stream-shape values are already Java exceptions.
          if(error instanceof RemoteTaskInterruptedException)
          {
            throw (RemoteTaskInterruptedException)error;
          }
          else if(error instanceof ExpressException)
          {
            throw (ExpressException)error;
          }
          else if(error instanceof RemoteAuthenticationException)
          {
            throw (RemoteAuthenticationException)error;
          }
          else if(error instanceof OlapiException)
          {
            throw (OlapiException)error;
          }
        }
        throw new OlapiException(error);
      }
      // Reached only when no error came back. The method then simply returns after the finally
      // block.
      OlapiTracer.leave(getPlsqlPackageName() + ".respond");
    }
    finally
    {
     if(useClob || useVarray)
     {
           // Only the stream shapes read extra data here.
           extraStuff = ExtraStuffHelper.SQL2Java(this,os, getRpcProperties());
     }
      if (getRpcProperties().isRpcTiming()) {
				timeEnd = System.currentTimeMillis();
				// Classic 92010 never sets extraStuff, so timing is dropped for that style. The three
				// spans are setup, execution and decoding. For example, start 1000, exec start
				// 1004, exec end 1050 and end 1053 give 4, 46 and 3 ms.
				if (extraStuff != null)
					extraStuff.addTimingResult(timeStartExec - timeStart, timeEndExec
							- timeStartExec, timeEnd - timeEndExec);
			}
      try
      {
        if(os != null) os.close();
      }
      catch (Exception ex) {}
    }
  }

  /**
   * Asks the server to share the session and returns the integer it gives back. Classic and ADT
   * read out parameter 2, and the stream shapes read the value with IntegerHelper after the
   * exception slot.
   */
  public int shareSession()
  throws ExpressException,
  RemoteObjectClosedException
  {
    OlapiTracer.enter(getPlsqlPackageName() + ".shareSession");
    OracleCallableStatement stmt = null;
    // rval holds parameter 2 for both the classic and the ADT shapes. The stream shapes return
    // their value directly.
    int rval = 0;
    Object error = null;
    ExtraStuff extraStuff = null;
    OracleConnection olapiConnection = null;
    // timeEnd is assigned only in the finally block, just before it is used.
    long timeStart = 0,timeEnd;
    long timeStartExec = 0, timeEndExec = 0;
    olapiConnection = getOlapiConnection();
    boolean useClob = false;
    if(isPostServerVsnnum("9.2.0.5.0") && (getRpcProperties().getRpcStyle() == 1))
       useClob = true;
    boolean useVarray = false;
    if((isPostServerVsnnum((short) 1, "9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0"))&&(getRpcProperties().getRpcStyle() == 2))
       useVarray = true;
    OlapiStreamable os = null;
    if(getRpcProperties().isRpcTiming()) timeStart = System.currentTimeMillis();
    try
    {
      synchronized (olapiConnection)
      {
      // The stream shapes use two placeholders. Classic and ADT use three: handle, INTEGER result
      // and exception struct.
      if(useClob || useVarray)
        stmt = prepareCall("{ call ", ".shareSession(?, ?) }");
      else
        stmt = prepareCall("{ call ", ".shareSession(?, ?, ?) }");
      if(stmt == null)
       throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());

      if(getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
      {
        OlapiTracer.log("identifying classic 92010 style");
        //use classic style 92010 parameters
        stmt.setNUMBER(1,getRemoteObjectPointer());
        // The result comes back as an INTEGER and is read with getInt.
        stmt.registerOutParameter(2, java.sql.Types.INTEGER);
        stmt.registerOutParameter(3, java.sql.Types.STRUCT,"SYS.SQLOLAPIEXCEPTION");
        currentStmtMap.put(olapiConnection, stmt);

        if(getRpcProperties().isRpcTiming()) timeStartExec = System.currentTimeMillis();
        OlapiTracer.log("issuing stmt.executeUpdate");
        stmt.executeUpdate();
        OlapiTracer.log("checking results");
        if(getRpcProperties().isRpcTiming()) timeEndExec = System.currentTimeMillis();

        // The classic shape extracts no extra data, so any non-null struct counts as an error.
        error = stmt.getObject(3);
        rval = stmt.getInt(2);

      }
      else if(!useClob && !useVarray)
      {
        OlapiTracer.log("identifying adt style");
        //use adt style
        stmt.setNUMBER(1,getRemoteObjectPointer());
        stmt.registerOutParameter(2, java.sql.Types.INTEGER);

        stmt.registerOutParameter(3, java.sql.Types.STRUCT,"SYS.GENOLAPIEXCEPTION");
        currentStmtMap.put(olapiConnection, stmt);

        if(getRpcProperties().isRpcTiming()) timeStartExec = System.currentTimeMillis();
        OlapiTracer.log("issuing stmt.executeUpdate");
        stmt.executeUpdate();
        OlapiTracer.log("checking results");
        if(getRpcProperties().isRpcTiming()) timeEndExec = System.currentTimeMillis();

        error = stmt.getObject(3);
        rval = stmt.getInt(2);

        // A struct holding only extra data and marked as no exception is cleared.
        extraStuff = ExtraStuffHelper.SQL2Java(this,(GenOlapiException)error,getRpcProperties());
        if(extraStuff != null && ExtraStuffHelper.isNoException((GenOlapiException)error))
        {
          error = null;
        }
      }
      else
      {
        if(useClob)
        {
          OlapiTracer.log("identifying clob style");
          os = new ClobStream(olapiConnection);
        }
        if(useVarray)
        {
          OlapiTracer.log("identifying varray style");
          os = new VarrayStream();
        }
        // Only the handle is written, because the call takes no arguments.
        ConnectionInterfaceHelper.Java2SQL(this,os,this);
        os.flush();
        os.setParams(stmt);
        currentStmtMap.put(olapiConnection, stmt);
        if(getRpcProperties().isRpcTiming()) timeStartExec = System.currentTimeMillis();
        OlapiTracer.log("issuing stmt.executeUpdate");
        stmt.executeUpdate();
        OlapiTracer.log("checking results");
        if(getRpcProperties().isRpcTiming()) timeEndExec = System.currentTimeMillis();

        // The request stream is closed before a reply stream on the statement replaces it.
        os.close();
        if(useClob)
          os = new ClobStream(stmt);
        if(useVarray)
          os = new VarrayStream(stmt);
        // The exception slot is read first, and the integer result follows it.
        error = OlapiExceptionHelper.SQL2JavaHelper(this,os);
      }
      }
    }
    catch (Exception e)
    {
       OlapiTracer.log(e);
       if(os != null) os.close();
      // Every failure is wrapped in OlapiException, and this method has no 1013 mapping.
      throw new OlapiException(e);
    }
          finally {
             try
             {
               // Exceptions from cleanup are discarded, including when stmt is null.
               currentStmtMap.remove(olapiConnection, stmt);
               stmt.close();
             }
             catch (Exception e) {}
          }

    try
    {
      if (error != null)
      {
        // Classic structs are converted by the 92010 helpers.
        if(getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          if(error instanceof SQLExpressException)
          {
            throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)error);
          }
          else if(error instanceof SQLRemoteObjectClosedException)
          {
            throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException)error);
          }
          else if(error instanceof SQLOLAPIException)
          {
            throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)error);
          }
        }
        else if(!useClob && !useVarray)
        {
          // ADT structs are converted with this stub.
          if(error instanceof GenExpressException)
          {
            throw ExpressExceptionHelper.SQL2Java(this,(GenExpressException)error);
          }
          else if(error instanceof GenRemoteObjectClosedException)
          {
            throw RemoteObjectClosedExceptionHelper.SQL2Java(this,(GenRemoteObjectClosedException)error);
          }
          else if(error instanceof GenOlapiException)
          {
            throw OlapiExceptionHelper.SQL2Java(this,(GenOlapiException)error);
          }
        }
        else
        {
          // Stream-shape values are already Java exceptions.
          if(error instanceof ExpressException)
          {
            throw (ExpressException)error;
          }
          else if(error instanceof RemoteObjectClosedException)
          {
            throw (RemoteObjectClosedException)error;
          }
          else if(error instanceof OlapiException)
          {
            throw (OlapiException)error;
          }
        }
        throw new OlapiException(error);
      }
      OlapiTracer.leave(getPlsqlPackageName() + ".shareSession");
      // Classic and ADT both return rval. The stream shapes read the integer from the reply before
      // the finally block reads the extra data.
      if(getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        return rval;
      if(useClob || useVarray)
        return IntegerHelper.SQL2Java(this,os);
        return rval;
    }
    finally
    {
     if(useClob || useVarray)
     {
           // Only the stream shapes read extra data here.
           extraStuff = ExtraStuffHelper.SQL2Java(this,os, getRpcProperties());
     }
      if (getRpcProperties().isRpcTiming()) {
				timeEnd = System.currentTimeMillis();
				if (extraStuff != null)
					extraStuff.addTimingResult(timeStartExec - timeStart, timeEndExec
							- timeStartExec, timeEnd - timeEndExec);
			}
      try
      {
        if(os != null) os.close();
      }
      catch (Exception ex) {}
    }
  }

}
