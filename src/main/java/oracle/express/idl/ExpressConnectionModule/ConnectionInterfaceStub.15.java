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
import oracle.express.idl.util.IntegerHelper;
import oracle.express.idl.util.OlapiException;
import oracle.express.idl.util.OlapiExceptionHelper;
import oracle.express.idl.util.OlapiStreamable;
import oracle.express.idl.util.OlapiTracer;
import oracle.express.idl.util.StringHelper;
import oracle.express.idl.util.VarrayStream;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;

/**
 * Client stub for ConnectionInterface that calls the server package over JDBC. Each call picks one
 * of three wire styles, checked in this order: classic 92010, ADT structs, or a CLOB or VARRAY
 * stream.
 */
public class ConnectionInterfaceStub extends InterruptableInterfaceStub implements ConnectionInterface
{
  /**
   * Sends aRequest to the remote object. A server-side exception returned in the reply is
   * converted and rethrown as the matching Java exception.
   */
  public void respond(String aRequest)
  throws RemoteTaskInterruptedException,
  ExpressException,
  RemoteAuthenticationException
  {
    OlapiTracer.enter(getPlsqlPackageName() + ".respond");
    OracleCallableStatement stmt = null;
    Object x = null;
    ExtraStuff result = null;
    OracleConnection olapiConnection = null;
    long timeStart = 0,timeEnd;
    long timeStartExec = 0, timeEndExec = 0;
    olapiConnection = getOlapiConnection();
    boolean useClob = false;
    // The stream styles need a newer server and a matching rpc style: 1 selects CLOB and 2 selects
    // VARRAY. They can't both be set, because the style holds only one value.
    if(isPostServerVsnnum("9.2.0.5.0") && (getRpcProperties().getRpcStyle() == 1))
       useClob = true;
    boolean useVarray = false;
    if((isPostServerVsnnum((short) 1, "9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0"))&&(getRpcProperties().getRpcStyle() == 2))
       useVarray = true;
    OlapiStreamable os = null;
    if(getRpcProperties().isRpcTiming()) timeStart = System.currentTimeMillis();
    try
    {
      // Preparing, binding, executing and reading the exception all happen under the connection
      // lock. Converting and throwing happen after the lock is released.
      synchronized (olapiConnection)
      {
      // The stream styles pass everything through two stream parameters. The ADT and classic
      // styles bind a pointer, an argument and an exception out parameter separately.
      if(useClob || useVarray)
        stmt = prepareCall("{ call ", ".respond(?, ?) }");
      else
        stmt = prepareCall("{ call ", ".respond(?, ?, ?) }");
      // A null statement means the server version has no such call.
      if(stmt == null)
       throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());

      // The classic 92010 check comes first and uses the 92010 string conversion and the
      // SQLOLAPIEXCEPTION type.
      if(getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
      {
        OlapiTracer.log("identifying classic 92010 style");
        //use classic style 92010 parameters
        stmt.setNUMBER(1,getRemoteObjectPointer());
        stmt.setString(2, StringHelper.Java2SQL92010(aRequest));
        stmt.registerOutParameter(3, java.sql.Types.STRUCT,"SYS.SQLOLAPIEXCEPTION");
        // The statement is kept in currentStmtMap under this connection only while the call runs.
        // The finally block below removes it.
        currentStmtMap.put(olapiConnection, stmt);
        if(getRpcProperties().isRpcTiming()) timeStartExec = System.currentTimeMillis();
        OlapiTracer.log("issuing stmt.executeUpdate");
        stmt.executeUpdate();
        OlapiTracer.log("checking results");
        if(getRpcProperties().isRpcTiming()) timeEndExec = System.currentTimeMillis();

        x = stmt.getObject(3);
      }
      else if(!useClob && !useVarray)
      {
        OlapiTracer.log("identifying adt style");
        //use adt style
        stmt.setNUMBER(1,getRemoteObjectPointer());
        stmt.setString(2, StringHelper.Java2SQL(this,aRequest));
        stmt.registerOutParameter(3, java.sql.Types.STRUCT,"SYS.GENOLAPIEXCEPTION");
        currentStmtMap.put(olapiConnection, stmt);

        if(getRpcProperties().isRpcTiming()) timeStartExec = System.currentTimeMillis();
        OlapiTracer.log("issuing stmt.executeUpdate");
        stmt.executeUpdate();
        OlapiTracer.log("checking results");
        if(getRpcProperties().isRpcTiming()) timeEndExec = System.currentTimeMillis();

        x = stmt.getObject(3);
        result = ExtraStuffHelper.SQL2Java(this,(GenOlapiException)x,getRpcProperties());
        // A reply that yields ExtraStuff and carries no exception is cleared, so nothing is
        // thrown. Any other reply falls through to the instanceof checks below.
        if(result != null && ExtraStuffHelper.isNoException((GenOlapiException)x))
        {
          x = null;
        }
      }
      else
      {
        if(useClob)
        {
          OlapiTracer.log("identifying clob style");
          os = new ClobStream(olapiConnection);
        }
        if(useVarray)
        {
          OlapiTracer.log("identifying varray style");
          os = new VarrayStream();
        }
        // The target object is written before the arguments. This order is the order of the stream
        // layout.
        ConnectionInterfaceHelper.Java2SQL(this,os,this);
        StringHelper.Java2SQL(this,os,aRequest);
        // The stream must be flushed before its contents are bound to the statement.
        os.flush();
        os.setParams(stmt);
        currentStmtMap.put(olapiConnection, stmt);
        if(getRpcProperties().isRpcTiming()) timeStartExec = System.currentTimeMillis();
        OlapiTracer.log("issuing stmt.executeUpdate");
        stmt.executeUpdate();
        OlapiTracer.log("checking results");
        if(getRpcProperties().isRpcTiming()) timeEndExec = System.currentTimeMillis();

        os.close();
        // The same stream variable is reused to read the reply from the executed statement. It
        // reads the exception slot here, then the return value, then ExtraStuff in the finally
        // block, in that order. Reordering those reads changes what each one consumes.
        if(useClob)
          os = new ClobStream(stmt);
        if(useVarray)
          os = new VarrayStream(stmt);
        x = OlapiExceptionHelper.SQL2JavaHelper(this,os);
      }
      }
    }
    catch (Exception e)
    {
       OlapiTracer.log(e);
       if(os != null) os.close();
       // SQL error code 1013 from the driver is rethrown as RemoteTaskInterruptedException. Every
       // other failure, including a null statement, is wrapped in OlapiException.
       if(e instanceof SQLException && ((SQLException)e).getErrorCode() == 1013)
                    throw new RemoteTaskInterruptedException();
      throw new OlapiException(e);
    }
          finally {
             try
             {
               stmt.close();
               currentStmtMap.remove(olapiConnection);
             }
             catch (Exception e) {}
          }

    try
    {
      if (x != null)
      {
        if(getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          if(x instanceof SQLRemoteTaskInterruptedExcept)
          {
            throw RemoteTaskInterruptedExceptionHelper.SQL2Java92010((SQLRemoteTaskInterruptedExcept)x);
          }
          else if(x instanceof SQLExpressException)
          {
            throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)x);
          }
          else if(x instanceof SQLRemoteAuthenticationExcepti)
          {
            throw RemoteAuthenticationExceptionHelper.SQL2Java92010((SQLRemoteAuthenticationExcepti)x);
          }
          else if(x instanceof SQLOLAPIException)
          {
            throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)x);
          }

        }
        else if(!useClob && !useVarray)
        {
          if(x instanceof GenRemoteTaskInterruptedExcept)
          {
            throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this,(GenRemoteTaskInterruptedExcept)x);
          }
          else if(x instanceof GenExpressException)
          {
            throw ExpressExceptionHelper.SQL2Java(this,(GenExpressException)x);
          }
          else if(x instanceof GenRemoteAuthenticationExcepti)
          {
            throw RemoteAuthenticationExceptionHelper.SQL2Java(this,(GenRemoteAuthenticationExcepti)x);
          }
          else if(x instanceof GenOlapiException)
          {
            throw OlapiExceptionHelper.SQL2Java(this,(GenOlapiException)x);
          }

        }
        else
        {
          if(x instanceof RemoteTaskInterruptedException)
          {
            throw (RemoteTaskInterruptedException)x;
          }
          else if(x instanceof ExpressException)
          {
            throw (ExpressException)x;
          }
          else if(x instanceof RemoteAuthenticationException)
          {
            throw (RemoteAuthenticationException)x;
          }
          else if(x instanceof OlapiException)
          {
            throw (OlapiException)x;
          }
        }
        // A reply that matches none of the expected exception types is still thrown, wrapped as
        // OlapiException.
        throw new OlapiException(x);
      }
      // The tracer leave call only runs when no exception was thrown.
      OlapiTracer.leave(getPlsqlPackageName() + ".respond");
    }
    finally
    {
     // ExtraStuff for the stream styles is read last, after the exception and any return value.
     // This finally block only runs once the call has come back, because the catch above rethrows.
     if(useClob || useVarray)
     {
           result = ExtraStuffHelper.SQL2Java(this,os, getRpcProperties());
     }
      if (getRpcProperties().isRpcTiming()) {
				timeEnd = System.currentTimeMillis();
				// Classic 92010 never sets result, so timing is dropped for that style. The three
				// spans are setup, execution and decoding. For example, start 1000, exec start
				// 1004, exec end 1050 and end 1053 give 4, 46 and 3 ms.
				if (result != null)
					result.addTimingResult(timeStartExec - timeStart, timeEndExec
							- timeStartExec, timeEnd - timeEndExec);
			}
      try
      {
        if(os != null) os.close();
      }
      catch (Exception ex) {}
    }
  }

  /**
   * Asks the remote object to share its session and returns the integer the server reports. A
   * returned exception is rethrown as ExpressException, RemoteObjectClosedException or
   * OlapiException.
   */
  public int shareSession()
  throws ExpressException,
  RemoteObjectClosedException
  {
    OlapiTracer.enter(getPlsqlPackageName() + ".shareSession");
    OracleCallableStatement stmt = null;
    int rs = 0;
    Object x = null;
    ExtraStuff result = null;
    OracleConnection olapiConnection = null;
    long timeStart = 0,timeEnd;
    long timeStartExec = 0, timeEndExec = 0;
    olapiConnection = getOlapiConnection();
    boolean useClob = false;
    if(isPostServerVsnnum("9.2.0.5.0") && (getRpcProperties().getRpcStyle() == 1))
       useClob = true;
    boolean useVarray = false;
    if((isPostServerVsnnum((short) 1, "9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0"))&&(getRpcProperties().getRpcStyle() == 2))
       useVarray = true;
    OlapiStreamable os = null;
    if(getRpcProperties().isRpcTiming()) timeStart = System.currentTimeMillis();
    try
    {
      synchronized (olapiConnection)
      {
      if(useClob || useVarray)
        stmt = prepareCall("{ call ", ".shareSession(?, ?) }");
      else
        stmt = prepareCall("{ call ", ".shareSession(?, ?, ?) }");
      if(stmt == null)
       throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());

      if(getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
      {
        OlapiTracer.log("identifying classic 92010 style");
        //use classic style 92010 parameters
        stmt.setNUMBER(1,getRemoteObjectPointer());
        stmt.registerOutParameter(2, java.sql.Types.INTEGER);
        stmt.registerOutParameter(3, java.sql.Types.STRUCT,"SYS.SQLOLAPIEXCEPTION");
        currentStmtMap.put(olapiConnection, stmt);

        if(getRpcProperties().isRpcTiming()) timeStartExec = System.currentTimeMillis();
        OlapiTracer.log("issuing stmt.executeUpdate");
        stmt.executeUpdate();
        OlapiTracer.log("checking results");
        if(getRpcProperties().isRpcTiming()) timeEndExec = System.currentTimeMillis();

        x = stmt.getObject(3);
        // In the classic and ADT styles, the return value is read from out parameter 2 after the
        // exception struct.
        rs = stmt.getInt(2);

      }
      else if(!useClob && !useVarray)
      {
        OlapiTracer.log("identifying adt style");
        //use adt style
        stmt.setNUMBER(1,getRemoteObjectPointer());
        stmt.registerOutParameter(2, java.sql.Types.INTEGER);

        stmt.registerOutParameter(3, java.sql.Types.STRUCT,"SYS.GENOLAPIEXCEPTION");
        currentStmtMap.put(olapiConnection, stmt);

        if(getRpcProperties().isRpcTiming()) timeStartExec = System.currentTimeMillis();
        OlapiTracer.log("issuing stmt.executeUpdate");
        stmt.executeUpdate();
        OlapiTracer.log("checking results");
        if(getRpcProperties().isRpcTiming()) timeEndExec = System.currentTimeMillis();

        x = stmt.getObject(3);
        rs = stmt.getInt(2);

        result = ExtraStuffHelper.SQL2Java(this,(GenOlapiException)x,getRpcProperties());
        if(result != null && ExtraStuffHelper.isNoException((GenOlapiException)x))
        {
          x = null;
        }
      }
      else
      {
        if(useClob)
        {
          OlapiTracer.log("identifying clob style");
          os = new ClobStream(olapiConnection);
        }
        if(useVarray)
        {
          OlapiTracer.log("identifying varray style");
          os = new VarrayStream();
        }
        ConnectionInterfaceHelper.Java2SQL(this,os,this);
        os.flush();
        os.setParams(stmt);
        currentStmtMap.put(olapiConnection, stmt);
        if(getRpcProperties().isRpcTiming()) timeStartExec = System.currentTimeMillis();
        OlapiTracer.log("issuing stmt.executeUpdate");
        stmt.executeUpdate();
        OlapiTracer.log("checking results");
        if(getRpcProperties().isRpcTiming()) timeEndExec = System.currentTimeMillis();

        os.close();
        if(useClob)
          os = new ClobStream(stmt);
        if(useVarray)
          os = new VarrayStream(stmt);
        x = OlapiExceptionHelper.SQL2JavaHelper(this,os);
      }
      }
    }
    catch (Exception e)
    {
       OlapiTracer.log(e);
       if(os != null) os.close();
      // Unlike respond, every failure here is wrapped in OlapiException, with no special case for
      // error code 1013.
      throw new OlapiException(e);
    }
          finally {
             try
             {
               stmt.close();
               currentStmtMap.remove(olapiConnection);
             }
             catch (Exception e) {}
          }

    try
    {
      if (x != null)
      {
        if(getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          if(x instanceof SQLExpressException)
          {
            throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)x);
          }
          else if(x instanceof SQLRemoteObjectClosedException)
          {
            throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException)x);
          }
          else if(x instanceof SQLOLAPIException)
          {
            throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)x);
          }
        }
        else if(!useClob && !useVarray)
        {
          if(x instanceof GenExpressException)
          {
            throw ExpressExceptionHelper.SQL2Java(this,(GenExpressException)x);
          }
          else if(x instanceof GenRemoteObjectClosedException)
          {
            throw RemoteObjectClosedExceptionHelper.SQL2Java(this,(GenRemoteObjectClosedException)x);
          }
          else if(x instanceof GenOlapiException)
          {
            throw OlapiExceptionHelper.SQL2Java(this,(GenOlapiException)x);
          }
        }
        else
        {
          if(x instanceof ExpressException)
          {
            throw (ExpressException)x;
          }
          else if(x instanceof RemoteObjectClosedException)
          {
            throw (RemoteObjectClosedException)x;
          }
          else if(x instanceof OlapiException)
          {
            throw (OlapiException)x;
          }
        }
        throw new OlapiException(x);
      }
      OlapiTracer.leave(getPlsqlPackageName() + ".shareSession");
      if(getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        return rs;
      // The stream styles read the return value from the reply stream after the exception slot.
      // The other two styles use out parameter 2.
      if(useClob || useVarray)
        return IntegerHelper.SQL2Java(this,os);
        return rs;
    }
    finally
    {
     if(useClob || useVarray)
     {
           result = ExtraStuffHelper.SQL2Java(this,os, getRpcProperties());
     }
      if (getRpcProperties().isRpcTiming()) {
				timeEnd = System.currentTimeMillis();
				if (result != null)
					result.addTimingResult(timeStartExec - timeStart, timeEndExec
							- timeStartExec, timeEnd - timeEndExec);
			}
      try
      {
        if(os != null) os.close();
      }
      catch (Exception ex) {}
    }
  }

}
