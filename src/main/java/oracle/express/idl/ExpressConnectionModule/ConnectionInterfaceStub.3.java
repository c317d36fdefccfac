package oracle.express.idl.ExpressConnectionModule;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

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
import oracle.jdbc.OraclePreparedStatement;

/**
 * This class defines a stub for remote access to a
 * CONNECTIONINTERFACE.
 *
 **/

public class ConnectionInterfaceStub
   extends InterruptableInterfaceStub
   implements ConnectionInterface
{
   /**
    * Evaluates a date expression on the server.
    *
    * @param expression The expression to be evaluated.
    * @param result This return parameter receives a boolean result
    * of the evaluation.
    * @param option This parameter is passed on to the server.
    **/
   public int evaluateDateExpression(String expression, BooleanHolder result,
                                 int option)
      throws SQLException,RemoteTaskInterruptedException,ExpressException,RemoteObjectClosedException
   {
      // Any Throwable that escapes the body is handed to rethrow$ and the result is thrown, so
      // checked exceptions not in the throws clause still leave this method.
      try {
      String methodName=getPlsqlPackageName()+".evaluateDateExpression";
      OlapiTracer.enter(methodName);
      int returnResult=0;
      int evaluateDateExpressionResult = 0;

      OracleConnection dbaccess = getOlapiConnection();
      OracleCallableStatement stmt = null;
      OraclePreparedStatement precall = null;

      Object error = null, javaError = null;
      OlapiStreamable xstream = null;
      ExtraStuff extraStuff = null;
      long argMillis = 0, netMillis = 0, resMillis = 0, endMillis=0;

      // useClobStyle needs RPC style 1 and useVarrayStyle needs RPC style 2, so at most one of
      // them is ever true.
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
            synchronized(dbaccess)
               {
                  // The stream styles bind only two parameters, the request and the response. The
                  // classic and ADT styles bind the six positional parameters set below.
                  if(useClobStyle||useVarrayStyle)
                     stmt =  prepareCall("{ call ",
                                         ".evaluateDateExpression(?, ?) }");
                  else
                     stmt =  prepareCall("{ call ",
                                         ".evaluateDateExpression(?, ?, ?, ?, ?, ?) }");

                  // A null statement from prepareCall is reported as NOT_SUPPORTED for this server
                  // version.
                  if (stmt == null)
                     throw new OlapiException("NOT_SUPPORTED",
                                              "Not supported by server version "+getServerVsnnum());

                  // The exact 9.2.0.1.0 server string is tested before the stream flags, so the
                  // classic path wins even if a flag is set. The error mapping and the return
                  // value selection below test in the same order and must stay in step with this
                  // one.
                  if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
                     {
                        precall= (OraclePreparedStatement)stmt;

                        OlapiTracer.log("identifying classic 92010 style");

                        precall.setNUMBER(1, getRemoteObjectPointer());

                        precall.setString(2, WstringHelper.Java2SQL92010(expression));

                        stmt.registerOutParameter(3, java.sql.Types.SMALLINT );

                        precall.setInt(4, option);
                        stmt.registerOutParameter(5, java.sql.Types.INTEGER );

                        stmt.registerOutParameter(6, java.sql.Types.STRUCT, "SYS.SQLOLAPIEXCEPTION" );


                        // invoke the rpc
                        InterfaceStub.currentStmtMap.put(dbaccess, stmt);

          if (getRpcProperties().isRpcTiming())
                           netMillis = System.currentTimeMillis();

                        OlapiTracer.log("issuing stmt.executeUpdate");

                        precall.executeUpdate();
                        OlapiTracer.log("checking results");

          if (getRpcProperties().isRpcTiming())
                           resMillis = System.currentTimeMillis();

                        result.value = stmt.getBoolean(3);
                        returnResult = stmt.getInt(5);
                        error        = stmt.getObject(6);
                     }
                  else if(useClobStyle||useVarrayStyle)
                     {
                        if(useClobStyle) {
                           OlapiTracer.log("identifying clob style");

                           xstream = new ClobStream(dbaccess);
                        }
                        if(useVarrayStyle) {
                           OlapiTracer.log("identifying varray style");

                           xstream = new VarrayStream();
                        }

                        // The request is written as the object reference, the expression, then the
                        // option. This order has to match what the server reads.
                        ConnectionInterfaceHelper.Java2SQL(this,xstream, this);

                        WstringHelper.Java2SQL(this,xstream,expression);

                        IntegerHelper.Java2SQL(this,xstream,option);

                        xstream.flush();
                        xstream.setParams(stmt);
                        InterfaceStub.currentStmtMap.put(dbaccess, stmt);

                        if (getRpcProperties().isRpcTiming())
                           netMillis = System.currentTimeMillis();

                        OlapiTracer.log("issuing stmt.executeUpdate");

                        stmt.executeUpdate();
                        OlapiTracer.log("checking results");

                        if (getRpcProperties().isRpcTiming())
                           resMillis = System.currentTimeMillis();

                        // The request stream is closed before a response stream is opened over the
                        // same statement.
                        xstream.close();

                        if(useClobStyle)
                           xstream = new ClobStream(stmt);
                        if(useVarrayStyle)
                           xstream = new VarrayStream(stmt);

                        // The response is read strictly in order: the error, the boolean result,
                        // the int return value at the end, and then ExtraStuff in the finally
                        // block. On an error only ExtraStuff is read after it.
                        error = OlapiExceptionHelper.SQL2JavaHelper(this,xstream);

                        if (error==null) {
                           result.value = BooleanHelper.SQL2Java(this,xstream);
                        }
                     }
                  else // useAdtStyle
                     {
                        OlapiTracer.log("identifying adt style");

                        precall= (OraclePreparedStatement)stmt;

                        precall.setNUMBER(1, getRemoteObjectPointer());

                        precall.setString(2, WstringHelper.Java2SQL(this,expression));

                        stmt.registerOutParameter(3, java.sql.Types.SMALLINT );

                        precall.setInt(4, option);
                        stmt.registerOutParameter(5, java.sql.Types.INTEGER );

                        // Parameter 6 uses the GENOLAPIEXCEPTION type here and SQLOLAPIEXCEPTION
                        // in the classic branch, which is why error is mapped separately per style
                        // below.
                        stmt.registerOutParameter(6, java.sql.Types.STRUCT, "SYS.GENOLAPIEXCEPTION" );

                        // invoke the rpc
                        InterfaceStub.currentStmtMap.put(dbaccess, stmt);

          if (getRpcProperties().isRpcTiming())
                           netMillis = System.currentTimeMillis();

                        OlapiTracer.log("issuing stmt.executeUpdate");

                        precall.executeUpdate();
                        OlapiTracer.log("checking results");

          if (getRpcProperties().isRpcTiming())
                           resMillis = System.currentTimeMillis();

                        result.value   = stmt.getBoolean(3);
                        error = stmt.getObject(6);
                        evaluateDateExpressionResult = stmt.getInt(5);

                        // The ADT error object also carries ExtraStuff. When that object says no
                        // exception occurred, error is cleared so the call succeeds.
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
            // ORA-01013 means the user cancelled the call and becomes a
            // RemoteTaskInterruptedException. Other SQLExceptions pass through unchanged, except
            // on a 9.2.0.1.0 server where they are wrapped in OlapiException like any other
            // failure.
            if(((e instanceof SQLException)&&(((SQLException)e).getErrorCode()==1013)))// oracle error for cancel ORA-01013
               {
                  throw new RemoteTaskInterruptedException();
               }
            else if((e instanceof SQLException)&&!getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
               {
                  throw (SQLException)e;
               }
            else {
               throw new OlapiException(e);
            }
         }
      finally
         {
            // A failure while closing is ignored, so it cannot replace the exception or result
            // already in flight.
            try
               {
                  if (stmt!=null)
                     {
                        stmt.close();
                        stmt = null;
                        InterfaceStub.currentStmtMap.remove(dbaccess);
                     }
               }
            catch (Exception e){}
         }

      try
         {
            if ( error!=null  )
               {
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
            // This runs on both the return and the throw path, so ExtraStuff is consumed whether
            // or not the server reported an error.
            if(useClobStyle||useVarrayStyle) // only xstream version has ExtraStuff to get
               extraStuff   = ExtraStuffHelper.SQL2Java(this, xstream, getRpcProperties());

            if (getRpcProperties().isRpcTiming())
               {
                  endMillis = System.currentTimeMillis();

                  // The three spans are argument setup, the server call and result decoding. For
                  // example, arg=1000, net=1004, res=1050 and end=1052 give 4, 46 and 2 ms. A span
                  // stays based on 0 if that mark was never reached.
                  if (extraStuff!=null)
                     extraStuff.addTimingResult(netMillis-argMillis, resMillis-netMillis, endMillis-resMillis);
               }

            try
               {
                  // On the normal path the response stream is still open here. A close failure is
                  // ignored.
                  if (xstream!=null)
                     xstream.close();

               }
            catch (Exception e){}
         }
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

}
