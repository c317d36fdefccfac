package oracle.express.idl.ExpressConnectionModule;

import oracle.express.idl.ExpressModule.InterruptableInterfaceStub;
import oracle.express.idl.util.ClobStream;
import oracle.express.idl.util.ExtraStuff;
import oracle.express.idl.util.OlapiException;
import oracle.express.idl.util.OlapiExceptionHelper;
import oracle.express.idl.util.OlapiStreamable;
import oracle.express.idl.util.OlapiTracer;
import oracle.express.idl.util.VarrayStream;
import oracle.express.idl.util.WstringHelper;

public class ConnectionInterfaceStub extends InterruptableInterfaceStub implements ConnectionInterface {

public double evaluateDecimalExpression(java.lang.String param1, oracle.express.idl.util.BooleanHolder param2, int param3)
throws java.sql.SQLException, oracle.express.idl.ExpressModule.RemoteTaskInterruptedException, oracle.express.idl.ExpressModule.ExpressException, oracle.express.idl.ExpressModule.RemoteObjectClosedException
{
 // undeclared checked exceptions are passed on unchanged
 try {
  String methodname = getPlsqlPackageName() + ".evaluateDecimalExpression";
  OlapiTracer.enter(methodname);

  oracle.jdbc.OracleConnection conn  = getOlapiConnection();
  oracle.jdbc.OracleCallableStatement stmt = null;
  double                            o2   = 0.0d;      // adt
  double                            c5   = 0.0d;      // classic
  Object                       errobj = null;
  ExtraStuff                   extra  = null;
  OlapiStreamable              stream = null;
  long                         start  = 0L;
  long                         prepa  = 0L;
  long                         exea   = 0L;
  // Stream styles apply only to newer servers with a matching RPC style. When neither applies, the
  // six-argument positional call is used instead.
  boolean needStreams =
    (isPostServerVsnnum("9.2.0.5.0") && getRpcProperties().getRpcStyle() == 1 );
  boolean needVarrayStream =
    ((isPostServerVsnnum((short)1,"9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0"))
     && getRpcProperties().getRpcStyle() == 2 );
  if (getRpcProperties().isRpcTiming() == true)
    start = System.currentTimeMillis();

  try {
    // The statement is prepared, run and read while holding the connection's lock. It stays
    // recorded in currentStmtMap until the finally block removes it.
    synchronized (conn) {
      if (!needStreams && !needVarrayStream)
        stmt = prepareCall("{ call ", ".evaluateDecimalExpression(?, ?, ?, ?, ?, ?) }");
      else
        stmt = prepareCall("{ call ", ".evaluateDecimalExpression(?, ?) }");
      // A null statement means the server version has no matching procedure.
      if (stmt == null) {
        throw new OlapiException("NOT_SUPPORTED",
                                 "Not supported by server version "+
                                 getServerVsnnum());
      }

      // 9.2.0.1 style backward compatibility
      if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
          OlapiTracer.log("identifying classic 92010 style");
          ((oracle.jdbc.OraclePreparedStatement)stmt).setNUMBER(1, getRemoteObjectPointer());
          stmt.setString(2, WstringHelper.Java2SQL92010(param1));
          stmt.registerOutParameter(3, java.sql.Types.SMALLINT);
          stmt.setInt(4, param3);
          stmt.registerOutParameter(5, java.sql.Types.DOUBLE); // return
          stmt.registerOutParameter(6, java.sql.Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");
          currentStmtMap.put(conn, stmt);
          if (getRpcProperties().isRpcTiming() == true)
            prepa = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming() == true)
            exea = System.currentTimeMillis();
          // The SMALLINT out parameter is read as a boolean.
          param2.value = stmt.getBoolean(3);
          errobj =  stmt.getObject(6);
 
          c5 = stmt.getDouble(5);
      }
      else if (!needStreams && !needVarrayStream) {
        OlapiTracer.log("identifying adt style");
        ((oracle.jdbc.OraclePreparedStatement)stmt).setNUMBER(1, getRemoteObjectPointer());
        stmt.setString(2, WstringHelper.Java2SQL(this, param1));
        stmt.registerOutParameter(3, java.sql.Types.SMALLINT);
        stmt.setInt(4, param3);
        stmt.registerOutParameter(5, java.sql.Types.DOUBLE); // return
        stmt.registerOutParameter(6, java.sql.Types.STRUCT, "SYS.GENOLAPIEXCEPTION");
        currentStmtMap.put(conn, stmt);
        if (getRpcProperties().isRpcTiming() == true)
          prepa = System.currentTimeMillis();
        OlapiTracer.log("issuing stmt.executeUpdate");
        stmt.executeUpdate();
        OlapiTracer.log("checking results");
        if (getRpcProperties().isRpcTiming() == true)
          exea = System.currentTimeMillis();
        param2.value = stmt.getBoolean(3);
        errobj =  stmt.getObject(6);
 
        o2 = stmt.getDouble(5);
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
          if (needStreams) {
            OlapiTracer.log("identifying clob style");
            stream = new ClobStream(conn);
          }
          if (needVarrayStream) {
            OlapiTracer.log("identifying varray style");
            stream = new VarrayStream();
          }
          // The write order here (object reference, then param1, then param3) is the order the
          // server reads the serialized arguments. The stream must be flushed before setParams
          // binds it to the two-placeholder call.
          ConnectionInterfaceHelper.Java2SQL(this, stream, this);
          WstringHelper.Java2SQL(this,stream, param1);
          oracle.express.idl.util.IntegerHelper.Java2SQL(this,stream, param3);
          stream.flush();
          stream.setParams(stmt);
          currentStmtMap.put(conn, stmt);
          if (getRpcProperties().isRpcTiming() == true)
            prepa = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming() == true)
            exea = System.currentTimeMillis();
          stream.close();
          // The input stream is closed, and a new stream of the same kind is opened over the
          // statement's output. Reads must then go in this order: exception, then the boolean out
          // value, then the double return, then the extra stuff.
          if (needStreams) {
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
            param2.value = oracle.express.idl.util.BooleanHelper.SQL2Java(this, stream);
      }
    }
  }
  catch (Exception e) {
    OlapiTracer.log(e);  // log it and throw it so app & exception handler see it also
    if (stream != null)
      stream.close(); // gc if on error path
    // SQL error code 1013 is reported as a task interruption rather than as a SQLException.
    if (e instanceof java.sql.SQLException && 
                   ((java.sql.SQLException)e).getErrorCode() == 1013) {
      throw new oracle.express.idl.ExpressModule.RemoteTaskInterruptedException();
    }
    else if (e instanceof java.sql.SQLException && 
                   !(getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))) {
      throw (java.sql.SQLException)e;
    }
    throw new OlapiException(e);
  }
  finally {
    try {
      if (stmt != null) {
        stmt.close();
        currentStmtMap.remove(conn);
      }
    }
    catch (Exception e) {}
  }
  // analyze exception
  try {
    // Each style maps its own server exception types to the declared exceptions. Any other
    // non-null error object falls through to a generic OlapiException.
    if (errobj != null) {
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
      else if (!(needStreams) && !(needVarrayStream)) {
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
          // The stream helper already yields Java exception objects, so they are thrown as they
          // are.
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
      return (c5);
    }
    if (!(needStreams) && !(needVarrayStream)) {
      return (o2);
    }
    return (oracle.express.idl.util.DoubleHelper.SQL2Java(this,
                                               stream));
  } finally {
    // Extra stuff is read from the stream last, after the return value. The classic style never
    // sets extra, so it never gets timings.
    if (needStreams || needVarrayStream)
      extra = oracle.express.idl.util.ExtraStuffHelper.SQL2Java(this,
                                                    stream, getRpcProperties());
    // add timings to the extra results
    if (getRpcProperties().isRpcTiming() == true) {
      long fina = System.currentTimeMillis();
      // The three timings are prepare, execute and result handling. For example, start 1000, prepa
      // 1004, exea 1050 and fina 1052 give 4, 46 and 2 ms.
      if (extra != null)
        extra.addTimingResult(prepa-start, exea-prepa, fina-exea);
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
}
