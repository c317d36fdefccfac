/*
 * Client stub that sends two remote operations to a stored-procedure package over a shared JDBC
 * connection: closing a server-side object, and fetching the metadata model names it supports.
 * Each method picks a wire style from the server version and the RPC properties: a legacy struct
 * style for one exact version, a typed object (ADT) style, or a serialized CLOB or VARRAY stream.
 * Under a lock on the connection it prepares the call, binds the remote object pointer or a
 * serialized request, executes, and reads back an error object. After the lock is released it
 * turns that error into a Java exception, converts any result, and records per-call timing.
 */
package oracle.express.idl.ExpressConnectionModule;

import java.sql.Types;
import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressModule.ExpressExceptionHelper;
import oracle.express.idl.ExpressModule.RemoteObjectClosedException;
import oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper;
import oracle.express.idl.ExpressModule.WstringSequenceHelper;
import oracle.express.idl.jpubgen.GenExpressException;
import oracle.express.idl.jpubgen.GenOlapiException;
import oracle.express.idl.jpubgen.GenRemoteObjectClosedException;
import oracle.express.idl.sqlcommon.SQLExpressException;
import oracle.express.idl.sqlcommon.SQLOLAPIException;
import oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException;
import oracle.express.idl.util.ClobStream;
import oracle.express.idl.util.ExtraStuff;
import oracle.express.idl.util.ExtraStuffHelper;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiException;
import oracle.express.idl.util.OlapiExceptionHelper;
import oracle.express.idl.util.OlapiStreamable;
import oracle.express.idl.util.OlapiTracer;
import oracle.express.idl.util.RpcProperties;
import oracle.express.idl.util.VarrayStream;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.sql.ARRAY;
import oracle.sql.NUMBER;

/**
 * Each call relies on the inherited prepareCall, currentStmtMap, version checks and getters; this
 * class adds only the marshalling for each operation.
 */
public class DatabaseInterfaceStub extends InterfaceStub implements DatabaseInterface
{
  /**
   * All arguments go unchanged to InterfaceStub; in the non-stream styles, each call later binds
   * the remote object pointer as its first parameter.
   */
  public DatabaseInterfaceStub(OracleConnection olapiConnection, String serverVsnnum, NUMBER remoteObjectPointer, String plsqlPackageName, RpcProperties rpcProperties)
  {
    super(olapiConnection, serverVsnnum, remoteObjectPointer, plsqlPackageName, rpcProperties);
  }

  /**
   * Releases the remote object and returns nothing, so a call succeeds exactly when no error is
   * thrown after the error object is read back.
   */
  public void close()
    throws ExpressException
  {
    long executeStartTime = 0L;
    long executeEndTime = 0L;
    long endTime = 0L;
    OlapiTracer.enter(getPlsqlPackageName() + ".close");
    OracleConnection connection = getOlapiConnection();

    OracleCallableStatement stmt = null;
    OlapiStreamable stream = null;
    Object error = null;
    ExtraStuff extraStuff = null;
    // rpc style 1 streams through a CLOB, rpc style 2 through a VARRAY, when the server supports it
    int clobStyle = (isPostServerVsnnum("9.2.0.5.0")) && (getRpcProperties().getRpcStyle() == 1) ? 1 : 0;

    // clobStyle needs rpc style 1 and varrayStyle needs rpc style 2, so at most one of them is 1
    // and the stream branch below creates exactly one stream.
    int varrayStyle = ((isPostServerVsnnum((short)1, "9.2.0.5.1")) || (isPostServerVsnnum("10.1.0.3.0"))) && (getRpcProperties().getRpcStyle() == 2) ? 1 : 0;
    long startTime = 0L;
    if (getRpcProperties().isRpcTiming())
    {
      startTime = System.currentTimeMillis();
    }

    try
    {
      // Holding the connection's monitor stops other calls on the same connection from
      // interleaving between prepare, execute and reading outputs. Error translation below runs
      // after the lock is released.
      synchronized (connection)
      {
        if ((clobStyle == 0) && (varrayStyle == 0))
          stmt = prepareCall("{ call ", ".close(?, ?) }");
        else {
          stmt = prepareCall("{ call ", ".close(?, ?) }");
        }

        // A null from prepareCall becomes a NOT_SUPPORTED failure that names the server version.
        if (stmt == null)
          throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
        // Only an exact match on this version string takes the legacy path. That path uses SQL*
        // types and produces no ExtraStuff, so no timing result is recorded for it.
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          OlapiTracer.log("identifying classic 92010 style");
          stmt.setNUMBER(1, getRemoteObjectPointer());
          // Parameter 2 returns the server-side exception object,
          // or null.
          stmt.registerOutParameter(2, Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");
          // The running statement is registered per connection only for the span of the call. The
          // finally below removes it, giving both the connection and the statement.
          currentStmtMap.put(connection, stmt);
          if (getRpcProperties().isRpcTiming()) {
            executeStartTime = System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming()) {
            executeEndTime = System.currentTimeMillis();
          }
          error = stmt.getObject(2);
        }
        else if ((clobStyle == 0) && (varrayStyle == 0))
        {
          OlapiTracer.log("identifying adt style");
          stmt.setNUMBER(1, getRemoteObjectPointer());
          stmt.registerOutParameter(2, Types.STRUCT, "SYS.GENOLAPIEXCEPTION");
          currentStmtMap.put(connection, stmt);
          if (getRpcProperties().isRpcTiming()) {
            executeStartTime = System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming()) {
            executeEndTime = System.currentTimeMillis();
          }
          error = stmt.getObject(2);
          // In ADT style the returned exception object also carries ExtraStuff. When it reports no
          // exception, error is cleared, so only the extra data is kept and nothing is thrown
          // later.
          extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException)error, getRpcProperties());
          if ((extraStuff != null) && 
            (ExtraStuffHelper.isNoException((GenOlapiException)error)))
          {
            error = null;
          }

        }
        else
        {
          if (clobStyle != 0)
          {
            OlapiTracer.log("identifying clob style");
            stream = new ClobStream(connection);
          }
          if (varrayStyle != 0)
          {
            OlapiTracer.log("identifying varray style");
            stream = new VarrayStream();
          }

          // The stub itself is written as the request, and the stream is flushed before setParams
          // binds it to the statement.
          DatabaseInterfaceHelper.Java2SQL(this, stream, this);
          stream.flush();
          stream.setParams(stmt);
          currentStmtMap.put(connection, stmt);
          if (getRpcProperties().isRpcTiming()) {
            executeStartTime = System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming()) {
            executeEndTime = System.currentTimeMillis();
          }
          // The request stream is closed and replaced by one that reads the statement's output.
          // The error is read first and ExtraStuff later from the same stream in the finally
          // below, so this read order has to match the order of the reply.
          stream.close();
          if (clobStyle != 0) {
            stream = new ClobStream(stmt);
          }
          if (varrayStyle != 0) {
            stream = new VarrayStream(stmt);
          }
          error = OlapiExceptionHelper.SQL2JavaHelper(this, stream);
        }
      }
    } catch (Exception e) {
      // Any failure while preparing, binding or executing is logged, the stream is released, and
      // the original exception is rethrown wrapped in an OlapiException.
      OlapiTracer.log(e);
      if (stream != null)
        stream.close();
      throw new OlapiException(e);
    } finally {
      // Cleanup failures are swallowed so they cannot replace an exception already propagating
      // from the catch.
      try {
        currentStmtMap.remove(connection, stmt);
        stmt.close();
      }
      catch (Exception ignored)
      {
      }
    }
    try
    {
      // Each style maps only its own error types; an error that none of its checks match falls
      // through to the generic OlapiException wrapping below.
      if (error != null)
      {
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
          if ((error instanceof SQLExpressException))
            throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)error);
          if ((error instanceof SQLOLAPIException))
            throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)error);
        } else if ((clobStyle == 0) && (varrayStyle == 0))
        {
          if ((error instanceof GenExpressException))
            throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)error);
          if ((error instanceof GenOlapiException)) {
            throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)error);
          }
        }
        else {
          if ((error instanceof ExpressException))
            throw ((ExpressException)error);
          if ((error instanceof OlapiException)) {
            throw ((OlapiException)error);
          }

        }

        throw new OlapiException(error);
      }

      OlapiTracer.leave(getPlsqlPackageName() + ".close");
    }
    finally
    {
      // Runs whether or not an error was thrown, so stream-style ExtraStuff and timing are still
      // collected for failed calls.
      if ((clobStyle != 0) || (varrayStyle != 0)) {
        extraStuff = ExtraStuffHelper.SQL2Java(this, stream, getRpcProperties());
      }
      if (getRpcProperties().isRpcTiming()) {
        // Three intervals are recorded: setup, server execution and post-processing. For example,
        // start 1000, execute start 1004, execute end 1030 and end 1033 give 4, 26 and 3 ms.
        endTime = System.currentTimeMillis();
        if (extraStuff != null) {
          extraStuff.addTimingResult(executeStartTime - startTime, executeEndTime - executeStartTime, endTime - executeEndTime);
        }
      }
      try
      {
        if (stream != null)
          stream.close();
      }
      catch (Exception ignored)
      {
      }
    }
  }

  /**
   * Returns the metadata model names that the remote object reports, as a String array. It follows
   * the same steps as close, plus a result parameter and a final conversion.
   */
  public String[] getSupportedMetadataModels()
    throws ExpressException, RemoteObjectClosedException
  {
    long executeStartTime = 0L;
    long executeEndTime = 0L;
    long endTime = 0L;
    Object sequence = null;
    Object sequence92010 = null;
    Object error = null;
    OlapiTracer.enter(getPlsqlPackageName() + ".getSupportedMetadataModels");
    OracleConnection connection = getOlapiConnection();

    OracleCallableStatement stmt = null;
    OlapiStreamable stream = null;
    String[] result = null;
    ExtraStuff extraStuff = null;
    // rpc style 1 streams through a CLOB, rpc style 2 through a VARRAY, when the server supports it
    int clobStyle = (isPostServerVsnnum("9.2.0.5.0")) && (getRpcProperties().getRpcStyle() == 1) ? 1 : 0;

    int varrayStyle = ((isPostServerVsnnum((short)1, "9.2.0.5.1")) || (isPostServerVsnnum("10.1.0.3.0"))) && (getRpcProperties().getRpcStyle() == 2) ? 1 : 0;
    long startTime = 0L;
    if (getRpcProperties().isRpcTiming())
    {
      startTime = System.currentTimeMillis();
    }

    try
    {
      synchronized (connection)
      {
        // The non-stream styles bind pointer, result and error as three parameters; the stream
        // styles prepare a two-parameter call that setParams fills.
        if ((clobStyle == 0) && (varrayStyle == 0))
          stmt = prepareCall("{ call ", ".getSupportedMetadataModels(?, ?, ?) }");
        else {
          stmt = prepareCall("{ call ", ".getSupportedMetadataModels(?, ?) }");
        }

        if (stmt == null)
          throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          OlapiTracer.log("identifying classic 92010 style");
          stmt.setNUMBER(1, getRemoteObjectPointer());
          stmt.registerOutParameter(2, Types.STRUCT, "SYS.SQLWSTRINGSEQUENCE");
          stmt.registerOutParameter(3, Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");
          currentStmtMap.put(connection, stmt);
          if (getRpcProperties().isRpcTiming()) {
            executeStartTime = System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming()) {
            executeEndTime = System.currentTimeMillis();
          }
          // Both outputs are fetched here, but the sequence is converted only after the error
          // checks, so a failed call never decodes it.
          error = stmt.getObject(3);
          sequence92010 = stmt.getObject(2);
        }
        else if ((clobStyle == 0) && (varrayStyle == 0))
        {
          OlapiTracer.log("identifying adt style");
          stmt.setNUMBER(1, getRemoteObjectPointer());
          // In ADT style the result comes back as a collection, not
          // a struct.
          stmt.registerOutParameter(2, Types.ARRAY, "SYS.GENWSTRINGSEQUENCE");
          stmt.registerOutParameter(3, Types.STRUCT, "SYS.GENOLAPIEXCEPTION");
          currentStmtMap.put(connection, stmt);
          if (getRpcProperties().isRpcTiming()) {
            executeStartTime = System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming()) {
            executeEndTime = System.currentTimeMillis();
          }
          error = stmt.getObject(3);
          // sequence first holds the ARRAY, then its Object[] elements. The decode step below
          // casts it back to Object[].
          sequence = (ARRAY)stmt.getObject(2);
          sequence = (Object[])((ARRAY)sequence).getArray();
          // ExtraStuff comes from the error object even on success. Clearing error when it reports
          // no exception lets the result conversion below run.
          extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException)error, getRpcProperties());
          if ((extraStuff != null) && 
            (ExtraStuffHelper.isNoException((GenOlapiException)error)))
          {
            error = null;
          }

        }
        else
        {
          if (clobStyle != 0)
          {
            OlapiTracer.log("identifying clob style");
            stream = new ClobStream(connection);
          }
          if (varrayStyle != 0)
          {
            OlapiTracer.log("identifying varray style");
            stream = new VarrayStream();
          }

          // As in close, the stub is serialized as the request. The reply stream then yields the
          // error, the string sequence and ExtraStuff, in that order.
          DatabaseInterfaceHelper.Java2SQL(this, stream, this);
          stream.flush();
          stream.setParams(stmt);
          currentStmtMap.put(connection, stmt);
          if (getRpcProperties().isRpcTiming()) {
            executeStartTime = System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming()) {
            executeEndTime = System.currentTimeMillis();
          }
          stream.close();
          if (clobStyle != 0) {
            stream = new ClobStream(stmt);
          }
          if (varrayStyle != 0) {
            stream = new VarrayStream(stmt);
          }
          error = OlapiExceptionHelper.SQL2JavaHelper(this, stream);
        }
      }
    } catch (Exception e) {
      OlapiTracer.log(e);
      if (stream != null)
        stream.close();
      throw new OlapiException(e);
    } finally {
      try {
        currentStmtMap.remove(connection, stmt);
        stmt.close();
      }
      catch (Exception ignored)
      {
      }
    }
    try
    {
      // Unlike close, each style here also maps a remote-object-closed error to
      // RemoteObjectClosedException.
      if (error != null)
      {
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
          if ((error instanceof SQLExpressException))
            throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)error);
          if ((error instanceof SQLRemoteObjectClosedException))
            throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException)error);
          if ((error instanceof SQLOLAPIException))
            throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)error);
        } else if ((clobStyle == 0) && (varrayStyle == 0))
        {
          if ((error instanceof GenExpressException))
            throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)error);
          if ((error instanceof GenRemoteObjectClosedException))
            throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException)error);
          if ((error instanceof GenOlapiException)) {
            throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)error);
          }
        }
        else {
          if ((error instanceof ExpressException))
            throw ((ExpressException)error);
          if ((error instanceof RemoteObjectClosedException))
            throw ((RemoteObjectClosedException)error);
          if ((error instanceof OlapiException)) {
            throw ((OlapiException)error);
          }
        }
        throw new OlapiException(error);
      }

      OlapiTracer.leave(getPlsqlPackageName() + ".getSupportedMetadataModels");
      // The result is converted with the helper for the style chosen above. In the stream styles
      // it is read from the same stream after the error and before ExtraStuff.
      if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
        result = WstringSequenceHelper.SQL2Java92010(sequence92010);
      }
      else if ((clobStyle == 0) && (varrayStyle == 0)) {
        result = WstringSequenceHelper.SQL2Java(this, (Object[])sequence);
      } else {
        result = WstringSequenceHelper.SQL2Java(this, stream);
      }
    } finally {
      if ((clobStyle != 0) || (varrayStyle != 0)) {
        extraStuff = ExtraStuffHelper.SQL2Java(this, stream, getRpcProperties());
      }
      if (getRpcProperties().isRpcTiming()) {
        endTime = System.currentTimeMillis();
        if (extraStuff != null) {
          extraStuff.addTimingResult(executeStartTime - startTime, executeEndTime - executeStartTime, endTime - executeEndTime);
        }
      }
      try
      {
        if (stream != null)
          stream.close();
      }
      catch (Exception ignored)
      {
      }
    }
    // Reached only when no error was thrown; every branch above assigns result, so it is null only
    // if the chosen helper returned null.
    return result;
  }
}
