package oracle.express.idl.ExpressOlapiDataCursorModule;

import java.sql.SQLException;
import java.sql.Types;

import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressModule.ExpressExceptionHelper;
import oracle.express.idl.ExpressModule.RemoteObjectClosedException;
import oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedException;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedExceptionHelper;
import oracle.express.idl.ExpressOlapiModule.ShortSequenceHelper;
import oracle.express.idl.ExpressOlapiModule.ShortSequenceHolder;
import oracle.express.idl.jpubgen.GenExpressException;
import oracle.express.idl.jpubgen.GenOlapiException;
import oracle.express.idl.jpubgen.GenRemoteObjectClosedException;
import oracle.express.idl.jpubgen.GenRemoteSpecificationUpdateNe;
import oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept;
import oracle.express.idl.sqlcommon.SQLCursorSpecifierSequence;
import oracle.express.idl.sqlcommon.SQLExpressException;
import oracle.express.idl.sqlcommon.SQLOLAPIException;
import oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException;
import oracle.express.idl.sqlcommon.SQLRemoteSpecificationUpdateNe;
import oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept;
import oracle.express.idl.sqlcommon.SQLShortSequence;
import oracle.express.idl.util.ClobStream;
import oracle.express.idl.util.ExtraStuff;
import oracle.express.idl.util.ExtraStuffHelper;
import oracle.express.idl.util.OlapiException;
import oracle.express.idl.util.OlapiExceptionHelper;
import oracle.express.idl.util.OlapiStreamable;
import oracle.express.idl.util.OlapiTracer;
import oracle.express.idl.util.VarrayStream;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.sql.ARRAY;

public class CursorManagerInterfaceStub
    extends oracle.express.idl.util.InterfaceStub
    implements CursorManagerInterface
{



  /**
   * Calls the server's synchronizeWithoutFetch for this remote object. It fills both holders and
   * returns the server's integer result. Server-side exceptions are rethrown as the declared Java
   * exceptions.
   */
  public int
  synchronizeWithoutFetch(int sessionId,
                          CursorSpecifierSequenceHolder cursorSpecifiers,
                          ShortSequenceHolder shortSequences) throws RemoteTaskInterruptedException, RemoteSpecificationUpdateNeededException, ExpressException, RemoteObjectClosedException
  {
    // exceptions not declared by this method are rethrown unchanged
    try {
    OlapiTracer.enter(this.getPlsqlPackageName() + ".synchronizeWithoutFetch");

    int _result = 0;

    int resultSQL92010 = 0;
    int resultClobAdt = 0;
    Object exceptionObject = null;
    OracleConnection conn = getOlapiConnection();
    OracleCallableStatement stmt = null;
    OlapiStreamable stream = null;
    ExtraStuff extraStuff = null;

    // used for rpc timing
    long startTime = 0;
    long executeTime = 0;
    long resultTime = 0;

    boolean isClob = (this.isPostServerVsnnum("9.2.0.5.0")
                      && this.getRpcProperties().getRpcStyle()
                      == 1);
    // Each flag needs a different rpc style (1 for CLOB, 2 for VARRAY), so at most one of them is
    // true.
    boolean isVarray = (this.isPostServerVsnnum((short) 1, "9.2.0.5.1")
                        || this.isPostServerVsnnum("10.1.0.3.0"))
                       && (this.getRpcProperties().getRpcStyle()
                           == 2);

    if (this.getRpcProperties().isRpcTiming()) {
      startTime = java.lang.System.currentTimeMillis();
    }

    try {
      // Holding the connection lock serializes calls on the same connection across prepare,
      // execute and the reading of out parameters.
      synchronized (conn) {
        if (isClob || isVarray) {
          // Stream styles send all inputs and outputs through two parameters; the other styles
          // bind six positional ones.
          stmt = prepareCall("{ call ", ".synchronizeWithoutFetch(?, ?) }");
        } else {
          stmt = prepareCall("{ call ",
                             ".synchronizeWithoutFetch(?, ?, ?, ?, ?, ?) }");
        }
        // A null statement means the server version has no matching procedure.
        if (stmt == null) {
          throw new oracle.express.idl.util.OlapiException("NOT_SUPPORTED",
              "Not supported by server version " + this.
              getServerVsnnum());
        }

        // if the oracle server is version *.*.9201 then call a procedure using
        // special 9.2.0.1.0-style data types and then mutate the results
        // within this method.
        if (this.getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
          OlapiTracer.log("identifying classic 92010 style");
          stmt.setNUMBER(1, this.getRemoteObjectPointer());
          stmt.setInt(2, sessionId);
          stmt
              .registerOutParameter(3, Types.STRUCT,
                                    "SYS.SQLCURSORSPECIFIERSEQU");
          stmt.registerOutParameter(4, Types.STRUCT, "SYS.SQLSHORTSEQU");
          stmt.registerOutParameter(5, Types.INTEGER);
          stmt
              .registerOutParameter(6, Types.STRUCT,
                                    "SYS.SQLOLAPIEXCEPTION");
          // The running statement is recorded per connection so it can be looked up while it
          // executes; the finally block below removes it.
          currentStmtMap.put(conn, stmt);
          if (this.getRpcProperties().isRpcTiming()) {
            executeTime = java.lang.System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (this.getRpcProperties().isRpcTiming()) {
            resultTime = java.lang.System.currentTimeMillis();
          }
          cursorSpecifiers
              .value = CursorSpecifierSequenceHelper.SQL2Java92010(
                  (SQLCursorSpecifierSequence)stmt.getObject(3));
          shortSequences
              .value = ShortSequenceHelper.SQL2Java92010(
                  (SQLShortSequence)stmt
                  .getObject(4));
          exceptionObject = stmt.getObject(6);
          resultSQL92010 = stmt.getInt(5);
        }

        // if the ResultStyle is CLOB or VARRAY, then stream the input and
        // output parameters through the matching stream within this method.
        else if (isClob || isVarray) {
          if (isClob) {
            OlapiTracer.log("identifying clob style");
            stream = new ClobStream(conn);
          }
          if (isVarray) {
            OlapiTracer.log("identifying varray style");
            stream = new VarrayStream();
          }
          oracle.express.idl.ExpressOlapiDataCursorModule.CursorManagerInterfaceHelper
              .Java2SQL(this, stream, this);
          oracle.express.idl.util.IntegerHelper.Java2SQL(this, stream,
              sessionId);
          stream.flush();
          stream.setParams(stmt);
          currentStmtMap.put(conn, stmt);
          if (this.getRpcProperties().isRpcTiming()) {
            executeTime = java.lang.System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (this.getRpcProperties().isRpcTiming()) {
            resultTime = java.lang.System.currentTimeMillis();
          }
          // The request stream is closed and replaced by one that reads from the executed
          // statement. The exception, cursor specifiers, short sequences, result and extra stuff
          // are then read in that fixed order from this one stream, so moving any of these reads
          // changes which value each helper gets.
          stream.close();
          if (isClob) {
            stream = new ClobStream(stmt);
          }
          if (isVarray) {
            stream = new VarrayStream(stmt);
          }
          exceptionObject = OlapiExceptionHelper.SQL2JavaHelper(this,
              stream);
          // Output holders are filled only when the server reported no exception, so on failure
          // they keep their earlier values.
          if (exceptionObject == null) {
            cursorSpecifiers
                .value
                = CursorSpecifierSequenceHelper
                    .SQL2Java(this, stream);
            shortSequences
                .value
                = ShortSequenceHelper
                    .SQL2Java(this, stream);
          }

        } else {

          // otherwise call a procedure using ADT-style data types and then
          // mutate the results within this method.
          OlapiTracer.log("identifying adt style");
          stmt.setNUMBER(1, this.getRemoteObjectPointer());
          stmt.setInt(2, sessionId);
          stmt
              .registerOutParameter(3, Types.ARRAY,
                                    "SYS.GENCURSORSPECIFIERSEQUENCE");
          stmt.registerOutParameter(4, Types.ARRAY, "SYS.GENSHORTSEQUENCE");
          stmt.registerOutParameter(5, Types.INTEGER);
          stmt
              .registerOutParameter(6, Types.STRUCT,
                                    "SYS.GENOLAPIEXCEPTION");
          currentStmtMap.put(conn, stmt);
          if (this.getRpcProperties().isRpcTiming()) {
            executeTime = java.lang.System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (this.getRpcProperties().isRpcTiming()) {
            resultTime = java.lang.System.currentTimeMillis();
          }
          cursorSpecifiers
              .value
              = CursorSpecifierSequenceHelper
                  .SQL2Java(this,
                            (Object[])((ARRAY)stmt.getObject(3)).getArray());
          shortSequences
              .value
              = ShortSequenceHelper
                  .SQL2Java(this,
                            (Object[])((ARRAY)stmt.getObject(4)).getArray());
          exceptionObject = stmt.getObject(6);
          resultClobAdt = stmt.getInt(5);
          extraStuff = ExtraStuffHelper.SQL2Java(this,
              (GenOlapiException)exceptionObject,
              this.getRpcProperties());
          // In ADT style the exception struct is always returned; it is treated as no exception
          // only when extra stuff was decoded and reports none.
          if (extraStuff != null
              && ExtraStuffHelper.isNoException(
                  (GenOlapiException)exceptionObject)) {
            exceptionObject = null;
          }
        }
      }
    } catch (Exception e) {
      OlapiTracer.log(e);
      // The stream is closed on failure here and closed again in the outer finally.
      if (stream != null) {
        stream.close();
      }
      if (e instanceof SQLException) {
        int errorCode = ((SQLException)e).getErrorCode();
        // Only SQLException error code 1013 becomes RemoteTaskInterruptedException; every other
        // failure, including the NOT_SUPPORTED error thrown above, is wrapped in a new
        // OlapiException.
        if (errorCode == 1013) {
          throw new RemoteTaskInterruptedException();
        }
      }
      throw new oracle.express.idl.util.OlapiException(e);
    } finally {
      try {
        // Close errors are swallowed, including the NullPointerException when prepareCall returned
        // null, so the exception already in flight is the one that propagates.
        stmt.close();
        currentStmtMap.remove(conn);
      } catch (Exception e) {
      }
    }
    try {
      if (exceptionObject != null) {
        if (this.getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
          if (exceptionObject instanceof SQLRemoteTaskInterruptedExcept) {
            throw RemoteTaskInterruptedExceptionHelper
                .SQL2Java92010((SQLRemoteTaskInterruptedExcept)
                               exceptionObject);
          } else if (exceptionObject instanceof
                     SQLRemoteSpecificationUpdateNe) {
            throw RemoteSpecificationUpdateNeededExceptionHelper
                .SQL2Java92010((SQLRemoteSpecificationUpdateNe)
                               exceptionObject);
          } else if (exceptionObject instanceof SQLExpressException) {
            throw ExpressExceptionHelper
                .SQL2Java92010((SQLExpressException)exceptionObject);
          } else if (exceptionObject instanceof
                     SQLRemoteObjectClosedException) {
            throw RemoteObjectClosedExceptionHelper
                .SQL2Java92010((SQLRemoteObjectClosedException)
                               exceptionObject);
          } else if (exceptionObject instanceof SQLOLAPIException) {
            throw OlapiExceptionHelper
                .SQL2Java92010((SQLOLAPIException)exceptionObject);
          }
        } else if (isClob || isVarray) {
          if (exceptionObject instanceof RemoteTaskInterruptedException) {
            throw (RemoteTaskInterruptedException)exceptionObject;
          } else if (exceptionObject instanceof
                     RemoteSpecificationUpdateNeededException) {
            throw (RemoteSpecificationUpdateNeededException)exceptionObject;
          } else if (exceptionObject instanceof ExpressException) {
            throw (ExpressException)exceptionObject;
          } else if (exceptionObject instanceof RemoteObjectClosedException) {
            throw (RemoteObjectClosedException)exceptionObject;
          } else if (exceptionObject instanceof OlapiException) {
            throw (OlapiException)exceptionObject;
          }
        } else {
          if (exceptionObject instanceof GenRemoteTaskInterruptedExcept) {
            throw RemoteTaskInterruptedExceptionHelper
                .SQL2Java(this,
                          (GenRemoteTaskInterruptedExcept)exceptionObject);
          } else if (exceptionObject instanceof
                     GenRemoteSpecificationUpdateNe) {
            throw RemoteSpecificationUpdateNeededExceptionHelper
                .SQL2Java(this,
                          (GenRemoteSpecificationUpdateNe)exceptionObject);
          } else if (exceptionObject instanceof GenExpressException) {
            throw ExpressExceptionHelper
                .SQL2Java(this, (GenExpressException)exceptionObject);
          } else if (exceptionObject instanceof
                     GenRemoteObjectClosedException) {
            throw RemoteObjectClosedExceptionHelper
                .SQL2Java(this, (GenRemoteObjectClosedException)
                          exceptionObject);
          } else if (exceptionObject instanceof GenOlapiException) {
            throw OlapiExceptionHelper
                .SQL2Java(this, (GenOlapiException)exceptionObject);
          }
        }
        // An exception object that matches none of the types above is still thrown, wrapped in an
        // OlapiException.
        throw new oracle.express.idl.util.OlapiException(exceptionObject);
      }

      // Leave is traced only on the successful return path.
      OlapiTracer.leave(this.getPlsqlPackageName() + ".synchronizeWithoutFetch");
      if (this.getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
        _result = resultSQL92010;
      } else if (isClob || isVarray) {
        _result = oracle.express.idl.util.IntegerHelper.SQL2Java(this, stream);
      } else {
        _result = resultClobAdt;
      }
      return _result;
    } finally {
      // In stream styles, extra stuff is decoded here, after the result. It runs even when an
      // exception is propagating, so that timing can still be attached.
      if (isClob || isVarray) {
        extraStuff = ExtraStuffHelper.SQL2Java(this, stream,
                                               this.getRpcProperties());
      }
      if (this.getRpcProperties().isRpcTiming()) {
        long endTime = java.lang.System.currentTimeMillis();
        if (extraStuff != null) {
          // Example: start 1000, execute 1005, result 1030, end 1040 gives 5 ms setup, 25 ms
          // execution and 10 ms result handling. Nothing is recorded when extraStuff is null,
          // which is always the case on the 9.2.0.1.0 path.
          extraStuff
              .addTimingResult(executeTime - startTime,
                               resultTime - executeTime, endTime - resultTime);
        }
      }
      try {
        if (stream != null) {
          stream.close();
        }
      } catch (Exception e) {
        // don't let close exceptions get thrown
      }
    }
    } catch (Throwable undeclared) {
      // Anything that is not a declared exception is passed to rethrow$.
      throw rethrow$(undeclared);
    }
  }


}
