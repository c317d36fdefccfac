package oracle.express.idl.ExpressConnectionModule;

import java.sql.Types;

import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressModule.ExpressExceptionHelper;
import oracle.express.idl.ExpressModule.InterruptableInterfaceStub;
import oracle.express.idl.ExpressModule.RemoteObjectClosedException;
import oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper;
import oracle.express.idl.jpubgen.GenExpressException;
import oracle.express.idl.jpubgen.GenOlapiException;
import oracle.express.idl.jpubgen.GenRemoteObjectClosedException;
import oracle.express.idl.sqlcommon.SQLExpressException;
import oracle.express.idl.sqlcommon.SQLOLAPIException;
import oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException;
import oracle.express.idl.util.BooleanHelper;
import oracle.express.idl.util.ClobStream;
import oracle.express.idl.util.ExtraStuff;
import oracle.express.idl.util.ExtraStuffHelper;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiException;
import oracle.express.idl.util.OlapiExceptionHelper;
import oracle.express.idl.util.OlapiStreamable;
import oracle.express.idl.util.OlapiTracer;
import oracle.express.idl.util.VarrayStream;
import oracle.express.idl.util.WstringHelper;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;

/**
 * Client stub for ConnectionInterface: each method calls the server procedure through JDBC in one
 * of three styles. These are the classic style for the "ORAOLAP9.2.0.1.0" server, the ADT
 * out-parameter style, and the CLOB or VARRAY stream style.
 */
public class ConnectionInterfaceStub extends InterruptableInterfaceStub
  implements ConnectionInterface
{
  /**
   * Returns the server's answer for arg1. Server-side failures come back as ExpressException,
   * RemoteObjectClosedException or OlapiException, and any JDBC failure is wrapped in
   * OlapiException.
   */
  public String getModuleEVersion(String arg1)
    throws ExpressException, RemoteObjectClosedException
  {
  try
  {
    OlapiTracer.enter(getPlsqlPackageName()+".getModuleEVersion");
    String ret1 = null;
    String ret92010 = null;
    OracleConnection conn = getOlapiConnection();
    OracleCallableStatement stmt = null;
    OlapiStreamable stream = null;
    ExtraStuff readStuff = null;
    long rstart = 0;
    long rwstart = 0;
    long rpstart = 0;
    long rpend = 0;
    // Stream styles need both a new enough server and the matching RPC style (1 for CLOB, 2 for
    // VARRAY). If neither flag is set, the call binds one out-parameter per value instead.
    boolean clob_rpcs = isPostServerVsnnum("9.2.0.5.0") && (getRpcProperties().getRpcStyle() == 1);
    boolean varray_rpcs = (isPostServerVsnnum((short)1, "9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0")) && (getRpcProperties().getRpcStyle() == 2);
    if (getRpcProperties().isRpcTiming())
      rstart = System.currentTimeMillis();
    Object adtException;
    try
    {
      // Preparation, execution and the currentStmtMap entry happen under the connection's lock.
      // This keeps one call in flight per connection, so the map entry keyed by conn is the
      // running statement.
      synchronized(conn)
      {
        if (!clob_rpcs && !varray_rpcs)
          stmt = prepareCall("{ call ", ".getModuleEVersion(?, ?, ?, ?) }");
        else
          stmt = prepareCall("{ call ", ".getModuleEVersion(?, ?) }");
        // A null statement means the server version has no such procedure.
        if (stmt == null)
          throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " +
            getServerVsnnum());
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          OlapiTracer.log("identifying classic 92010 style");
          stmt.setNUMBER(1, getRemoteObjectPointer());
          stmt.setString(2, WstringHelper.Java2SQL92010(arg1));
          stmt.registerOutParameter(3, Types.CHAR);
          stmt.registerOutParameter(4, Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");
          // The statement is registered before it executes so it can be looked up while the call
          // runs. The finally below removes it.
          InterfaceStub.currentStmtMap.put(conn, stmt);
          if (getRpcProperties().isRpcTiming())
            rpstart = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming())
            rpend = System.currentTimeMillis();
          adtException = stmt.getObject(4);
          ret92010 = (String)stmt.getObject(3);
        }
        else if (!clob_rpcs && !varray_rpcs)
        {
          OlapiTracer.log("identifying adt style");
          stmt.setNUMBER(1, getRemoteObjectPointer());
          stmt.setString(2, WstringHelper.Java2SQL(this, arg1));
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
          adtException = stmt.getObject(4);
          ret1 = (String)stmt.getObject(3);
          readStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException)adtException, getRpcProperties());
          // In ADT style the exception struct also carries the extra data. When that struct holds
          // no real exception, it is cleared so nothing is thrown.
          if (readStuff != null && ExtraStuffHelper.isNoException((GenOlapiException)adtException))
            adtException = null;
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
          // The request is the target object followed by the argument, written in that order.
          // Flushing before setParams binds the whole payload.
          ConnectionInterfaceHelper.Java2SQL(this, stream, this);
          WstringHelper.Java2SQL(this, stream, arg1);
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
          // The request stream is closed and a new one is opened on the executed statement.
          // Results are read in a fixed order: exception first, then the return value, then the
          // extra data in the finally below.
          stream.close();
          // reopen the stream on the statement to read the results
          if (clob_rpcs)
            stream = new ClobStream(stmt);
          if (varray_rpcs)
            stream = new VarrayStream(stmt);
          adtException = OlapiExceptionHelper.SQL2JavaHelper(this, stream);
        }
      }
    }
    catch (Exception e)
    {
      // Any failure during the call is wrapped in OlapiException, and a half-written request
      // stream is closed first.
      OlapiTracer.log(e);
      if (stream != null)
        stream.close();
      throw new OlapiException(e);
    }
    finally
    {
      // The statement is closed and unregistered on every path. Close errors are ignored so they
      // cannot hide the call's own outcome.
      try
      {
        stmt.close();
        InterfaceStub.currentStmtMap.remove(conn);
      }
      catch (Exception e1) { }
    }
    try
    {
      // Exception types depend on the style: SQL* types for the classic server, Gen* types for
      // ADT, and Java types already decoded from the stream. Anything else is wrapped in
      // OlapiException.
      if (adtException != null)
      {
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          if (adtException instanceof SQLExpressException)
          {
            throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)adtException);
          }
          if (adtException instanceof SQLRemoteObjectClosedException)
          {
            throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException)adtException);
          }
          if (adtException instanceof SQLOLAPIException)
          {
            throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)adtException);
          }
        }
        else if (!clob_rpcs && !varray_rpcs)
        {
          if (adtException instanceof GenExpressException)
          {
            throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)adtException);
          }
          if (adtException instanceof GenRemoteObjectClosedException)
          {
            throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException)adtException);
          }
          if (adtException instanceof GenOlapiException)
          {
            throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)adtException);
          }
        }
        else
        {
          if (adtException instanceof ExpressException)
          {
            throw (ExpressException)adtException;
          }
          if (adtException instanceof RemoteObjectClosedException)
          {
            throw (RemoteObjectClosedException)adtException;
          }
          if (adtException instanceof OlapiException)
          {
            throw (OlapiException)adtException;
          }
        }
        throw new OlapiException(adtException);
      }
      OlapiTracer.leave(getPlsqlPackageName()+".getModuleEVersion");
      // The return value is decoded the same way it was received: from the out-parameter, from the
      // stream, or in the classic form.
      if (!getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
      {
        if (!clob_rpcs && !varray_rpcs)
          return WstringHelper.SQL2Java(this, ret1);
        return WstringHelper.SQL2Java(this, stream);
      }
      return WstringHelper.SQL2Java92010(ret92010);
    }
    finally
    {
      // In stream styles the extra data is read here, after the result, so it is reached only once
      // the earlier values have been consumed.
      if (clob_rpcs || varray_rpcs)
        readStuff = ExtraStuffHelper.SQL2Java(this, stream, getRpcProperties());
      // Timing splits the call into setup, execution and result handling. For example,
      // rstart=1000, rpstart=1004, rpend=1030 and rwstart=1033 record 4, 26 and 3 ms. In classic
      // style readStuff stays null, so nothing is recorded.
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
   * Returns whether the server reports this connection object as shared. It uses the same three
   * styles and error handling as getModuleEVersion.
   */
  public boolean hasBeenShared()
    throws ExpressException, RemoteObjectClosedException
  {
  try
  {
    OlapiTracer.enter(getPlsqlPackageName()+".hasBeenShared");
    boolean ret1 = false;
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
    Object adtException;
    try
    {
      synchronized(conn)
      {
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
          // The result comes back as a SMALLINT out-parameter and is read with getBoolean.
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
          adtException = stmt.getObject(3);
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
          adtException = stmt.getObject(3);
          ret1 = stmt.getBoolean(2);
          readStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException)adtException, getRpcProperties());
          // In ADT style the exception struct also carries the extra data. When that struct holds
          // no real exception, it is cleared so nothing is thrown.
          if (readStuff != null && ExtraStuffHelper.isNoException((GenOlapiException)adtException))
            adtException = null;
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
          // The request holds only the target object. It is flushed before setParams binds it.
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
          // The results are reread from the executed statement in a fixed order: exception,
          // boolean result, then extra data.
          stream.close();
          // reopen the stream on the statement to read the results
          if (clob_rpcs)
            stream = new ClobStream(stmt);
          if (varray_rpcs)
            stream = new VarrayStream(stmt);
          adtException = OlapiExceptionHelper.SQL2JavaHelper(this, stream);
        }
      }
    }
    catch (Exception e)
    {
      OlapiTracer.log(e);
      if (stream != null)
        stream.close();
      throw new OlapiException(e);
    }
    finally
    {
      try
      {
        stmt.close();
        InterfaceStub.currentStmtMap.remove(conn);
      }
      catch (Exception e1) { }
    }
    try
    {
      if (adtException != null)
      {
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          if (adtException instanceof SQLExpressException)
          {
            throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)adtException);
          }
          if (adtException instanceof SQLRemoteObjectClosedException)
          {
            throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException)adtException);
          }
          if (adtException instanceof SQLOLAPIException)
          {
            throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)adtException);
          }
        }
        else if (!clob_rpcs && !varray_rpcs)
        {
          if (adtException instanceof GenExpressException)
          {
            throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)adtException);
          }
          if (adtException instanceof GenRemoteObjectClosedException)
          {
            throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException)adtException);
          }
          if (adtException instanceof GenOlapiException)
          {
            throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)adtException);
          }
        }
        else
        {
          if (adtException instanceof ExpressException)
          {
            throw (ExpressException)adtException;
          }
          if (adtException instanceof RemoteObjectClosedException)
          {
            throw (RemoteObjectClosedException)adtException;
          }
          if (adtException instanceof OlapiException)
          {
            throw (OlapiException)adtException;
          }
        }
        throw new OlapiException(adtException);
      }
      OlapiTracer.leave(getPlsqlPackageName()+".hasBeenShared");
      if (!getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
      {
        if (!clob_rpcs && !varray_rpcs)
          return ret1;
        // In stream styles the boolean is decoded from the reopened stream after the exception
        // slot has been read.
        return BooleanHelper.SQL2Java(this, stream);
      }
      return ret92010;
    }
    finally
    {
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

}
