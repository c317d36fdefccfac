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
import oracle.express.idl.sqlcommon.SQLOLAPIException;
import oracle.express.idl.util.BooleanHolder;
import oracle.express.idl.util.ExtraStuff;
import oracle.express.idl.util.ExtraStuffHelper;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiException;
import oracle.express.idl.util.OlapiStreamable;
import oracle.express.idl.util.OlapiTracer;
import oracle.express.idl.util.WstringHelper;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;

public class ConnectionInterfaceStub extends InterruptableInterfaceStub implements ConnectionInterface {
  
  public java.util.Date evaluateDate2Expression(String expressionText, BooleanHolder hasErrors, int decimals) throws java.sql.SQLException, oracle.express.idl.ExpressModule.RemoteTaskInterruptedException,
    oracle.express.idl.ExpressModule.ExpressException, oracle.express.idl.ExpressModule.RemoteObjectClosedException
  {
    try {
      String fctname = getPlsqlPackageName()+".evaluateDate2Expression";

      OlapiTracer.enter(fctname);

      java.util.Date  returnValue = null;
      OlapiStreamable returnStream = null;

      OracleConnection       olapiConn  = getOlapiConnection();
      OracleCallableStatement stmt       = null;
      Object                 exceptionCur = null;
      ExtraStuff             extrastuff   = null;

      long timeBegin = 0, timeExecuteBegin = 0, timeExecuteEnd = 0, timeEnd = 0;

      // RPC style 1 on servers after 9.2.0.5.0 sends arguments and results through a CLOB stream;
      // style 2 on the listed server versions uses a VARRAY stream. If neither applies, the ADT
      // style below binds each argument as its own parameter.
      boolean isClob = isPostServerVsnnum("9.2.0.5.0") &&  (getRpcProperties().getRpcStyle() ==  1)
                                                      ;
      boolean isVarray = (   isPostServerVsnnum((short) 1, "9.2.0.5.1")
                          || isPostServerVsnnum("10.1.0.3.0")
                         ) &&  (getRpcProperties().getRpcStyle() ==  2)
                                                      ;

      if (getRpcProperties().isRpcTiming())
        timeBegin = System.currentTimeMillis();
      try {
        // Binding, execution and result reading all hold the connection lock. The statement stays
        // recorded in currentStmtMap until the outer finally removes it.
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
          // prepareCall yields null when this server version has no such call.
          if (stmt == null)
            throw new oracle.express.idl.util.OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum() );

          if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
            OlapiTracer.log("identifying classic 92010 style");

            ((OraclePreparedStatement)stmt).setNUMBER(1, getRemoteObjectPointer());
            // On a 9.2.0.1.0 server the call is never executed; it always ends with NOT_SUPPORTED.
            throw new oracle.express.idl.util.OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum() );
          } else if ((isClob == false) && (isVarray == false)) { // ADT style
            OlapiTracer.log("identifying adt style");
            ((OraclePreparedStatement)stmt).setNUMBER(1, getRemoteObjectPointer());
            ((java.sql.PreparedStatement)stmt).setString( 2, WstringHelper.Java2SQL(this, expressionText));
            ((java.sql.CallableStatement)stmt).registerOutParameter(3,oracle.jdbc.OracleTypes.SMALLINT);
            ((java.sql.PreparedStatement)stmt).setInt(   4, decimals);
            ((java.sql.CallableStatement)stmt).registerOutParameter(5,oracle.jdbc.OracleTypes.DATE);
            ((java.sql.CallableStatement)stmt).registerOutParameter(6,oracle.jdbc.OracleTypes.STRUCT, "SYS.GENOLAPIEXCEPTION");
            InterfaceStub.currentStmtMap.put(olapiConn, stmt);

            if (getRpcProperties().isRpcTiming())
              timeExecuteBegin = System.currentTimeMillis();

            OlapiTracer.log("issuing stmt.executeUpdate");
            ((java.sql.PreparedStatement)stmt).executeUpdate();

            OlapiTracer.log("checking results");
            if (getRpcProperties().isRpcTiming())
              timeExecuteEnd = System.currentTimeMillis();

            // Parameter 3 is registered as SMALLINT but read as a boolean.
            hasErrors.value = ((java.sql.CallableStatement)stmt).getBoolean(3);
            exceptionCur = ((java.sql.CallableStatement)stmt).getObject(6);
            returnValue = ((java.sql.CallableStatement)stmt).getDate(5);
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

            // The write order is this object, then the expression text, then decimals. The server
            // reads them positionally, so reordering these calls changes which value lands in
            // which argument.
            ConnectionInterfaceHelper.Java2SQL(this, returnStream, this);
            oracle.express.idl.util.WstringHelper.Java2SQL(this, returnStream, expressionText);
            oracle.express.idl.util.IntegerHelper.Java2SQL(this, returnStream, decimals);

            returnStream.flush();
            returnStream.setParams(stmt);

            InterfaceStub.currentStmtMap.put(olapiConn, stmt);

            if (getRpcProperties().isRpcTiming())
              timeExecuteBegin = System.currentTimeMillis();

            OlapiTracer.log("issuing stmt.executeUpdate");
            ((java.sql.PreparedStatement)stmt).executeUpdate();

            OlapiTracer.log("checking results");

            if (getRpcProperties().isRpcTiming())
              timeExecuteEnd = System.currentTimeMillis();

            // The request stream is closed, then a new stream is opened over the executed
            // statement to read the results.
            returnStream.close();

              if(isClob) {
                returnStream = new oracle.express.idl.util.ClobStream(stmt);
              }

            if( isVarray ) {
                returnStream = new oracle.express.idl.util.VarrayStream(stmt);
            }

          // Results are read in server order: the exception first, hasErrors only if there is no
          // exception, the date at the end of the method, then the extra data in the finally
          // block. Skipping or reordering a read shifts every later value.
          exceptionCur = oracle.express.idl.util.OlapiExceptionHelper.SQL2JavaHelper(this,returnStream);
            if ( exceptionCur == null ) {
              hasErrors.value = oracle.express.idl.util.BooleanHelper.SQL2Java( this, returnStream );
            }

          }
        }
      } catch (Exception ex) {
    	  OlapiTracer.log(ex);
    	  if (returnStream != null) { ((OlapiStreamable)returnStream).close(); }
        // Error code 1013 (the Oracle cancellation of the current operation) becomes
        // RemoteTaskInterruptedException.
        if (ex instanceof SQLException && ((SQLException) ex).getErrorCode() == 1013) {
          throw new RemoteTaskInterruptedException();
        }
        // SQLExceptions propagate unchanged, except on 9.2.0.1.0 servers, where they are wrapped
        // like every other failure.
        if ((ex instanceof SQLException) && (!getServerVsnnum().equals("ORAOLAP9.2.0.1.0")))
          throw (java.sql.SQLException) ex;
        throw new oracle.express.idl.util.OlapiException(ex);
      } finally {
        try { stmt.close(); InterfaceStub.currentStmtMap.remove(olapiConn); } catch (Exception exClose) { }
      }
      try {
        // finish
        if (exceptionCur != null) {
          if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
            if (exceptionCur instanceof SQLOLAPIException)
              throw oracle.express.idl.util.OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException) exceptionCur);
          } else { // post 92010
            // ADT style returns exceptions as generated SQL structs that must be converted. Stream
            // style has already decoded them into Java exceptions.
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
          // Any other non-null exception object is wrapped in an OlapiException.
          throw new oracle.express.idl.util.OlapiException(exceptionCur);
        }
        OlapiTracer.leave(fctname);
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
          throw new oracle.express.idl.util.OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum() );

        if (isClob || isVarray)
          returnValue = oracle.express.idl.util.DateHelper.SQL2Java( this, returnStream );

        return returnValue;
      } finally {
          if (isClob || isVarray) {
            extrastuff = ExtraStuffHelper.SQL2Java(this, (OlapiStreamable) returnStream, getRpcProperties());
          }
        if (getRpcProperties().isRpcTiming()) {
          timeEnd = System.currentTimeMillis();
          // Three intervals are reported: before execution, execution, and after. For example,
          // stamps 1000, 1010, 1050 and 1060 give 10, 40 and 10 ms.
          if (extrastuff != null)
            extrastuff.addTimingResult(timeExecuteBegin - timeBegin, timeExecuteEnd - timeExecuteBegin, timeEnd - timeExecuteEnd);
        }

        // Close failures are ignored so they cannot hide the result or the exception already in
        // flight.
        try { if (returnStream != null)  ((OlapiStreamable)returnStream).close(); } catch (Exception exClose) { }
      }
    } catch (Throwable undeclared$) {
      // Every throwable, checked or not, leaves through rethrow$.
      throw rethrow$(undeclared$);
    }
  }

}
