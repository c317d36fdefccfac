package oracle.express.idl.ExpressConnectionModule;

import java.sql.SQLException;
import java.sql.Types;

import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressModule.ExpressExceptionHelper;
import oracle.express.idl.ExpressModule.InterruptableInterfaceStub;
import oracle.express.idl.ExpressModule.RemoteObjectClosedException;
import oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedException;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedExceptionHelper;
import oracle.express.idl.jpubgen.GenExpressException;
import oracle.express.idl.jpubgen.GenOlapiException;
import oracle.express.idl.jpubgen.GenRemoteAuthenticationExcepti;
import oracle.express.idl.jpubgen.GenRemoteObjectClosedException;
import oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept;
import oracle.express.idl.sqlcommon.SQLExpressException;
import oracle.express.idl.sqlcommon.SQLOLAPIException;
import oracle.express.idl.sqlcommon.SQLRemoteAuthenticationExcepti;
import oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException;
import oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept;
import oracle.express.idl.util.ClobStream;
import oracle.express.idl.util.ExtraStuff;
import oracle.express.idl.util.ExtraStuffHelper;
import oracle.express.idl.util.OlapiException;
import oracle.express.idl.util.OlapiExceptionHelper;
import oracle.express.idl.util.OlapiStreamable;
import oracle.express.idl.util.OlapiTracer;
import oracle.express.idl.util.RpcProperties;
import oracle.express.idl.util.VarrayStream;
import oracle.express.idl.util.WstringHelper;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.NUMBER;

/**
 * Client-side stub whose calls run procedures of a server package over the shared OLAPI
 * connection. Arguments and results travel either as separate SQL parameters or through a single
 * stream, depending on server version and RPC style.
 */
public class ConnectionInterfaceStub extends InterruptableInterfaceStub
  implements ConnectionInterface
  {
    /**
     * Opens the named database with the given settings and returns a stub for it. Errors reported
     * by the server are rethrown as the matching declared exception.
     */
    public DatabaseInterface openDatabase(String name, PropertyStruct[] settings)
      throws RemoteTaskInterruptedException,
        ExpressException,
          RemoteObjectClosedException,
            RemoteAuthenticationException {
      try {
        OlapiTracer.enter(getPlsqlPackageName() + ".openDatabase");
        NUMBER err = null;
        NUMBER err_classic = null;
        String databaseName = null;
        Object int_err = null;
        OracleConnection connection = getOlapiConnection();
        OracleCallableStatement s = null;
        OlapiStreamable ds = null;
        ExtraStuff extraStuff = null;
        long startTime = 0;
        long startMark = 0;
        long endMark = 0;
        // The RPC style decides whether arguments travel as ADT parameters or through a stream
        boolean isClobRPC = (isPostServerVsnnum("9.2.0.5.0") && ((RpcProperties)this.getRpcProperties()).getRpcStyle() == 1);

        // Stream style 2 needs a server newer than one of two version marks. If neither stream
        // style applies, the separate-parameter call is used.
        boolean isVarrayRPC = ((isPostServerVsnnum((short) 1, "9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0")) && ((RpcProperties)this.getRpcProperties()).getRpcStyle() == 2);

        if (((RpcProperties) this.getRpcProperties()).isRpcTiming())
          startTime = System.currentTimeMillis();

        try {
          // The whole bind, execute and read sequence holds the connection lock, so calls sharing
          // this connection cannot interleave. The currentStmtMap entry for the connection also
          // belongs to only one call at a time.
          synchronized (connection)
          {
            // Stream styles pass everything through two stream parameters. The other styles call a
            // function whose return value is parameter 1, followed by four more parameters.
            if ((isClobRPC == true) || (isVarrayRPC == true))
              s = prepareCall("{ call ", ".openDatabase(?, ?) }");
            else {
              s = prepareCall("{ ? = call ", ".openDatabase(?, ?, ?, ?, ?) }");
            }
            // A null statement means this server version offers no such call.
            if (null == s)
              throw new oracle.express.idl.util.OlapiException("NOT_SUPPORTED", "Not supported by server version " + this.getServerVsnnum());
            // This server version uses the SQL* type conversions and its own exception object type
            // in parameter 6.
            if (this.getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
              OlapiTracer.log("identifying classic 92010 style");

              s.registerOutParameter(1, Types.NUMERIC);

              ((OraclePreparedStatement)s).setNUMBER(2, getRemoteObjectPointer());
              s.setString(3, WstringHelper.Java2SQL92010(name));

              s.setObject(4, PropertySequenceHelper.Java2SQL92010INARG(settings));

              s.registerOutParameter(5 , Types.CHAR);

              s.registerOutParameter(6 , Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");

              // The running statement is registered for this connection before execution. The
              // finally below removes it.
              currentStmtMap.put (connection, s);
              if (((RpcProperties) this.getRpcProperties()).isRpcTiming())
                startMark = System.currentTimeMillis();
              OlapiTracer.log("issuing stmt.executeUpdate");
              s.executeUpdate();
              OlapiTracer.log("checking results");
              if (((RpcProperties) this.getRpcProperties()).isRpcTiming())
                endMark = System.currentTimeMillis();

              // A server error is only captured here. It is thrown later, after the statement has
              // been closed.
              int_err = s.getObject(6);

              err_classic = s.getNUMBER(1);

              databaseName = s.getString(5);

            }
            else
            {
              if ((isClobRPC == false) && (isVarrayRPC == false))
              {
                OlapiTracer.log("identifying adt style");

                s.registerOutParameter(1, Types.NUMERIC);

                ((OraclePreparedStatement)s).setNUMBER(2, getRemoteObjectPointer());

                s.setString(3, WstringHelper.Java2SQL(this, name));

                s.setObject(4, PropertySequenceHelper.Java2SQL(this, settings));

                s.registerOutParameter(5 , Types.CHAR);

                s.registerOutParameter(6 , Types.STRUCT, "SYS.GENOLAPIEXCEPTION");

                currentStmtMap.put (connection, s);
                if (((RpcProperties) this.getRpcProperties()).isRpcTiming())
                  startMark = System.currentTimeMillis();
                OlapiTracer.log("issuing stmt.executeUpdate");
                s.executeUpdate();
                OlapiTracer.log("checking results");
                if (((RpcProperties) this.getRpcProperties()).isRpcTiming())
                  endMark = System.currentTimeMillis();

                int_err = s.getObject(6);

                err = s.getNUMBER(1);

                databaseName = s.getString(5);

                // When the returned exception object holds only extra data and no real error,
                // int_err is cleared so the call succeeds.
                extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException)int_err, (RpcProperties)this.getRpcProperties());
                if ((null != extraStuff) && ExtraStuffHelper.isNoException((GenOlapiException)int_err))
                  int_err = null;
              }
              else
              {
                if (isClobRPC == true)
                {
                  OlapiTracer.log("identifying clob style");
                  ds = new ClobStream(connection);
                }
                if (isVarrayRPC == true)
                {
                  OlapiTracer.log("identifying varray style");
                  ds = new VarrayStream();
                }

                // The write order is this object, then the name, then the settings. The server
                // reads them in the same order, so reordering breaks the call.
                ConnectionInterfaceHelper.Java2SQL(this, ds, this);

                WstringHelper.Java2SQL(this, ds, name);

                PropertySequenceHelper.Java2SQL(this, ds, settings);
                // Flush before binding so that all buffered data reaches the statement parameters.
                ds.flush();

                ds.setParams(s);

                currentStmtMap.put (connection, s);
                if (((RpcProperties) this.getRpcProperties()).isRpcTiming())
                  startMark = System.currentTimeMillis();
                OlapiTracer.log("issuing stmt.executeUpdate");
                s.executeUpdate();
                OlapiTracer.log("checking results");

                if (((RpcProperties) this.getRpcProperties()).isRpcTiming())
                  endMark = System.currentTimeMillis();

                // The input stream is closed, and a fresh stream is built over the executed
                // statement to read the outputs. The outputs are read in this order: the error,
                // then the result at the end, then the extra data in the finally below.
                ds.close();

                if (isClobRPC == true)
                  ds = new ClobStream(s);
                if (isVarrayRPC == true)
                  ds = new VarrayStream(s);

                int_err = OlapiExceptionHelper.SQL2JavaHelper(this, ds);
              }
            }
          }
        } catch (Exception e) {
          OlapiTracer.log(e);
          if (ds != null) {
            ds.close();
            ds = null;
          }
          // Error code 1013 is ORA-01013, the user-requested cancel. It becomes an interrupt
          // rather than a generic failure.
          if (((e instanceof SQLException)) && (((SQLException)e).getErrorCode() == 1013))
          {
            throw new RemoteTaskInterruptedException();
          }
          throw new OlapiException(e);
        }
        finally {
          // Failures while closing are ignored, including when s was never prepared. This keeps
          // them from replacing the real outcome.
          try {
            s.close();
            currentStmtMap.remove(connection);
          }
          catch (Exception e)
          {
          }
        }

        try {
          if (int_err != null) {
            if (this.getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
              if (int_err instanceof SQLRemoteTaskInterruptedExcept) {
                RemoteTaskInterruptedException e = (RemoteTaskInterruptedException) RemoteTaskInterruptedExceptionHelper.SQL2Java92010((SQLRemoteTaskInterruptedExcept)int_err);
                throw e;
              }
              if (int_err instanceof SQLExpressException) {
                ExpressException e = (ExpressException) ExpressExceptionHelper.SQL2Java92010((SQLExpressException)int_err);
                throw e;
              }
              if (int_err instanceof SQLRemoteObjectClosedException) {
                RemoteObjectClosedException e = (RemoteObjectClosedException) RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException)int_err);
                throw e;
              }
              if (int_err instanceof SQLRemoteAuthenticationExcepti) {
                RemoteAuthenticationException e = (RemoteAuthenticationException) RemoteAuthenticationExceptionHelper.SQL2Java92010((SQLRemoteAuthenticationExcepti)int_err);
                throw e;
              }
              if (int_err instanceof SQLOLAPIException) {
                OlapiException e = (OlapiException) OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)int_err);
                throw e;
              }
              // An error object of any other type is wrapped in a generic OlapiException.
              throw new OlapiException(int_err);
            }
            else
            {
              if ((isClobRPC == false) && (isVarrayRPC == false))
              {
                if (int_err instanceof GenRemoteTaskInterruptedExcept) {
                  RemoteTaskInterruptedException e = (RemoteTaskInterruptedException) RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (GenRemoteTaskInterruptedExcept)int_err);
                  throw e;
                }
                if (int_err instanceof GenExpressException) {
                  ExpressException e = (ExpressException) ExpressExceptionHelper.SQL2Java(this, (GenExpressException)int_err);
                  throw e;
                }
                if (int_err instanceof GenRemoteObjectClosedException) {
                  RemoteObjectClosedException e = (RemoteObjectClosedException) RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException)int_err);
                  throw e;
                }
                if (int_err instanceof GenRemoteAuthenticationExcepti) {
                  RemoteAuthenticationException e = (RemoteAuthenticationException) RemoteAuthenticationExceptionHelper.SQL2Java(this, (GenRemoteAuthenticationExcepti)int_err);
                  throw e;
                }
                if (int_err instanceof GenOlapiException) {
                  OlapiException e = (OlapiException) OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)int_err);
                  throw e;
                }
              } else {
                if (int_err instanceof RemoteTaskInterruptedException) {
                  RemoteTaskInterruptedException e = (RemoteTaskInterruptedException)int_err;
                  throw e;
                }
                if (int_err instanceof ExpressException) {
                  ExpressException e = (ExpressException)int_err;
                  throw e;
                }
                if (int_err instanceof RemoteObjectClosedException) {
                  RemoteObjectClosedException e = (RemoteObjectClosedException)int_err;
                  throw e;
                }
                if (int_err instanceof RemoteAuthenticationException) {
                  RemoteAuthenticationException e = (RemoteAuthenticationException)int_err;
                  throw e;
                }
                if (int_err instanceof OlapiException) {
                  OlapiException e = (OlapiException)int_err;
                  throw e;
                }
              }
              throw new OlapiException(int_err);
            }
          }
          // Leaving is traced only on success. A thrown error skips this call.
          OlapiTracer.leave(getPlsqlPackageName() + ".openDatabase");
          if (this.getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
          {
            // The new stub gets its own clone of the RPC properties rather than this stub's
            // instance.
            DatabaseInterfaceStub result = new DatabaseInterfaceStub(getOlapiConnection(), this.getServerVsnnum(), err_classic, databaseName, (RpcProperties) this.getRpcProperties().clone());
            return result;
          }
          if ((isClobRPC == false) && (isVarrayRPC == false))
          {
            DatabaseInterfaceStub result = new DatabaseInterfaceStub(getOlapiConnection(), this.getServerVsnnum(), err, databaseName, (RpcProperties) this.getRpcProperties().clone());
            return result;
          }
          // In stream styles the database handle is decoded from the output stream after the error
          // slot.
          DatabaseInterface result = DatabaseInterfaceHelper.SQL2Java(this, (OlapiStreamable)ds);
          return result;
        }
        finally
        {
          // This runs after the result or error has been decoded, because the extra data follows
          // them in the stream.
          if ((isClobRPC == true) || (isVarrayRPC == true))
            extraStuff = ExtraStuffHelper.SQL2Java(this, (OlapiStreamable)ds, (RpcProperties)this.getRpcProperties());
          if (((RpcProperties) this.getRpcProperties()).isRpcTiming())
          {
            long lastMark = System.currentTimeMillis();
            // The three phases are setup, execution and decoding. For example, startTime 1000,
            // startMark 1004, endMark 1050 and lastMark 1053 give 4, 46 and 3 ms. The timing is
            // dropped when no extra data came back.
            if (extraStuff != null)
              extraStuff.addTimingResult(startMark - startTime, endMark - startMark, (lastMark - endMark));
          }
          try {
            if (ds != null)
              ds.close();
          }
          catch (Exception ignore) {
          }
        }
      }
      catch (Throwable undeclared$)
      {
        // Any Throwable, checked or not, is passed through rethrow$ so that the method keeps its
        // declared throws list.
        throw rethrow$(undeclared$);
      }
    }
  }
