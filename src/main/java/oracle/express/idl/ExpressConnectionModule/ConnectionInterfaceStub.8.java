package oracle.express.idl.ExpressConnectionModule;

import java.sql.SQLException;

import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressModule.ExpressExceptionHelper;
import oracle.express.idl.ExpressModule.InterruptableInterfaceStub;
import oracle.express.idl.ExpressModule.RemoteObjectClosedException;
import oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedException;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedExceptionHelper;
import oracle.express.idl.jpubgen.GenExpressException;
import oracle.express.idl.jpubgen.GenOlapiException;
import oracle.express.idl.jpubgen.GenRemoteObjectClosedException;
import oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept;
import oracle.express.idl.sqlcommon.SQLExpressException;
import oracle.express.idl.sqlcommon.SQLOLAPIException;
import oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException;
import oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept;
import oracle.express.idl.util.BooleanHelper;
import oracle.express.idl.util.BooleanHolder;
import oracle.express.idl.util.ClobStream;
import oracle.express.idl.util.ExtraStuff;
import oracle.express.idl.util.ExtraStuffHelper;
import oracle.express.idl.util.IntegerHelper;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiException;
import oracle.express.idl.util.OlapiExceptionHelper;
import oracle.express.idl.util.OlapiStreamable;
import oracle.express.idl.util.OlapiTracer;
import oracle.express.idl.util.VarrayStream;
import oracle.express.idl.util.WstringHelper;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;

//
// Remote Interface Proxies (Stubs) usually have one method per
//   operation defined in the remote PL/SQL server interface
//
public class ConnectionInterfaceStub extends InterruptableInterfaceStub
       implements ConnectionInterface {
  public String evaluateStringExpression(String expression,
      BooleanHolder tainted, int sourceDimension) throws SQLException,
            RemoteTaskInterruptedException, ExpressException,
            RemoteObjectClosedException {
    try {
    OlapiTracer.enter(getPlsqlPackageName() + ".evaluateStringExpression");
    String adtResult = null;
    String classicResult = null;
    OracleConnection connection = getOlapiConnection();
    OracleCallableStatement cstmt = null;
    OlapiStreamable streamable = null;
    ExtraStuff es = null;
    long methodStartTime = 0L;
    long sentMillis = 0L;
    long replyMillis = 0L;
    // Clob style needs a server newer than 9.2.0.5.0 and RPC style 1. Varray style needs RPC style
    // 2 and either of the two newer version checks. If neither applies, the six-parameter call is
    // used.
    boolean isClob = isPostServerVsnnum("9.2.0.5.0") &&
        getRpcProperties().getRpcStyle() == 1;
    boolean isVarray = (isPostServerVsnnum((short) 1, "9.2.0.5.1") ||
        isPostServerVsnnum("10.1.0.3.0")) &&
        getRpcProperties().getRpcStyle() == 2;
    if (getRpcProperties().isRpcTiming()) {
      methodStartTime = System.currentTimeMillis();
    }
    Object excepVal;
    try {
      // All statement work on this connection happens under its lock, so currentStmtMap holds at
      // most one running statement per connection.
      synchronized (connection) {
        if (!isClob && !isVarray) {
          cstmt = prepareCall("{ call ",
              ".evaluateStringExpression(?, ?, ?, ?, ?, ?) }");
        }
        else {
          cstmt = prepareCall("{ call ", ".evaluateStringExpression(?, ?) }");
        }
        // A null statement from prepareCall means the server cannot take this call, and that is
        // reported as NOT_SUPPORTED.
        if (cstmt == null) {
          throw new OlapiException("NOT_SUPPORTED",
              "Not supported by server version " + getServerVsnnum());
        }
        // The classic layout is chosen only when the version string matches exactly. Every other
        // server version without clob or varray uses the ADT layout.
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
          OlapiTracer.log("identifying classic 92010 style");
          //  Set first the pointer parameter,
          cstmt.setNUMBER(1, getRemoteObjectPointer());
          cstmt.setString(2, WstringHelper.Java2SQL92010(expression));
          cstmt.registerOutParameter(3, java.sql.Types.SMALLINT);
          cstmt.setInt(4, sourceDimension);
          cstmt.registerOutParameter(5, java.sql.Types.CHAR);
          cstmt.registerOutParameter(6, java.sql.Types.STRUCT,
              "SYS.SQLOLAPIEXCEPTION");
          //  Next, run the procedure/function,
          InterfaceStub.currentStmtMap.put(connection, cstmt);
          // The statement stays in currentStmtMap under its connection until the finally block
          // removes it.
          if (getRpcProperties().isRpcTiming()) {
            sentMillis = System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          cstmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming()) {
            replyMillis = System.currentTimeMillis();
          }
          // Parameter 3 is registered as SMALLINT but read back as a boolean.
          tainted.value = cstmt.getBoolean(3);
          excepVal = cstmt.getObject(6);
          classicResult = (String) cstmt.getObject(5);
        }
        else if (!isClob && !isVarray) {
          OlapiTracer.log("identifying adt style");
          //  Set first the pointer parameter,
          cstmt.setNUMBER(1, getRemoteObjectPointer());
          cstmt.setString(2, WstringHelper.Java2SQL(this, expression));
          cstmt.registerOutParameter(3, java.sql.Types.SMALLINT);
          cstmt.setInt(4, sourceDimension);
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
          tainted.value = cstmt.getBoolean(3);
          excepVal = cstmt.getObject(6);
          adtResult = (String) cstmt.getObject(5);
          es = ExtraStuffHelper.SQL2Java(this, (GenOlapiException) excepVal,
                                         getRpcProperties());
          // an exception object that only carries extra stuff is no failure
          if (es != null &&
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
          // The write order (this object, expression, sourceDimension) must match the server's
          // read order.
          ConnectionInterfaceHelper.Java2SQL(this, streamable, this);
          WstringHelper.Java2SQL(this, streamable, expression);
          IntegerHelper.Java2SQL(this, streamable, sourceDimension);
          // Flush before binding so every buffered value reaches the statement parameters.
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
          // The write stream is closed before results are read. The ClobStream was built on the
          // connection for writing and is now rebuilt on the statement.
          streamable.close();
          // reopen the stream on the statement to read the results
          if (isClob) {
            streamable = new ClobStream(cstmt);
          }
          if (isVarray) {
            streamable = new VarrayStream(cstmt);
          }
          // Reads follow the stream order: the exception first, then tainted, then the result
          // string, then the extra stuff. tainted is read only when no exception came back.
          excepVal = OlapiExceptionHelper.SQL2JavaHelper(this, streamable);
          if (excepVal == null) {
            tainted.value = BooleanHelper.SQL2Java(this, streamable);
          }
        }
      }
    }
    catch (Exception e) {
      OlapiTracer.log(e);
      if (streamable != null) {
        streamable.close();
      }
      // SQL error code 1013 is always reported as a RemoteTaskInterruptedException.
      if (e instanceof SQLException &&
          ((SQLException) e).getErrorCode() == 1013) {
        throw new RemoteTaskInterruptedException();
      }
      // Other SQLExceptions propagate unchanged, except on the 9.2.0.1.0 server. There they are
      // wrapped, along with all non-SQL exceptions, in an OlapiException.
      if (e instanceof SQLException &&
          !getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
        throw (SQLException) e;
      }
      throw new OlapiException(e);
    }
    finally {
      try {
        // Errors from closing are swallowed so they cannot replace an exception already being
        // thrown.
        cstmt.close();
        InterfaceStub.currentStmtMap.remove(connection);
      }
      catch (Exception e) {}
    }
    // Each call style maps its own exception representation to the declared Java exceptions.
    try {
      // turn the returned exception object into the matching Java exception
      if (excepVal != null) {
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
        // A returned exception of an unrecognized type still fails the call, wrapped in an
        // OlapiException.
        throw new OlapiException(excepVal);
      }
      // Leaving is traced only on the success path.
      OlapiTracer.leave(getPlsqlPackageName() + ".evaluateStringExpression");
      if (!getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
        if (!isClob && !isVarray) {
          return WstringHelper.SQL2Java(this, adtResult);
        }
        // The result is read from the reopened stream after the exception and the tainted value.
        return WstringHelper.SQL2Java(this, streamable);
      }
      return WstringHelper.SQL2Java92010(classicResult);
    }
    finally {
      // read the extra stuff and record timings, whether returning or throwing
      if (isClob || isVarray) {
        // For clob and varray styles, the extra stuff is read last from the stream, even when an
        // exception is thrown. The ADT style got it earlier. The classic style never sets it, so
        // no timing is recorded there.
        es = ExtraStuffHelper.SQL2Java(this, streamable, getRpcProperties());
      }
      if (getRpcProperties().isRpcTiming()) {
        long methodEndTime = System.currentTimeMillis();
        if (es != null) {
          // For example, start 1000, sent 1010, reply 1050 and end 1055 give 10 ms before sending,
          // 40 ms on the server and 5 ms after the reply.
          es.addTimingResult(sentMillis - methodStartTime,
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
      // Every throwable from the method body is passed through rethrow$.
      throw rethrow$(e);
    }
  }
}
