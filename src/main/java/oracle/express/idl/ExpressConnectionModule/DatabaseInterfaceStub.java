package oracle.express.idl.ExpressConnectionModule;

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
 * Stub that forwards DatabaseInterface calls to a PL/SQL package through callable statements. Each
 * call picks one of three wire formats: the exact "ORAOLAP9.2.0.1.0" server uses SQL* object
 * types, other servers use Gen* ADTs, and newer servers with rpc style 1 or 2 stream through a
 * CLOB or a VARRAY.
 */
public class DatabaseInterfaceStub extends InterfaceStub implements DatabaseInterface
{
  public DatabaseInterfaceStub(OracleConnection paramOracleConnection, String paramString1, NUMBER paramNUMBER, String paramString2, RpcProperties paramRpcProperties)
  {
    super(paramOracleConnection, paramString1, paramNUMBER, paramString2, paramRpcProperties);
  }

  public void close()
    throws ExpressException
  {
    long executeStartTime = 0L;
    long executeEndTime = 0L;
    long endTime = 0L;
    OlapiTracer.enter(getPlsqlPackageName() + ".close");
    OracleConnection localOracleConnection = getOlapiConnection();

    OracleCallableStatement localOracleCallableStatement = null;
    OlapiStreamable localOlapiStreamable = null;
    Object localError = null;
    ExtraStuff localExtraStuff = null;
    // rpc style 1 streams through a CLOB, rpc style 2 through a VARRAY, when the server supports it
    int clobStyle = (isPostServerVsnnum("9.2.0.5.0")) && (getRpcProperties().getRpcStyle() == 1) ? 1 : 0;

    // VARRAY style needs rpc style 2 and CLOB style needs rpc style 1, so at most one of clobStyle
    // and varrayStyle is ever nonzero, and at most one stream is created below.
    boolean useVarray = ((isPostServerVsnnum((short)1, "9.2.0.5.1")) || (isPostServerVsnnum("10.1.0.3.0"))) && (getRpcProperties().getRpcStyle() == 2);

    int varrayStyle = (useVarray) ? 1 : 0;
    long startTime = 0L;
    if (getRpcProperties().isRpcTiming())
    {
      startTime = System.currentTimeMillis();
    }

    try
    {
      // Preparing, registering and executing are serialized per connection, because currentStmtMap
      // holds only one statement per connection.
      synchronized (localOracleConnection)
      {
        // Both branches prepare the same two-placeholder call. The branches below bind the
        // placeholders differently.
        if ((clobStyle == 0) && (varrayStyle == 0))
          localOracleCallableStatement = prepareCall("{ call ", ".close(?, ?) }");
        else {
          localOracleCallableStatement = prepareCall("{ call ", ".close(?, ?) }");
        }

        // A null statement is reported as NOT_SUPPORTED, with the server version in the message.
        // That exception is thrown inside the try, so the catch below wraps it in another
        // OlapiException.
        if (localOracleCallableStatement == null)
          throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
        // The exact version match is tested before the style flags, so the 9.2.0.1.0 format takes
        // precedence.
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          OlapiTracer.log("identifying classic 92010 style");
          localOracleCallableStatement.setNUMBER(1, getRemoteObjectPointer());
          // 2002 is java.sql.Types.STRUCT. Parameter 2 returns the server-side exception object,
          // or null.
          localOracleCallableStatement.registerOutParameter(2, 2002, "SYS.SQLOLAPIEXCEPTION");
          // The statement stays in currentStmtMap only while the call runs. The finally block
          // below removes it.
          currentStmtMap.put(localOracleConnection, localOracleCallableStatement);
          if (getRpcProperties().isRpcTiming()) {
            executeStartTime = System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          localOracleCallableStatement.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming()) {
            executeEndTime = System.currentTimeMillis();
          }
          localError = localOracleCallableStatement.getObject(2);
        }
        else if ((clobStyle == 0) && (varrayStyle == 0))
        {
          OlapiTracer.log("identifying adt style");
          localOracleCallableStatement.setNUMBER(1, getRemoteObjectPointer());
          localOracleCallableStatement.registerOutParameter(2, 2002, "SYS.GENOLAPIEXCEPTION");
          currentStmtMap.put(localOracleConnection, localOracleCallableStatement);
          if (getRpcProperties().isRpcTiming()) {
            executeStartTime = System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          localOracleCallableStatement.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming()) {
            executeEndTime = System.currentTimeMillis();
          }
          localError = localOracleCallableStatement.getObject(2);
          // In ADT style the exception struct also carries the ExtraStuff. A struct that carries
          // extra data but marks no exception must not be thrown, so the error is cleared.
          localExtraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException)localError, getRpcProperties());
          if ((localExtraStuff != null) && 
            (ExtraStuffHelper.isNoException((GenOlapiException)localError)))
          {
            localError = null;
          }

        }
        else
        {
          Object localStream;
          if (clobStyle != 0)
          {
            OlapiTracer.log("identifying clob style");
            localStream = new ClobStream(localOracleConnection);
            localOlapiStreamable = (OlapiStreamable)localStream;
          }
          if (varrayStyle != 0)
          {
            OlapiTracer.log("identifying varray style");
            localStream = new VarrayStream();
            localOlapiStreamable = (OlapiStreamable)localStream;
          }

          // The request is serialized into the stream and flushed before setParams, so the
          // complete payload is bound before execution.
          DatabaseInterfaceHelper.Java2SQL(this, localOlapiStreamable, this);
          localOlapiStreamable.flush();
          localOlapiStreamable.setParams(localOracleCallableStatement);
          currentStmtMap.put(localOracleConnection, localOracleCallableStatement);
          if (getRpcProperties().isRpcTiming()) {
            executeStartTime = System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          localOracleCallableStatement.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming()) {
            executeEndTime = System.currentTimeMillis();
          }
          // The request stream is closed. A new stream over the executed statement then reads the
          // reply, and it is created before the statement is closed in the finally block.
          localOlapiStreamable.close();
          if (clobStyle != 0) {
            localOlapiStreamable = new ClobStream(localOracleCallableStatement);
          }
          if (varrayStyle != 0) {
            localOlapiStreamable = new VarrayStream(localOracleCallableStatement);
          }
          // The reply is read in a fixed order: the exception first, then any result, then the
          // ExtraStuff in the outer finally block.
          localError = OlapiExceptionHelper.SQL2JavaHelper(this, localOlapiStreamable);
        }
      }
    } catch (Exception localException) {
      OlapiTracer.log(localException);
      if (localOlapiStreamable != null)
        localOlapiStreamable.close();
      throw new OlapiException(localException);
    } finally {
      // Close failures are swallowed so they don't replace the exception already in flight. If the
      // statement is null, the NullPointerException is swallowed too, and no map entry had been
      // added in that case.
      try {
        currentStmtMap.remove(localOracleConnection, localOracleCallableStatement);
        localOracleCallableStatement.close();
      }
      catch (Exception ignored)
      {
      }
    }
    try
    {
      // Errors are mapped back using the same format that produced them. An error object of an
      // unrecognized type is wrapped in a generic OlapiException.
      if (localError != null)
      {
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
          if ((localError instanceof SQLExpressException))
            throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)localError);
          if ((localError instanceof SQLOLAPIException))
            throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)localError);
        } else if ((clobStyle == 0) && (varrayStyle == 0))
        {
          if ((localError instanceof GenExpressException))
            throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)localError);
          if ((localError instanceof GenOlapiException)) {
            throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)localError);
          }
        }
        else {
          if ((localError instanceof ExpressException))
            throw ((ExpressException)localError);
          if ((localError instanceof OlapiException)) {
            throw ((OlapiException)localError);
          }

        }

        throw new OlapiException(localError);
      }

      // Leaving is traced only when no error was thrown.
      OlapiTracer.leave(getPlsqlPackageName() + ".close");
    }
    finally
    {
      // In stream styles the ExtraStuff is read here, so it is read even when an error is thrown,
      // and always after the error and any result.
      if ((clobStyle != 0) || (varrayStyle != 0)) {
        localExtraStuff = ExtraStuffHelper.SQL2Java(this, localOlapiStreamable, getRpcProperties());
      }
      if (getRpcProperties().isRpcTiming()) {
        endTime = System.currentTimeMillis();
        if (localExtraStuff != null) {
          // The three intervals are before execution, the execution itself, and after it. For
          // example, times 1000, 1004, 1030 and 1033 give 4, 26 and 3 ms.
          localExtraStuff.addTimingResult(executeStartTime - startTime, executeEndTime - executeStartTime, endTime - executeEndTime);
        }
      }
      try
      {
        // The stream may already have been closed by the catch block. A second close that fails is
        // ignored.
        if (localOlapiStreamable != null)
          localOlapiStreamable.close();
      }
      catch (Exception ignored)
      {
      }
    }
  }

  /**
   * Returns the names decoded from the server's wide-string sequence. The format follows the same
   * three-way choice as close.
   */
  public String[] getSupportedMetadataModels()
    throws ExpressException, RemoteObjectClosedException
  {
    long executeStartTime = 0L;
    long executeEndTime = 0L;
    long endTime = 0L;
    Object localSequence = null;
    Object localSequence92010 = null;
    Object localError = null;
    OlapiTracer.enter(getPlsqlPackageName() + ".getSupportedMetadataModels");
    OracleConnection localOracleConnection = getOlapiConnection();

    OracleCallableStatement localOracleCallableStatement = null;
    OlapiStreamable localOlapiStreamable = null;
    String[] localResult = null;
    ExtraStuff localExtraStuff = null;
    // rpc style 1 streams through a CLOB, rpc style 2 through a VARRAY, when the server supports it
    int clobStyle = (isPostServerVsnnum("9.2.0.5.0")) && (getRpcProperties().getRpcStyle() == 1) ? 1 : 0;

    boolean useVarray = ((isPostServerVsnnum((short)1, "9.2.0.5.1")) || (isPostServerVsnnum("10.1.0.3.0"))) && (getRpcProperties().getRpcStyle() == 2);

    int varrayStyle = (useVarray) ? 1 : 0;
    long startTime = 0L;
    if (getRpcProperties().isRpcTiming())
    {
      startTime = System.currentTimeMillis();
    }

    try
    {
      synchronized (localOracleConnection)
      {
        if ((clobStyle == 0) && (varrayStyle == 0))
          localOracleCallableStatement = prepareCall("{ call ", ".getSupportedMetadataModels(?, ?, ?) }");
        else {
          // Stream style needs one placeholder fewer, because the result travels inside the stream
          // instead of in its own out parameter.
          localOracleCallableStatement = prepareCall("{ call ", ".getSupportedMetadataModels(?, ?) }");
        }

        if (localOracleCallableStatement == null)
          throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          OlapiTracer.log("identifying classic 92010 style");
          localOracleCallableStatement.setNUMBER(1, getRemoteObjectPointer());
          // In the 9.2.0.1.0 format the result is a STRUCT at parameter 2 and the error is at
          // parameter 3.
          localOracleCallableStatement.registerOutParameter(2, 2002, "SYS.SQLWSTRINGSEQUENCE");
          localOracleCallableStatement.registerOutParameter(3, 2002, "SYS.SQLOLAPIEXCEPTION");
          currentStmtMap.put(localOracleConnection, localOracleCallableStatement);
          if (getRpcProperties().isRpcTiming()) {
            executeStartTime = System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          localOracleCallableStatement.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming()) {
            executeEndTime = System.currentTimeMillis();
          }
          localError = localOracleCallableStatement.getObject(3);
          localSequence92010 = localOracleCallableStatement.getObject(2);
        }
        else if ((clobStyle == 0) && (varrayStyle == 0))
        {
          OlapiTracer.log("identifying adt style");
          localOracleCallableStatement.setNUMBER(1, getRemoteObjectPointer());
          // 2003 is java.sql.Types.ARRAY. In ADT style the result comes back as a collection, not
          // a struct.
          localOracleCallableStatement.registerOutParameter(2, 2003, "SYS.GENWSTRINGSEQUENCE");
          localOracleCallableStatement.registerOutParameter(3, 2002, "SYS.GENOLAPIEXCEPTION");
          currentStmtMap.put(localOracleConnection, localOracleCallableStatement);
          if (getRpcProperties().isRpcTiming()) {
            executeStartTime = System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          localOracleCallableStatement.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming()) {
            executeEndTime = System.currentTimeMillis();
          }
          localError = localOracleCallableStatement.getObject(3);
          // localSequence first holds the ARRAY, then its Object[] elements. The decode step below
          // casts it back to Object[].
          localSequence = (ARRAY)localOracleCallableStatement.getObject(2);
          localSequence = (Object[])((ARRAY)localSequence).getArray();
          localExtraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException)localError, getRpcProperties());
          if ((localExtraStuff != null) && 
            (ExtraStuffHelper.isNoException((GenOlapiException)localError)))
          {
            localError = null;
          }

        }
        else
        {
          Object localStream;
          if (clobStyle != 0)
          {
            OlapiTracer.log("identifying clob style");
            localStream = new ClobStream(localOracleConnection);
            localOlapiStreamable = (OlapiStreamable)localStream;
          }
          if (varrayStyle != 0)
          {
            OlapiTracer.log("identifying varray style");
            localStream = new VarrayStream();
            localOlapiStreamable = (OlapiStreamable)localStream;
          }

          DatabaseInterfaceHelper.Java2SQL(this, localOlapiStreamable, this);
          localOlapiStreamable.flush();
          localOlapiStreamable.setParams(localOracleCallableStatement);
          currentStmtMap.put(localOracleConnection, localOracleCallableStatement);
          if (getRpcProperties().isRpcTiming()) {
            executeStartTime = System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          localOracleCallableStatement.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming()) {
            executeEndTime = System.currentTimeMillis();
          }
          localOlapiStreamable.close();
          if (clobStyle != 0) {
            localOlapiStreamable = new ClobStream(localOracleCallableStatement);
          }
          if (varrayStyle != 0) {
            localOlapiStreamable = new VarrayStream(localOracleCallableStatement);
          }
          localError = OlapiExceptionHelper.SQL2JavaHelper(this, localOlapiStreamable);
        }
      }
    } catch (Exception localException) {
      OlapiTracer.log(localException);
      if (localOlapiStreamable != null)
        localOlapiStreamable.close();
      throw new OlapiException(localException);
    } finally {
      try {
        currentStmtMap.remove(localOracleConnection, localOracleCallableStatement);
        localOracleCallableStatement.close();
      }
      catch (Exception ignored)
      {
      }
    }
    try
    {
      if (localError != null)
      {
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
          if ((localError instanceof SQLExpressException))
            throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)localError);
          if ((localError instanceof SQLRemoteObjectClosedException))
            throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException)localError);
          if ((localError instanceof SQLOLAPIException))
            throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)localError);
        } else if ((clobStyle == 0) && (varrayStyle == 0))
        {
          if ((localError instanceof GenExpressException))
            throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)localError);
          if ((localError instanceof GenRemoteObjectClosedException))
            throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException)localError);
          if ((localError instanceof GenOlapiException)) {
            throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)localError);
          }
        }
        else {
          if ((localError instanceof ExpressException))
            throw ((ExpressException)localError);
          if ((localError instanceof RemoteObjectClosedException))
            throw ((RemoteObjectClosedException)localError);
          if ((localError instanceof OlapiException)) {
            throw ((OlapiException)localError);
          }
        }
        throw new OlapiException(localError);
      }

      OlapiTracer.leave(getPlsqlPackageName() + ".getSupportedMetadataModels");
      // The result is decoded only after the error check, so no decode happens when the server
      // reported an error.
      if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
        localResult = WstringSequenceHelper.SQL2Java92010(localSequence92010);
      }
      else if ((clobStyle == 0) && (varrayStyle == 0)) {
        localResult = WstringSequenceHelper.SQL2Java(this, (Object[])localSequence);
      } else {
        // In stream style the result is read from the reply stream after the exception and before
        // the ExtraStuff.
        localResult = WstringSequenceHelper.SQL2Java(this, localOlapiStreamable);
      }
    } finally {
      if ((clobStyle != 0) || (varrayStyle != 0)) {
        localExtraStuff = ExtraStuffHelper.SQL2Java(this, localOlapiStreamable, getRpcProperties());
      }
      if (getRpcProperties().isRpcTiming()) {
        endTime = System.currentTimeMillis();
        if (localExtraStuff != null) {
          localExtraStuff.addTimingResult(executeStartTime - startTime, executeEndTime - executeStartTime, endTime - executeEndTime);
        }
      }
      try
      {
        if (localOlapiStreamable != null)
          localOlapiStreamable.close();
      }
      catch (Exception ignored)
      {
      }
    }
    return localResult;
  }
}
