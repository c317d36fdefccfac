package oracle.express.idl.ExpressConnectionModule;

import java.sql.SQLException;
import java.sql.Types;

import oracle.express.idl.ExpressModule.ExpressExceptionHelper;
import oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedException;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedExceptionHelper;
import oracle.express.idl.sqlcommon.SQLExpressException;
import oracle.express.idl.sqlcommon.SQLOLAPIException;
import oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException;
import oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept;
import oracle.express.idl.util.BooleanHolder;
import oracle.express.idl.util.ClobStream;
import oracle.express.idl.util.ExtraStuff;
import oracle.express.idl.util.ExtraStuffHelper;
import oracle.express.idl.util.OlapiException;
import oracle.express.idl.util.OlapiExceptionHelper;
import oracle.express.idl.util.OlapiStreamable;
import oracle.express.idl.util.OlapiTracer;
import oracle.express.idl.util.VarrayStream;
import oracle.express.idl.util.WstringHelper;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.sql.ARRAY;

/**
 * Client stub whose calls run procedures in the PL/SQL package named by getPlsqlPackageName over
 * the OLAP connection.
 */
public class ConnectionInterfaceStub extends oracle.express.idl.ExpressModule.InterruptableInterfaceStub
            implements oracle.express.idl.ExpressConnectionModule.ConnectionInterface
{

  /**
   * Evaluates p_stringExpression on the server and returns the resulting strings. It sets
   * p_isValueInCache and passes p_stringLimit through.
   */
  public String [] evaluateStringListExpression (String p_stringExpression, BooleanHolder p_isValueInCache, int p_stringLimit)
      throws SQLException, RemoteTaskInterruptedException, oracle.express.idl.ExpressModule.ExpressException, oracle.express.idl.ExpressModule.RemoteObjectClosedException
  {
    try
    {
      OlapiTracer.enter(getPlsqlPackageName()+".evaluateStringListExpression");

      Object[] returnObj = null;
      Object outParam4 = null;
      Object outParam5 = null;
      OracleCallableStatement stmt = null;
      ExtraStuff exStuff = null;
      OlapiStreamable outputStream = null;
      final OracleConnection ociConn = getOlapiConnection();
      final boolean useClobs;
      final boolean useVarray;
      long stTime = 0;
      long afterSend = 0;
      long beforeRecv = 0;
      long afterRecv = 0;

      // The wire style is chosen once per call. Clob style needs a server past 9.2.0.5.0 and RPC
      // style 1. Varray style needs RPC style 2 and one of the version checks. Otherwise the
      // six-parameter form is used.
      useClobs = isPostServerVsnnum("9.2.0.5.0") && (getRpcProperties().getRpcStyle() == 1);
      useVarray = (isPostServerVsnnum((short) 1,"9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0")) && (getRpcProperties().getRpcStyle() == 2);

      if (getRpcProperties().isRpcTiming())
        stTime = System.currentTimeMillis();

      try
      {
        // Only one call runs on a connection at a time, so the connection can key currentStmtMap
        // with one statement entry.
        synchronized(ociConn)
        {
          // The stream styles pack the whole request into one parameter and get the reply back
          // through the other, hence two placeholders.
          if (!useClobs && !useVarray)
            stmt = prepareCall("{ call ", ".evaluateStringListExpression(?, ?, ?, ?, ?, ?) }");
          else
            stmt = prepareCall("{ call ", ".evaluateStringListExpression(?, ?) }");

          // A null statement means the server has no such procedure.
          if (stmt == null)
            throw new OlapiException("NOT_SUPPORTED", "Not supported by server version "+getServerVsnnum());
          else if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
          {
            OlapiTracer.log("identifying classic 92010 style");
            stmt.setNUMBER(1, getRemoteObjectPointer());
            stmt.setString(2, WstringHelper.Java2SQL92010(p_stringExpression));
            stmt.registerOutParameter(3, java.sql.Types.SMALLINT);
            stmt.setInt(4, p_stringLimit);
            stmt.registerOutParameter(5,Types.STRUCT,"SYS.SQLWSTRINGSEQUENCE");
            stmt.registerOutParameter(6,Types.STRUCT,"SYS.SQLOLAPIEXCEPTION");
            // The statement is listed for this connection only while it runs; the finally block
            // removes it.
            currentStmtMap.put(ociConn, stmt);
            if (getRpcProperties().isRpcTiming())
              afterSend = System.currentTimeMillis();
            OlapiTracer.log("issuing stmt.executeUpdate");
            stmt.executeUpdate();
            OlapiTracer.log("checking results");
            if (getRpcProperties().isRpcTiming())
              beforeRecv = System.currentTimeMillis();

            p_isValueInCache.value = stmt.getBoolean(3);
            outParam5 = stmt.getObject(6);
            outParam4 = stmt.getObject(5);
          }
          else if (!(useClobs || useVarray))
          {
            OlapiTracer.log("identifying adt style");
            stmt.setNUMBER(1, getRemoteObjectPointer());
            stmt.setString(2, WstringHelper.Java2SQL(this, p_stringExpression));
            stmt.registerOutParameter(3, java.sql.Types.SMALLINT);
            stmt.setInt(4, p_stringLimit);
            stmt.registerOutParameter(5,Types.ARRAY,"SYS.GENWSTRINGSEQUENCE");
            stmt.registerOutParameter(6,Types.STRUCT,"SYS.GENOLAPIEXCEPTION");
            currentStmtMap.put(ociConn, stmt);
            if (getRpcProperties().isRpcTiming())
              afterSend = System.currentTimeMillis();
            OlapiTracer.log("issuing stmt.executeUpdate");
            stmt.executeUpdate();
            OlapiTracer.log("checking results");
            if (getRpcProperties().isRpcTiming())
              beforeRecv = System.currentTimeMillis();

            p_isValueInCache.value = stmt.getBoolean(3);
            outParam5 = stmt.getObject(6);
            returnObj = (Object[]) ((ARRAY) stmt.getObject(5)).getArray();
            exStuff = ExtraStuffHelper.SQL2Java(this,(oracle.express.idl.jpubgen.GenOlapiException) outParam5, getRpcProperties());
            // The exception out-parameter can carry extra data with a no-exception marker. In that
            // case it is cleared so nothing is thrown.
            if ((exStuff != null) && ExtraStuffHelper.isNoException((oracle.express.idl.jpubgen.GenOlapiException) outParam5))
              outParam5 = null;
          }
          else
          {
            if (useClobs)
            {
              OlapiTracer.log("identifying clob style");
              outputStream = new ClobStream(ociConn);
            }
            if (useVarray)
            {
              OlapiTracer.log("identifying varray style");
              outputStream = new VarrayStream();
            }
            // The write order fixes the request layout: target object, expression, limit.
            // Reordering changes what the two-parameter call receives.
            oracle.express.idl.ExpressConnectionModule.ConnectionInterfaceHelper.Java2SQL(this,outputStream, this);
            oracle.express.idl.util.WstringHelper.Java2SQL(this, outputStream, p_stringExpression);
            oracle.express.idl.util.IntegerHelper.Java2SQL(this, outputStream, p_stringLimit);
            outputStream.flush();
            outputStream.setParams(stmt);
            currentStmtMap.put(ociConn, stmt);
            if (getRpcProperties().isRpcTiming())
              afterSend = System.currentTimeMillis();
            OlapiTracer.log("issuing stmt.executeUpdate");
            stmt.executeUpdate();
            OlapiTracer.log("checking results");
            if (getRpcProperties().isRpcTiming())
              beforeRecv = System.currentTimeMillis();
            // The request stream is closed and the reply is read through a new stream on the same
            // statement. Reads go in reply order: exception, cache flag, then the string list at
            // return, then the extra data in the outer finally.
            outputStream.close();
            if (useClobs)
              outputStream = new ClobStream(stmt);
            if (useVarray)
              outputStream = new VarrayStream(stmt);
            outParam5 = oracle.express.idl.util.OlapiExceptionHelper.SQL2JavaHelper(this, outputStream);
            // The cache flag is read only when no exception came back, so p_isValueInCache is left
            // untouched on server errors.
            if (outParam5 == null)
              p_isValueInCache.value = oracle.express.idl.util.BooleanHelper.SQL2Java(this, outputStream);
          }
        } // end of synchronized
      }
      catch (Exception e)
      {
        OlapiTracer.log(e);
        // The stream is closed here before the exception is mapped.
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
          // If preparing the call threw, stmt is null; that failure is discarded along with any
          // close failure.
          stmt.close();
          currentStmtMap.remove(ociConn);
        }
        catch (Exception e) {/* catch it and discard it */}
      }

      try
      {
        // The server's exception object is mapped back to the Java exception type for the same
        // style used to send the call.
        if (outParam5!= null)
        {
          if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
          {
                if (outParam5 instanceof SQLRemoteTaskInterruptedExcept)
                {
                    throw RemoteTaskInterruptedExceptionHelper.SQL2Java92010((SQLRemoteTaskInterruptedExcept) outParam5);
                }
                else if (outParam5 instanceof SQLExpressException)
                {
                    throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException) outParam5);
                }
                else if (outParam5 instanceof SQLRemoteObjectClosedException)
                {
                    throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException) outParam5);
                }
                else if (outParam5 instanceof SQLOLAPIException)
                {
                    throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException) outParam5);
                }
                else
                {
                    throw new OlapiException(outParam5);
                }
          }
        else if (useClobs || useVarray)
        {
              if (outParam5 instanceof oracle.express.idl.ExpressModule.RemoteTaskInterruptedException)
              {
                  throw (oracle.express.idl.ExpressModule.RemoteTaskInterruptedException) outParam5;
              }
              else if (outParam5 instanceof oracle.express.idl.ExpressModule.ExpressException)
              {
                  throw (oracle.express.idl.ExpressModule.ExpressException) outParam5;
              }
              else if (outParam5 instanceof oracle.express.idl.ExpressModule.RemoteObjectClosedException)
              {
                  throw (oracle.express.idl.ExpressModule.RemoteObjectClosedException) outParam5;
              }
              else if (outParam5 instanceof oracle.express.idl.util.OlapiException)
              {
                  throw (oracle.express.idl.util.OlapiException) outParam5;
              }
              else
              {
                  throw new OlapiException(outParam5);
              }
        }
        else
        {
              if (outParam5 instanceof oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept)
              {
                  throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept) outParam5);
              }
              else if (outParam5 instanceof oracle.express.idl.jpubgen.GenExpressException)
              {
                  throw ExpressExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenExpressException) outParam5);
              }
              else if (outParam5 instanceof oracle.express.idl.jpubgen.GenRemoteObjectClosedException)
              {
                  throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenRemoteObjectClosedException) outParam5);
              }
            else if (outParam5 instanceof oracle.express.idl.jpubgen.GenOlapiException)
            {
                  throw OlapiExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenOlapiException) outParam5);
            }
            else
            {
                  throw new OlapiException(outParam5);
            }

        }
        }

        OlapiTracer.leave(getPlsqlPackageName()+".evaluateStringListExpression");
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
          return oracle.express.idl.ExpressModule.WstringSequenceHelper.SQL2Java92010(outParam4);
        else if (useClobs || useVarray)
          return oracle.express.idl.ExpressModule.WstringSequenceHelper.SQL2Java(this, outputStream);
        else
        return oracle.express.idl.ExpressModule.WstringSequenceHelper.SQL2Java(this, returnObj);
      }
      finally
      {
        if (useClobs || useVarray)
          exStuff = ExtraStuffHelper.SQL2Java(this,outputStream, getRpcProperties());
        // Timings are recorded only when extra data exists, so the 9.2.0.1.0 path records none.
        // With start 1000, send 1005, receive start 1030 and end 1032, the parts are 5, 25 and 2
        // ms.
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
      // Every Throwable, declared or not, leaves through rethrow$.
      throw rethrow$(undeclared$);
    }
  }


}
