package oracle.express.idl.ExpressOlapiDataCursorModule;

import java.sql.CallableStatement;
import oracle.express.idl.ExpressModule.RemoteObjectClosedException;
import oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper;
import oracle.express.idl.jpubgen.GenOlapiException;
import oracle.express.idl.jpubgen.GenRemoteObjectClosedException;
import oracle.express.idl.sqlcommon.SQLOLAPIException;
import oracle.express.idl.util.ClobStream;
import oracle.express.idl.util.ClobStreamHelper;
import oracle.express.idl.util.ExtraStuff;
import oracle.express.idl.util.ExtraStuffHelper;
import oracle.express.idl.util.LongHelper;
import oracle.express.idl.util.OlapiException;
import oracle.express.idl.util.OlapiExceptionHelper;
import oracle.express.idl.util.OlapiStreamable;
import oracle.express.idl.util.OlapiTracer;
import oracle.express.idl.util.VarrayStream;
import oracle.express.idl.util.WstringHelper;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleTypes;

/**
 * Client stub that runs each CursorManagerInterface call as a PL/SQL procedure over the OLAPI
 * connection, using ADT, CLOB-stream or VARRAY-stream parameter passing chosen from the server
 * version and RPC style.
 */
public class CursorManagerInterfaceStub extends oracle.express.idl.util.InterfaceStub implements CursorManagerInterface
{
  public void getGenerationInfo(long columnDescWanted, oracle.express.idl.util.WstringHolder cursorDefn) throws RemoteObjectClosedException
  {
    OlapiTracer.enter(new StringBuffer(String.valueOf(getPlsqlPackageName())).append(".getGenerationInfo").toString());

    OracleCallableStatement stmt = null;
    oracle.jdbc.OracleConnection conn = getOlapiConnection();

    // if post-9.2 then we will use the new v. remote buffer
    boolean useClobStream = isPostServerVsnnum ("9.2.0.5.0") && getRpcProperties().getRpcStyle()==1;
    // The CLOB style needs RPC style 1 and the VARRAY style needs RPC style 2, so at most one of
    // the two flags is true; when both are false the ADT style is used.
    boolean useVarrayStream = (isPostServerVsnnum ((short)1, "9.2.0.5.1")||isPostServerVsnnum ("10.1.0.3.0"))&&getRpcProperties().getRpcStyle()==2;
    OlapiStreamable stream = null;   // temp values released after the call
    ExtraStuff extras = null;
    long start = 0;     // for timing results, including buffering
    long t1 = 0;        // for timing results, before RPI
    long t2 = 0;        // for timing results, after RPI
    long t3 = 0;        // for timing results, before returning

    // this is the state variables for the function
    Object ex2 = null;

    // start client timings, including client buffering
    if (getRpcProperties().isRpcTiming()) start = System.currentTimeMillis();
    try
    {
      // synchronize on the connection
      synchronized (conn)
      {
        // The ADT call binds object pointer, argument, CLOB out and exception struct; the stream
        // styles bind two parameters filled by stream.setParams.
        if (!useClobStream && !useVarrayStream )
          stmt = (OracleCallableStatement) prepareCall("{ call ", ".getGenerationInfo(?, ?, ?, ?) }");
        else
          stmt = (OracleCallableStatement) prepareCall("{ call ", ".getGenerationInfo(?, ?) }");

        // A null statement means the server cannot run this call, so it fails before anything is
        // bound.
        if (stmt == null)
          throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());

        if (getServerVsnnum ().equals ("ORAOLAP9.2.0.1.0")) {
          // identifying classic 92010 style
          OlapiTracer.log ("identifying classic 92010 style");
          ((OraclePreparedStatement) stmt).setNUMBER (1, getRemoteObjectPointer ());
          // On this server version the call always fails, even after binding the pointer.
          throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
        } else if (!useClobStream && !useVarrayStream ) {
          // standard:: identifying adt style
          OlapiTracer.log ("identifying adt style");
          ((OraclePreparedStatement) stmt).setNUMBER (1, getRemoteObjectPointer ());
          stmt.setLong(2, columnDescWanted);
          stmt.registerOutParameter(3, OracleTypes.CLOB);
          stmt.registerOutParameter(4, OracleTypes.STRUCT, "SYS.GENOLAPIEXCEPTION");
          // issue the SQL statement
          currentStmtMap.put (conn, stmt);    // track stmt for interrupts
          if (getRpcProperties().isRpcTiming()) t1=System.currentTimeMillis(); // get time before RPI
          OlapiTracer.log ("issuing stmt.executeUpdate"); stmt.executeUpdate();
          OlapiTracer.log ("checking results");   // check out post-RPI and post-serverBuffering
          if (getRpcProperties().isRpcTiming()) t2=System.currentTimeMillis();
          cursorDefn.value = ClobStreamHelper.SQL2Java(this, stmt.getCLOB(3));
          // The exception struct is read even when the call succeeded; it may also carry the extra
          // timing and trace info.
          ex2 = ((CallableStatement) stmt).getObject(4);
          extras = ExtraStuffHelper.SQL2Java (this, (GenOlapiException) ex2, getRpcProperties());
          // strip of trailing no-exception error structures only if there is extra info
          if (extras != null && ExtraStuffHelper.isNoException((GenOlapiException) ex2)) ex2 = null;

        } else {

          if (useClobStream) {
            // 9.2:: identifying clob style
            OlapiTracer.log ("identifying clob style");
            stream = new ClobStream (conn);
          }

          if (useVarrayStream ) {
            // 9.2:: identifying varray style
            OlapiTracer.log ("identifying varray style");
            stream = new VarrayStream ();
          }

          // send IN  into the stream
          CursorManagerInterfaceHelper.Java2SQL(this, stream, this);
          // send IN  into the stream
          LongHelper.Java2SQL(this, stream, columnDescWanted);
          // Flush must come before setParams, because buffering decides what the bound CLOB or
          // VARRAY parameter holds.
          stream.flush ();  // does remote/local buffering/bulking as apropriate
          stream.setParams (stmt);  // sets the CLOB or the VARRAY param

          // issue the SQL statement
          currentStmtMap.put (conn, stmt);    // track stmt for interrupts
          if (getRpcProperties().isRpcTiming()) t1=System.currentTimeMillis(); // get time before RPI
          OlapiTracer.log ("issuing stmt.executeUpdate"); stmt.executeUpdate();
          OlapiTracer.log ("checking results");   // check out post-RPI and post-serverBuffering
          if (getRpcProperties().isRpcTiming()) t2=System.currentTimeMillis();
          // The outgoing stream is finished here, and a new stream over the statement's out
          // parameters replaces it for reading results.
          stream.close();    // does remote/finish buffering/bulking as apropriate
          if (useClobStream) stream = new ClobStream (stmt);
          if (useVarrayStream ) stream = new VarrayStream (stmt);

          // check for exception
          ex2 = OlapiExceptionHelper.SQL2JavaHelper(this, stream);
          // The output is decoded only when no exception was returned, so cursorDefn is left
          // untouched on error.
          if (ex2==null) cursorDefn.value = WstringHelper.SQL2Java(this, stream);

        }
      }
    }
    catch (Exception e)
    {
      // Any failure while preparing, binding or executing is rethrown as an OlapiException, after
      // the stream is closed to release its temporary storage.
      OlapiTracer.log(e);
      if (stream!=null)
      {
        stream.close();    // does release temp/LOB as apropriate
      }
      throw new OlapiException(e);
    }
    finally
    {
      // Cleanup errors are swallowed so they cannot replace the result or the exception already in
      // flight; removing the map entry ends interrupt tracking for this connection.
      try {stmt.close(); currentStmtMap.remove (conn);} catch (Exception e) {} // clean up stmt, interrupt
    }

    // FOLLOWING MUST NOT THROW RAW EXCEPTIONS
    try
    {
      // check all the returned (and possibly invalid) results
      if (ex2!=null) {
        // Returned errors are mapped by call style: SQL structs for ADT and decoded Java
        // exceptions for the streams. Anything unmatched becomes a generic OlapiException.
        if (getServerVsnnum ().equals ("ORAOLAP9.2.0.1.0")) {
          if (ex2 instanceof SQLOLAPIException) throw
            OlapiExceptionHelper.SQL2Java92010 ((SQLOLAPIException) ex2);
        } else if (!useClobStream && !useVarrayStream ) {
          if (ex2 instanceof GenRemoteObjectClosedException) throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException) ex2);
          if (ex2 instanceof GenOlapiException) throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException) ex2);
        } else {
          if (ex2 instanceof RemoteObjectClosedException) throw (RemoteObjectClosedException) ex2;
          if (ex2 instanceof OlapiException) throw (OlapiException) ex2;
        }
        throw new OlapiException(ex2);
      }

      OlapiTracer.leave(new StringBuffer(String.valueOf(getPlsqlPackageName())).append(".getGenerationInfo").toString());
    }
    finally
    {
      // update client with performance and tracing results :: FOLLOWING MUST NOT THROW RAW EXCEPTIONS
      if (useClobStream || useVarrayStream ) extras = ExtraStuffHelper.SQL2Java (this, stream, getRpcProperties());
      // The three timings split the call into client preparation, server round trip and result
      // handling. For example, start=1000, t1=1004, t2=1030 and t3=1032 give 4, 26 and 2 ms.
      if (getRpcProperties().isRpcTiming())
      {
        t3=System.currentTimeMillis();
        if (extras!=null) extras.addTimingResult(t1 - start, t2 - t1, t3 - t2);
      }

      // Runs on every path, including after an error was thrown above; a close failure is ignored.
      try { if (stream!=null) stream.close(); } catch (Exception e) {} // clean up stream
    }
  }

/**
 * Declares no checked exceptions; the outer catch passes every throwable through rethrow$
 * unchanged instead of wrapping it.
 */
public long getInternalID() {
  try
  {
    OlapiTracer.enter(new StringBuffer(String.valueOf(getPlsqlPackageName())).append(".getInternalID").toString());

    OracleCallableStatement stmt = null;
    oracle.jdbc.OracleConnection conn = getOlapiConnection();

    // if post-9.2 then we will use the new v. remote buffer
    boolean useClobStream = isPostServerVsnnum ("9.2.0.5.0") && getRpcProperties().getRpcStyle()==1;
    boolean useVarrayStream = (isPostServerVsnnum ((short)1, "9.2.0.5.1")||isPostServerVsnnum ("10.1.0.3.0"))&&getRpcProperties().getRpcStyle()==2;
    OlapiStreamable stream = null;   // temp values released after the call
    ExtraStuff extras = null;
    long start = 0;     // for timing results, including buffering
    long t1 = 0;        // for timing results, before RPI
    long t2 = 0;        // for timing results, after RPI
    long t3 = 0;        // for timing results, before returning

    // preset the runtime vars
    long internalID = 0;
    // The out parameter is registered as an Oracle NUMBER and read back with getLong.
    int internalID_RV = OracleTypes.NUMBER;

    // this is the state variables for the function
    Object ex2 = null;

    // start client timings, including client buffering
    if (getRpcProperties().isRpcTiming()) start = System.currentTimeMillis();
    try
    {
      // synchronize on the connection
      synchronized (conn)
      {
        if (!useClobStream && !useVarrayStream )
          stmt = (OracleCallableStatement) prepareCall("{ call ", ".getInternalID(?, ?, ?) }");
        else
          stmt = (OracleCallableStatement) prepareCall("{ call ", ".getInternalID(?, ?) }");

        if (stmt == null)
          throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());

        if (getServerVsnnum ().equals ("ORAOLAP9.2.0.1.0")) {
          // identifying classic 92010 style
          OlapiTracer.log ("identifying classic 92010 style");
          ((OraclePreparedStatement) stmt).setNUMBER (1, getRemoteObjectPointer ());
          throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
        } else if (!useClobStream && !useVarrayStream ) {
          // standard:: identifying adt style
          OlapiTracer.log ("identifying adt style");
          ((OraclePreparedStatement) stmt).setNUMBER (1, getRemoteObjectPointer ());
          stmt.registerOutParameter(2, internalID_RV);
          stmt.registerOutParameter(3, OracleTypes.STRUCT, "SYS.GENOLAPIEXCEPTION");
          // issue the SQL statement
          currentStmtMap.put (conn, stmt);    // track stmt for interrupts
          if (getRpcProperties().isRpcTiming()) t1=System.currentTimeMillis(); // get time before RPI
          OlapiTracer.log ("issuing stmt.executeUpdate"); stmt.executeUpdate();
          OlapiTracer.log ("checking results");   // check out post-RPI and post-serverBuffering
          if (getRpcProperties().isRpcTiming()) t2=System.currentTimeMillis();
          // The exception struct is fetched before the ID, but the ID is still read when the call
          // failed and is then discarded.
          ex2 = ((CallableStatement) stmt).getObject(3);
          internalID=((CallableStatement) stmt).getLong(2);
          extras = ExtraStuffHelper.SQL2Java (this, (GenOlapiException) ex2, getRpcProperties());
          // strip of trailing no-exception error structures only if there is extra info
          if (extras != null && ExtraStuffHelper.isNoException((GenOlapiException) ex2)) ex2 = null;

        } else {

          if (useClobStream) {
            // 9.2:: identifying clob style
            OlapiTracer.log ("identifying clob style");
            stream = new ClobStream (conn);
          }

          if (useVarrayStream ) {
            // 9.2:: identifying varray style
            OlapiTracer.log ("identifying varray style");
            stream = new VarrayStream ();
          }

          // send IN  into the stream
          CursorManagerInterfaceHelper.Java2SQL(this, stream, this);
          stream.flush ();  // does remote/local buffering/bulking as apropriate
          stream.setParams (stmt);  // sets the CLOB or the VARRAY param

          // issue the SQL statement
          currentStmtMap.put (conn, stmt);    // track stmt for interrupts
          if (getRpcProperties().isRpcTiming()) t1=System.currentTimeMillis(); // get time before RPI
          OlapiTracer.log ("issuing stmt.executeUpdate"); stmt.executeUpdate();
          OlapiTracer.log ("checking results");   // check out post-RPI and post-serverBuffering
          if (getRpcProperties().isRpcTiming()) t2=System.currentTimeMillis();
          stream.close();    // does remote/finish buffering/bulking as apropriate
          if (useClobStream) stream = new ClobStream (stmt);
          if (useVarrayStream ) stream = new VarrayStream (stmt);

          // check for exception
          ex2 = OlapiExceptionHelper.SQL2JavaHelper(this, stream);

        }
      }
    }
    catch (Exception e)
    {
      OlapiTracer.log(e);
      if (stream!=null)
      {
        stream.close();    // does release temp/LOB as apropriate
      }
      throw new OlapiException(e);
    }
    finally
    {
      try {stmt.close(); currentStmtMap.remove (conn);} catch (Exception e) {} // clean up stmt, interrupt
    }

    // FOLLOWING MUST NOT THROW RAW EXCEPTIONS
    try
    {
      // check all the returned (and possibly invalid) results
      if (ex2!=null) {
        if (getServerVsnnum ().equals ("ORAOLAP9.2.0.1.0")) {
          if (ex2 instanceof SQLOLAPIException) throw
            OlapiExceptionHelper.SQL2Java92010 ((SQLOLAPIException) ex2);
        } else if (!useClobStream && !useVarrayStream ) {
          if (ex2 instanceof GenOlapiException) throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException) ex2);
        } else {
          if (ex2 instanceof OlapiException) throw (OlapiException) ex2;
        }
        throw new OlapiException(ex2);
      }
      OlapiTracer.leave(new StringBuffer(String.valueOf(getPlsqlPackageName())).append(".getInternalID").toString());
      // The return value is chosen by the same style test as the call: the ADT out parameter, or a
      // long decoded from the reopened stream.
      if (getServerVsnnum ().equals ("ORAOLAP9.2.0.1.0")) {
        throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
      } else if (!useClobStream && !useVarrayStream ) {
        return internalID;
      } else {
      // Decoded from the same result stream after the exception check has read from it, and before
      // the finally block reads extras and closes the stream.
      return LongHelper.SQL2Java (this, stream);
      }
    }
    finally
    {
      // update client with performance and tracing results :: FOLLOWING MUST NOT THROW RAW EXCEPTIONS
      if (useClobStream || useVarrayStream ) extras = ExtraStuffHelper.SQL2Java (this, stream, getRpcProperties());
      if (getRpcProperties().isRpcTiming())
      {
        t3=System.currentTimeMillis();
        if (extras!=null) extras.addTimingResult(t1 - start, t2 - t1, t3 - t2);
      }

      try { if (stream!=null) stream.close(); } catch (Exception e) {} // clean up stream
    }
  }
  catch (Throwable undeclared$)
  {
    // rethrow unchanged, checked or not
    throw rethrow$(undeclared$);
  }
  }
}
