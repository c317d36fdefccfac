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
import oracle.express.idl.jpubgen.GenRemoteObjectClosedException;
import oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept;
import oracle.express.idl.sqlcommon.SQLExpressException;
import oracle.express.idl.sqlcommon.SQLOLAPIException;
import oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException;
import oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept;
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

public class ConnectionInterfaceStub extends InterruptableInterfaceStub
	implements ConnectionInterface
{

   public String executeCommand(String cmd, int flags)
       throws java.sql.SQLException,
       RemoteTaskInterruptedException,
       ExpressException,
       RemoteObjectClosedException
   {
     try
     {
      OlapiTracer.enter(getPlsqlPackageName() + ".executeCommand");
            String result = null;
            String classicResult = null;
          OracleConnection conn = getOlapiConnection();
          OracleCallableStatement stmt = null;
          OlapiStreamable streamInfo = null;
          Object gi =  null;
          ExtraStuff extras = null;
          long start = 0;

          // Timing mode, enabled through the RPC properties; the measured
          // intervals are added to the extra data returned with the result.
          long totalMillis = 0;
          long connectMillis = 0;
          long preProcMillis = 0;

          // The two stream styles are mutually exclusive because each needs a different RPC style
          // value, so at most one of isClob and isVarray is true.
          boolean isClob = isPostServerVsnnum("9.2.0.5.0") &&
                     getRpcProperties().getRpcStyle() == 1;
          boolean isVarray = (isPostServerVsnnum((short)1, "9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0")) &&
                            (getRpcProperties().getRpcStyle() == 2);

          if(getRpcProperties().isRpcTiming())
          {
               start = System.currentTimeMillis();
          }

          try
          {
              synchronized(conn)
              {
                         if (isClob || isVarray)
                         {
                             // Stream styles pass all arguments in one stream parameter and read
                             // every output back through it, so the call takes two placeholders
                             // instead of five.
                             stmt= prepareCall("{ call ", ".executeCommand(?, ?) }");
                         }
                         else
                         {
                             stmt= prepareCall("{ call ", ".executeCommand(?, ?, ?, ?, ?) }");
                         }
                         // A null statement means this server version does not offer the call.
                         if (stmt == null)
                            throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());

                         // This check comes before the stream check, so a 9.2.0.1.0 server always
                         // takes the classic path whatever the RPC style.
                         if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
                         {
                             OlapiTracer.log("identifying classic 92010 style");
                             stmt.setNUMBER(1,this.getRemoteObjectPointer());
                             stmt.setString(2, WstringHelper.Java2SQL92010(cmd));
                             stmt.setInt(3,flags);
                             stmt.registerOutParameter(4, Types.CHAR); // result
                             stmt.registerOutParameter(5, Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");

                             // Now we have the statement, remember it so that we can cancel it later
                             InterfaceStub.currentStmtMap.put(conn, stmt);

                             if(getRpcProperties().isRpcTiming())
                                connectMillis = System.currentTimeMillis();

                             OlapiTracer.log("issuing stmt.executeUpdate");
                             stmt.executeUpdate();

                             OlapiTracer.log("checking results");
                             if(getRpcProperties().isRpcTiming())
                                preProcMillis = System.currentTimeMillis();

                             gi=  stmt.getObject(5);
                             classicResult=  (String) stmt.getObject(4);
                         }
                         else if (isClob || isVarray)
                         {
                            if (isClob)
                            {
                                OlapiTracer.log("identifying clob style");
                                streamInfo=  new ClobStream(conn);
                            }

                            if (isVarray)
                            {
                                OlapiTracer.log("identifying varray style");
                                streamInfo = new VarrayStream();
                            }

                            ConnectionInterfaceHelper.Java2SQL(this, streamInfo, this);
                            WstringHelper.Java2SQL(this, streamInfo, cmd);
                            IntegerHelper.Java2SQL(this, streamInfo, flags);
                            // Flush before binding so every argument written above is in the bound
                            // parameters.
                            streamInfo.flush();
                            streamInfo.setParams(stmt);

                            // Now we have the statement, remember it so that we can cancel it later
                            InterfaceStub.currentStmtMap.put(conn, stmt);

                            if(getRpcProperties().isRpcTiming())
                                connectMillis = System.currentTimeMillis();

                            OlapiTracer.log("issuing stmt.executeUpdate");
                            stmt.executeUpdate();

                            OlapiTracer.log("checking results");
                            if(getRpcProperties().isRpcTiming())
                                preProcMillis = System.currentTimeMillis();

                            // The input stream is done. The outputs are read from a new stream
                            // over the statement in a fixed order: the exception first, then the
                            // result at the return, then the extra data in the finally.
                            streamInfo.close();

                            if (isClob)
                               streamInfo=  new ClobStream(stmt);

                            if (isVarray)
                               streamInfo=  new VarrayStream(stmt);

                            gi=  OlapiExceptionHelper.SQL2JavaHelper(this, streamInfo);
                         }
                         else {
                             OlapiTracer.log("identifying adt style");
                             stmt.setNUMBER(1,this.getRemoteObjectPointer());
                             stmt.setString(2, WstringHelper.Java2SQL(this, cmd));
                             stmt.setInt(3,flags);
                             stmt.registerOutParameter(4, Types.CHAR); // result
                             stmt.registerOutParameter(5, Types.STRUCT, "SYS.GENOLAPIEXCEPTION");

                             // Now we have the statement, remember it so that we can cancel it later
                             InterfaceStub.currentStmtMap.put(conn, stmt);

                             if(getRpcProperties().isRpcTiming())
                                connectMillis = System.currentTimeMillis();

                             OlapiTracer.log("issuing stmt.executeUpdate");
                             stmt.executeUpdate();

                             OlapiTracer.log("checking results");
                             if(getRpcProperties().isRpcTiming())
                                preProcMillis = System.currentTimeMillis();

                             gi=  stmt.getObject(5);
                             result=  (String) stmt.getObject(4);

                             // In the ADT style the extra data travels inside the exception
                             // struct. A struct that reports no exception is cleared so that
                             // nothing is thrown for it.
                             extras=  ExtraStuffHelper.SQL2Java(this, (GenOlapiException) gi, getRpcProperties());
                             if (extras != null &&
                                    ExtraStuffHelper.isNoException((GenOlapiException) gi))
                             {
                                gi=  null;
                             }
                         }

              }

          } catch (Exception e) {
               OlapiTracer.log(e);
               if (streamInfo != null)
                  streamInfo.close();

               // Oracle error 1013 is a user-requested cancel, as issued through the statement
               // map. It becomes an interrupt for the caller.
               if (e instanceof SQLException &&
                        ((SQLException)e).getErrorCode() == 1013)
               {
                    throw new RemoteTaskInterruptedException();
               }
               else if (e instanceof SQLException &&
                        !getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
               {
                   throw (SQLException)e;
               }
               else
                 throw new OlapiException(e);
          } finally {
               // stmt is null if prepareCall threw. Any failure here, including a failed close, is
               // swallowed so that it cannot replace the outcome of the call.
               try {
                     stmt.close();
                     InterfaceStub.currentStmtMap.remove(conn);
               }
               catch(Exception ex)
               {
               }
          }
          try {
               // If the server returned an exception, throw it
                    if (gi != null)
                    {
                           // Server exceptions come back in a different form per style: SQL types
                           // for 9.2.0.1.0, Java exceptions already built from the stream, or Gen
                           // structs for the ADT style. Each is mapped to the matching declared
                           // exception.
                           if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
                           {
                              if (gi instanceof SQLRemoteTaskInterruptedExcept)
                                 throw RemoteTaskInterruptedExceptionHelper.SQL2Java92010((SQLRemoteTaskInterruptedExcept)gi);
                              else if (gi instanceof SQLExpressException)
                                 throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)gi);
                              else if (gi instanceof SQLRemoteObjectClosedException)
                                 throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException)gi);
                              else if (gi instanceof SQLOLAPIException)
                                 throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)gi);
                              else throw new OlapiException(gi);
                           }
                           else
                           {
                              if (isClob || isVarray)
                              {
                                 if (gi instanceof RemoteTaskInterruptedException)
                                    throw (RemoteTaskInterruptedException)gi;
                                 else if (gi instanceof ExpressException)
                                    throw (ExpressException)gi;
                                 else if (gi instanceof RemoteObjectClosedException)
                                    throw (RemoteObjectClosedException)gi;
                                 else if (gi instanceof OlapiException)
                                    throw (OlapiException)gi;
                                 else throw new OlapiException(gi);
                              }
                              else
                              {
                                 if (gi instanceof GenRemoteTaskInterruptedExcept)
                                    throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (GenRemoteTaskInterruptedExcept)gi);
                                 else if (gi instanceof GenExpressException)
                                    throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)gi);
                                 else if (gi instanceof GenRemoteObjectClosedException)
                                    throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException)gi);
                                 else if (gi instanceof GenOlapiException)
                                    throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)gi);
                                 else throw new OlapiException(gi);
                              }
                           } // if not 92010
                   }
          OlapiTracer.leave(getPlsqlPackageName() + ".executeCommand");
          if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
              return WstringHelper.SQL2Java92010(classicResult);
          // For streams the result is the next item after the exception, so it must be read after
          // the check above.
          if (isClob || isVarray)
              return WstringHelper.SQL2Java(this, streamInfo);
          else
              return WstringHelper.SQL2Java(this, result);
        } finally {
            // with streams, the extra data follows the result in the stream
            if (isClob || isVarray)
                extras=  ExtraStuffHelper.SQL2Java(this, streamInfo, getRpcProperties());

            // The intervals are binding, execution, and result handling. For example, start=1000,
            // connect=1005, preProc=1250 and total=1260 give 5, 245 and 10 ms. Nothing is recorded
            // when there is no extra data.
            if(getRpcProperties().isRpcTiming())
            {
               totalMillis = System.currentTimeMillis();
               if (extras != null)
                  extras.addTimingResult(connectMillis - start, preProcMillis - connectMillis,
                         totalMillis - preProcMillis);
            } // if timing

            // The stream may already be closed by the catch above. Errors on this second close are
            // ignored.
            if (streamInfo != null)
            {
                try {streamInfo.close();}
                catch (Exception e) {}
            }
        }
     } catch (Throwable undeclared$) {
        // Any throwable not handled above goes through rethrow$, which keeps the declared throws
        // clause intact.
        throw rethrow$(undeclared$);
     }
   } // executeCommand

} // class ConnectionInterfaceStub
