package oracle.express.idl.ExpressOlapiDataCursorModule;

import java.sql.CallableStatement;
import java.sql.Types;

import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressModule.RemoteObjectClosedException;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedException;
import oracle.express.idl.jpubgen.GenOlapiException;
import oracle.express.idl.util.ClobStream;
import oracle.express.idl.util.ExtraStuff;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiException;
import oracle.express.idl.util.OlapiStreamable;
import oracle.express.idl.util.OlapiTracer;
import oracle.express.idl.util.VarrayStream;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;

public class CursorManagerInterfaceStub
  extends InterfaceStub
  implements CursorManagerInterface
{
  /**
   * Sends the cursor specifiers to the server and maps any error returned
   * by the call back to a Java exception.
   */
  public void updateSpecification(CursorSpecifierStruct [] cursorSpecifiers) throws RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException
  {
    OlapiTracer.enter(getPlsqlPackageName() + ".updateSpecification");
    OracleConnection conn = getOlapiConnection();
    OracleCallableStatement stmt = null;
    OlapiStreamable so = null;
    ExtraStuff ex = null;
    long t1 = 0;
    long t2 = 0;
    long t3 = 0;
    long t4 = 0;
    // The arguments travel either as a CLOB stream, as a VARRAY stream or as ADT objects,
    // depending on the server version and the configured RPC style
    boolean passClob = isPostServerVsnnum("9.2.0.5.0") && getRpcProperties().getRpcStyle() == 1;
    // Style 1 selects CLOB and style 2 selects VARRAY, so at most one of the two flags is ever
    // true.
    boolean passVarray = (isPostServerVsnnum((short) 1, "9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0")) && getRpcProperties().getRpcStyle() == 2;
    if (getRpcProperties().isRpcTiming())
      t1 = System.currentTimeMillis();
    Object retval = null;
    try
    {
      // One call at a time per connection, covering prepare, execute and reading the out values.
      synchronized(conn)
      {
        // Stream styles pass two parameters; the other styles pass the object pointer, the
        // specifiers and an out exception slot.
        if (!passClob && !passVarray)
          stmt = prepareCall("{ call ", ".updateSpecification(?, ?, ?) }");
        else
          stmt = prepareCall("{ call ", ".updateSpecification(?, ?) }");
        // A null statement means the server version lacks this procedure.
        if (stmt == null)
          throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
        // The 9.2.0.1.0 server uses its own argument and exception types, so it gets its own
        // branch.
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          OlapiTracer.log("identifying classic 92010 style");
          ((OraclePreparedStatement) stmt).setNUMBER(1, getRemoteObjectPointer());
          stmt.setObject(2, CursorSpecifierSequenceHelper.Java2SQL92010INARG(cursorSpecifiers));
          ((CallableStatement) stmt).registerOutParameter(3, Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");
          // The running statement is mapped to its connection only for the length of the call.
          currentStmtMap.put(conn, stmt);
          if (getRpcProperties().isRpcTiming())
            t3 = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming())
            t4 = System.currentTimeMillis();
          retval = ((CallableStatement) stmt).getObject(3);
        }
        else if (passClob || passVarray)
        {
          if (passClob)
          {
            OlapiTracer.log("identifying clob style");
            so = new ClobStream(conn);
          }
          if (passVarray)
          {
            OlapiTracer.log("identifying varray style");
            so = new VarrayStream();
          }
          // The stub goes in first and the specifiers second; the server reads them in this order,
          // so they must not be swapped.
          oracle.express.idl.ExpressOlapiDataCursorModule.CursorManagerInterfaceHelper.Java2SQL(this, so, this);
          oracle.express.idl.ExpressOlapiDataCursorModule.CursorSpecifierSequenceHelper.Java2SQL(this, so, cursorSpecifiers);
          so.flush();
          so.setParams(stmt);
          currentStmtMap.put(conn, stmt);
          if (getRpcProperties().isRpcTiming())
            t3 = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming())
            t4 = System.currentTimeMillis();
          // The input stream is closed before results are read; a new stream over the executed
          // statement carries the out values back.
          so.close();
          if (passClob)
            so = new ClobStream(stmt);
          if (passVarray)
            so = new VarrayStream(stmt);
          retval = oracle.express.idl.util.OlapiExceptionHelper.SQL2JavaHelper(this, so);
        }
        else
        {
          OlapiTracer.log("identifying adt style");
          ((OraclePreparedStatement) stmt).setNUMBER(1, getRemoteObjectPointer());
          stmt.setObject(2, CursorSpecifierSequenceHelper.Java2SQL(this, cursorSpecifiers));
          ((CallableStatement) stmt).registerOutParameter(3, Types.STRUCT, "SYS.GENOLAPIEXCEPTION");
          currentStmtMap.put(conn, stmt);
          if (getRpcProperties().isRpcTiming())
            t3 = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming())
            t4 = System.currentTimeMillis();
          retval = ((CallableStatement) stmt).getObject(3);
          ex = oracle.express.idl.util.ExtraStuffHelper.SQL2Java(this, (GenOlapiException) retval, getRpcProperties());
          // A returned exception object marked as "no exception" counts as success, so nothing is
          // thrown for it.
          if (ex != null && oracle.express.idl.util.ExtraStuffHelper.isNoException((GenOlapiException) retval))
            retval = null;
        }
      } /* end synchronized */
    } /* end try */
    catch (java.lang.Exception e)
    {
      OlapiTracer.log(e);
      if (so != null)
        so.close();
      if (e instanceof java.sql.SQLException)
      {
        // SQL error 1013 surfaces as an interrupted remote task; every other failure is wrapped in
        // OlapiException.
        if (((java.sql.SQLException) e).getErrorCode() == 1013)
          throw new RemoteTaskInterruptedException();
      }
      throw new OlapiException(e);
    }
    finally
    {
      // Closing the statement also ends its entry in currentStmtMap; a null stmt throws here and
      // is ignored, so this is harmless when prepareCall failed.
      try { ((java.sql.CallableStatement) stmt).close(); currentStmtMap.remove(conn);} catch (Exception e) {}
    }

    try
    {
      if (retval != null)
      {
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          if (retval instanceof oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept)
            throw oracle.express.idl.ExpressModule.RemoteTaskInterruptedExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept) retval);
          else if (retval instanceof oracle.express.idl.sqlcommon.SQLExpressException)
            throw oracle.express.idl.ExpressModule.ExpressExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLExpressException) retval);
          else if (retval instanceof oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException)
            throw oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException) retval);
          else if (retval instanceof oracle.express.idl.sqlcommon.SQLOLAPIException)
            throw oracle.express.idl.util.OlapiExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLOLAPIException) retval);
        }
        else if (!passClob && !passVarray)
        {
          if (retval instanceof oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept)
            throw  oracle.express.idl.ExpressModule.RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept) retval);
          else if (retval instanceof oracle.express.idl.jpubgen.GenExpressException)
            throw oracle.express.idl.ExpressModule.ExpressExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenExpressException) retval);
          else if (retval instanceof oracle.express.idl.jpubgen.GenRemoteObjectClosedException)
            throw oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenRemoteObjectClosedException) retval);
          else if (retval instanceof oracle.express.idl.jpubgen.GenOlapiException)
            throw  oracle.express.idl.util.OlapiExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenOlapiException) retval);
        }
        else
        {
          if (retval instanceof oracle.express.idl.ExpressModule.RemoteTaskInterruptedException)
            throw (oracle.express.idl.ExpressModule.RemoteTaskInterruptedException) retval;
          else if (retval instanceof oracle.express.idl.ExpressModule.ExpressException)
            throw (oracle.express.idl.ExpressModule.ExpressException) retval;
          else if (retval instanceof oracle.express.idl.ExpressModule.RemoteObjectClosedException)
            throw (oracle.express.idl.ExpressModule.RemoteObjectClosedException) retval;
          else if (retval instanceof oracle.express.idl.util.OlapiException)
            throw (oracle.express.idl.util.OlapiException) retval;
        }
        // A returned object of any other type still fails the call, wrapped in OlapiException.
        throw new oracle.express.idl.util.OlapiException(retval);
      }
      OlapiTracer.leave(getPlsqlPackageName() + ".updateSpecification");
    }
    finally
    {
      // Read in finally so that, for stream styles, the extra data is collected even when a mapped
      // server exception is being thrown.
      if (passClob || passVarray)
        ex = oracle.express.idl.util.ExtraStuffHelper.SQL2Java(this, so, getRpcProperties());
      if (getRpcProperties().isRpcTiming())
      {
        t2 = System.currentTimeMillis();
        if (ex != null)
          ex.addTimingResult(t3 - t1, t4 - t3, t2 - t4);
      }
      // so is null in the ADT and 9.2.0.1.0 styles; the exception raised here is ignored.
      try { so.close(); } catch (Exception e) {}
    }
  }

}
