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
import oracle.express.idl.util.ShortHelper;
import oracle.express.idl.util.VarrayStream;
import oracle.express.idl.util.WstringHelper;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;

public class ConnectionInterfaceStub
  extends InterruptableInterfaceStub
  implements ConnectionInterface
{
  /**
   * Evaluates an expression on the server and returns a short, setting precompile from the
   * server's reply. Each server version and RPC style uses its own call shape.
   */
  public short evaluateShortIntegerExpression(String source, BooleanHolder precompile, int num)
  throws SQLException,
         RemoteTaskInterruptedException,
         ExpressException,
         RemoteObjectClosedException
  {
   try {
    OlapiTracer.enter(getPlsqlPackageName() + ".evaluateShortIntegerExpression");
    

    short _ret = 0;
    short _old_ret = 0;
    Object _exc = null;
    OracleConnection cur_conn = getOlapiConnection();
    OracleCallableStatement stmt = null;
    OlapiStreamable os = null;
    ExtraStuff extra_stuff = null;
    long totalStart=0, executeStart=0, executeDone=0, rtnDone=0;
    
    // Both flags come from the server version and the RPC style. Styles 1 and 2 exclude each
    // other, so at most one flag is true. When both are false, the six-parameter ADT call is used.
    boolean useClobs = isPostServerVsnnum("9.2.0.5.0") &&
                       getRpcProperties().getRpcStyle() == 1;
    boolean useVarrays = (isPostServerVsnnum((short)1,"9.2.0.5.1")
                          || isPostServerVsnnum("10.1.0.3.0")) &&
                         getRpcProperties().getRpcStyle() == 2;
    
    if (getRpcProperties().isRpcTiming())
      totalStart = System.currentTimeMillis();

    try {
      // Holding the connection's lock keeps one statement per connection in currentStmtMap while
      // it executes. The entry is removed in the finally below.
      synchronized (cur_conn)
      {
        if (!useClobs && !useVarrays)
          stmt = prepareCall( "{ call ",
                              ".evaluateShortIntegerExpression(?, ?, ?, ?, ?, ?) }"
                          );
        else
          stmt = prepareCall( "{ call ",
                              ".evaluateShortIntegerExpression(?, ?) }"
                          );
        // A null statement means this server has no matching procedure.
        if (stmt == null)
          throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
        

        // Only this exact version string takes the classic path, with its own string encoding and
        // exception struct type. Its result goes into _old_ret, which the return below picks for
        // the same version.
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          OlapiTracer.log("identifying classic 92010 style");
          

          stmt.setNUMBER(1, getRemoteObjectPointer());
          stmt.setString(2, WstringHelper.Java2SQL92010(source));
          stmt.registerOutParameter(3, Types.SMALLINT);
          stmt.setInt(4, num);
          stmt.registerOutParameter(5, Types.SMALLINT);
          stmt.registerOutParameter(6, Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");
          InterfaceStub.currentStmtMap.put(cur_conn, stmt);
          
          if (getRpcProperties().isRpcTiming())
            executeStart = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming())
            executeDone = System.currentTimeMillis();
          

          precompile.value = stmt.getBoolean(3);
          _exc = stmt.getObject(6);
          short LOCAL_RTN = stmt.getShort(5);
          _old_ret = LOCAL_RTN;
        }
        else{
        if (!useClobs && !useVarrays)
        {
          OlapiTracer.log("identifying adt style");
          

          stmt.setNUMBER(1, getRemoteObjectPointer());
          stmt.setString(2, WstringHelper.Java2SQL(this, source));
          stmt.registerOutParameter(3, Types.SMALLINT);
          stmt.setInt(4, num);
          stmt.registerOutParameter(5, Types.SMALLINT);
          stmt.registerOutParameter(6, Types.STRUCT, "SYS.GENOLAPIEXCEPTION");
          InterfaceStub.currentStmtMap.put(cur_conn, stmt);
          
          if (getRpcProperties().isRpcTiming())
            executeStart = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming())
            executeDone = System.currentTimeMillis();
          

          precompile.value = stmt.getBoolean(3);
          _exc = stmt.getObject(6);
          short LOCAL_RTN = stmt.getShort(5);
          _ret = LOCAL_RTN;
          extra_stuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException)_exc, getRpcProperties());
          // The exception slot can carry extra data with no real error. Clearing _exc keeps that
          // case from being thrown below.
          if (extra_stuff != null && ExtraStuffHelper.isNoException((GenOlapiException)_exc))
            _exc = null;
        }
        else
        {
          if (useClobs)
          {
            OlapiTracer.log("identifying clob style");
            os = new ClobStream(cur_conn);
          }
          if (useVarrays)
          {
            OlapiTracer.log("identifying varray style");
            os = new VarrayStream();
          }

          // The write order must match the server signature: object pointer, then source, then
          // num. Precompile is only read back, never sent.
          ConnectionInterfaceHelper.Java2SQL(this, os, this);
          WstringHelper.Java2SQL(this, os, source);
          IntegerHelper.Java2SQL(this, os, num);
          os.flush();
          os.setParams(stmt);
          InterfaceStub.currentStmtMap.put(cur_conn, stmt);
          
          if (getRpcProperties().isRpcTiming())
            executeStart = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming())
            executeDone = System.currentTimeMillis();

          // The request stream is closed, then reopened over the statement's results. Reads must
          // follow the reply order: exception, precompile flag, short result, then extra data.
          os.close();
          if (useClobs)
            os = new ClobStream(stmt);
          if (useVarrays)
            os = new VarrayStream(stmt);

          _exc = OlapiExceptionHelper.SQL2JavaHelper(this, os);

          // After a server exception the precompile flag is not read, and the exception is thrown
          // below.
          if (_exc == null)
          {
            precompile.value = BooleanHelper.SQL2Java(this, os);
          }
        }
        }
      }
    } catch (Exception e)
    {
      OlapiTracer.log(e);
      if (os != null)
        os.close();
      // Error code 1013 is Oracle's user-requested cancel, so it surfaces as an interrupted remote
      // task.
      if ((e instanceof SQLException) && (((SQLException)e).getErrorCode() == 1013))
        throw new RemoteTaskInterruptedException();      
      else if ((e instanceof SQLException) && !getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        throw (SQLException)e;
      else
        throw new OlapiException(e);
    } finally {
      try
      {
        stmt.close();
        InterfaceStub.currentStmtMap.remove(cur_conn);  
      } catch (Exception e1) {}
    }
    try
    {
      // Each branch turns the server exception into the matching Java exception. Any type not
      // matched is wrapped in a generic OlapiException.
      if (_exc != null)
      {
        
 // start of conditional block
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
         {
           if (_exc instanceof SQLRemoteTaskInterruptedExcept)
            throw RemoteTaskInterruptedExceptionHelper.SQL2Java92010((SQLRemoteTaskInterruptedExcept)_exc);
           if (_exc instanceof SQLExpressException)
            throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)_exc);
           if (_exc instanceof SQLRemoteObjectClosedException)
            throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException)_exc);
           if (_exc instanceof SQLOLAPIException)
            throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)_exc);          
         }
        else
        {
        if (!useClobs && !useVarrays)
        {
          if (_exc instanceof GenRemoteTaskInterruptedExcept)
            throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (GenRemoteTaskInterruptedExcept)_exc);
          if (_exc instanceof GenExpressException)
            throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)_exc);
          if (_exc instanceof GenRemoteObjectClosedException)
            throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException)_exc);
          if (_exc instanceof GenOlapiException)
            throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)_exc);
        }
        else
        {
          if (_exc instanceof RemoteTaskInterruptedException)
            throw (RemoteTaskInterruptedException)_exc;
          if (_exc instanceof ExpressException)
            throw (ExpressException)_exc;
          if (_exc instanceof RemoteObjectClosedException)
            throw (RemoteObjectClosedException)_exc;
          if (_exc instanceof OlapiException)
          throw (OlapiException)_exc;
        }
       }
 //end of conditional block         
      throw new OlapiException(_exc);
      }

      OlapiTracer.leave(getPlsqlPackageName() + ".evaluateShortIntegerExpression");
      
      

      // classic 9.2.0.1.0 servers return the value read from the classic call
      if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        return _old_ret;
      // In the stream styles the short is read here. The return value is computed before the
      // finally block reads the extra data, which keeps the reply order.
      return !useClobs && !useVarrays ? _ret : ShortHelper.SQL2Java(this, os);
    } finally {
      // The extra data follows the return value in the stream, so it must be read after the
      // ShortHelper call above.
      if (useClobs || useVarrays)
        extra_stuff = ExtraStuffHelper.SQL2Java(this, os, getRpcProperties());
      if (getRpcProperties().isRpcTiming())
      {
        rtnDone = System.currentTimeMillis();
        if (extra_stuff != null)
          extra_stuff.addTimingResult(executeStart - totalStart, executeDone - executeStart, rtnDone - executeDone);
      }
      try {
        if (os != null)
          os.close();  
      } catch (Exception e) {}
    }
   } catch (Throwable undeclared$) {
     // Any throwable not declared above is passed through rethrow$.
     throw rethrow$(undeclared$);
   }
  }
}
