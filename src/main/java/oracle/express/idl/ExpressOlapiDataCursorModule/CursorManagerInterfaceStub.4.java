package oracle.express.idl.ExpressOlapiDataCursorModule;

import java.sql.SQLException;

import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressModule.ExpressExceptionHelper;
import oracle.express.idl.ExpressModule.RemoteObjectClosedException;
import oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedException;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedExceptionHelper;
import oracle.express.idl.ExpressOlapiModule.LongLongSequenceHelper;
import oracle.express.idl.ExpressOlapiModule.LongSequenceHelper;
import oracle.express.idl.jpubgen.GenCursorBlockStruct;
import oracle.express.idl.jpubgen.GenExpressException;
import oracle.express.idl.jpubgen.GenInvalidIndexSpecificationEx;
import oracle.express.idl.jpubgen.GenOlapiException;
import oracle.express.idl.jpubgen.GenRemoteObjectClosedException;
import oracle.express.idl.jpubgen.GenRemoteSpecificationUpdateNe;
import oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept;
import oracle.express.idl.sqlcommon.SQLCursorBlockStruct;
import oracle.express.idl.sqlcommon.SQLExpressException;
import oracle.express.idl.sqlcommon.SQLInvalidIndexSpecificationEx;
import oracle.express.idl.sqlcommon.SQLOLAPIException;
import oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException;
import oracle.express.idl.sqlcommon.SQLRemoteSpecificationUpdateNe;
import oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept;
import oracle.express.idl.util.ClobStream;
import oracle.express.idl.util.ExtraStuff;
import oracle.express.idl.util.ExtraStuffHelper;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiException;
import oracle.express.idl.util.OlapiExceptionHelper;
import oracle.express.idl.util.OlapiStreamable;
import oracle.express.idl.util.OlapiTracer;
import oracle.express.idl.util.VarrayStream;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;

public class CursorManagerInterfaceStub extends InterfaceStub
  implements CursorManagerInterface
{
  /**
   * Sends a fetchBlocks request to the server's PL/SQL package over the shared OLAPI connection
   * and returns the decoded block struct. Server errors come back as an error object and are
   * rethrown as the matching declared exception.
   */
  public CursorBlockStruct fetchBlocks(int[] indices, long[] indexNumbers, CursorValueUnion[] values) 
    throws RemoteTaskInterruptedException, RemoteSpecificationUpdateNeededException, ExpressException, RemoteObjectClosedException, InvalidIndexSpecificationException
  {
    try
    {
    OlapiTracer.enter(getPlsqlPackageName() + ".fetchBlocks");
    
    Object sqlResult = null;
    Object sql92010Result = null;
    OracleConnection olapiConnection = getOlapiConnection();
    OracleCallableStatement stmt = null;
    OlapiStreamable streamableResult = null;
    ExtraStuff extraStuff = null;
    long startTime = 0L;
    long callStartTime = 0L;
    long callEndTime = 0L;
    

    // The flags pick the wire format. CLOB needs a server after 9.2.0.5.0 and RPC style 1. VARRAY
    // needs a matching server version and RPC style 2. When both are false, the six-argument ADT
    // form is used.
    boolean useClob = isPostServerVsnnum("9.2.0.5.0") && getRpcProperties().getRpcStyle() == 1;
    //VARRAY style depends on the server version
    boolean useVarray = (isPostServerVsnnum((short)1, "9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0")) && getRpcProperties().getRpcStyle() == 2;

    // The times stay 0 unless timing is on. They are only used when it is.
    if (getRpcProperties().isRpcTiming()) {
      startTime = System.currentTimeMillis();
    }

    Object err = null;
  
    try
    {

      //serialize the calls on the shared olapi connection
      synchronized (olapiConnection)
      {
        // CLOB and VARRAY styles pack every argument into one stream, so they need only two
        // placeholders. The ADT and 9.2.0.1.0 forms bind four inputs and two outputs.
        if (useClob || useVarray)
          stmt = prepareCall("{ call ", ".fetchBlocks(?, ?) }");
        else
          stmt = prepareCall("{ call ", ".fetchBlocks(?, ?, ?, ?, ?, ?) }");



        //prepareCall returns null when the server does not support the call

        if (stmt == null)
          throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
        else if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0") )
        {
          // The 9.2.0.1.0 server uses its own SQL types (SYS.SQL*) instead of the Gen* ADTs.
          OlapiTracer.log("identifying classic 92010 style");

          ((oracle.jdbc.OraclePreparedStatement)stmt).setNUMBER(1, getRemoteObjectPointer());
          ((java.sql.PreparedStatement)stmt).setObject(2, LongSequenceHelper.Java2SQL92010INARG(indices));
          ((java.sql.PreparedStatement)stmt).setObject(3, LongLongSequenceHelper.Java2SQL92010INARG(indexNumbers));
          ((java.sql.PreparedStatement)stmt).setObject(4, CursorValueUnionSequenceHelper.Java2SQL92010INARG(values));

          ((java.sql.CallableStatement)stmt).registerOutParameter(5, java.sql.Types.STRUCT, "SYS.SQLCURSORBLOCKSTRUCT");
          ((java.sql.CallableStatement)stmt).registerOutParameter(6, java.sql.Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");

          // The statement is registered for this connection only while the call runs. The finally
          // block removes it again.
          currentStmtMap.put(olapiConnection, stmt);

          if (getRpcProperties().isRpcTiming()) callStartTime = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          ((java.sql.PreparedStatement)stmt).executeUpdate();

          OlapiTracer.log("checking results");

          if (getRpcProperties().isRpcTiming()) callEndTime = System.currentTimeMillis();

          err = ((java.sql.CallableStatement)stmt).getObject(6);
          sql92010Result = ((java.sql.CallableStatement)stmt).getObject(5);
        }
        else if (!useClob && !useVarray)
        {
          OlapiTracer.log("identifying adt style");

          ((oracle.jdbc.OraclePreparedStatement)stmt).setNUMBER(1, getRemoteObjectPointer());
          ((java.sql.PreparedStatement)stmt).setObject(2, LongSequenceHelper.Java2SQL(this, indices));
          ((java.sql.PreparedStatement)stmt).setObject(3, LongLongSequenceHelper.Java2SQL(this, indexNumbers));
          ((java.sql.PreparedStatement)stmt).setObject(4, CursorValueUnionSequenceHelper.Java2SQL(this, values));

          ((java.sql.CallableStatement)stmt).registerOutParameter(5, java.sql.Types.STRUCT, "SYS.GENCURSORBLOCKSTRUCT");
          ((java.sql.CallableStatement)stmt).registerOutParameter(6, java.sql.Types.STRUCT, "SYS.GENOLAPIEXCEPTION");

          currentStmtMap.put(olapiConnection, stmt);

          if (getRpcProperties().isRpcTiming()) callStartTime = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          ((java.sql.PreparedStatement)stmt).executeUpdate();

          OlapiTracer.log("checking results");

          if (getRpcProperties().isRpcTiming()) callEndTime = System.currentTimeMillis();

          err = ((java.sql.CallableStatement)stmt).getObject(6);
          sqlResult = ((java.sql.CallableStatement)stmt).getObject(5);

          //an error object that only carries extra data is not an error
          extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException)err, getRpcProperties());
          // An error object can carry only extra data. extraStuff is kept even when err is cleared
          // here, and the timing code below uses it.
          if (extraStuff != null && ExtraStuffHelper.isNoException((GenOlapiException)err))
            err = null;
        }
        else
        {
          //either CLOB or VARRAY style

          if (useClob)
          {
            OlapiTracer.log("identifying clob style");
            streamableResult = new ClobStream(olapiConnection);

          }

          if (useVarray)
          {
            OlapiTracer.log("identifying varray style");
            streamableResult = new VarrayStream();
          }


          // Writes go in the order the server reads them: this object, indices, indexNumbers,
          // values. flush must come before setParams so the buffered request is complete when
          // bound.
          CursorManagerInterfaceHelper.Java2SQL(this, streamableResult, this);
          LongSequenceHelper.Java2SQL(this, streamableResult, indices);
          LongLongSequenceHelper.Java2SQL(this, streamableResult, indexNumbers);
          CursorValueUnionSequenceHelper.Java2SQL(this, streamableResult, values);
          streamableResult.flush();
          streamableResult.setParams(stmt);

          currentStmtMap.put(olapiConnection, stmt);

          if (getRpcProperties().isRpcTiming()) callStartTime = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          ((java.sql.PreparedStatement)stmt).executeUpdate();

          OlapiTracer.log("checking results");

          if (getRpcProperties().isRpcTiming()) callEndTime = System.currentTimeMillis();

          // The request stream is closed before the reply is read. streamableResult is then
          // replaced by a reader over the statement's output.
          streamableResult.close();


          //read the reply from the statement's output
          if (useClob)
          {
            streamableResult = new ClobStream(stmt);
          }

          if (useVarray)
          {
            streamableResult = new VarrayStream(stmt);
          }

          // The error is read from the reply stream first. The block struct is decoded from the
          // same stream object at the return below.
          err = OlapiExceptionHelper.SQL2JavaHelper(this, streamableResult);
        }

        
      }

    }
    catch (Exception ex)
    {
      OlapiTracer.log(ex);
      if(streamableResult != null) 
        streamableResult.close();

      // Error code 1013 is reported as RemoteTaskInterruptedException. Every other failure is
      // wrapped in OlapiException. The partly written stream is closed first.
      if ((ex instanceof SQLException) && ((SQLException)ex).getErrorCode() == 1013)
          throw new RemoteTaskInterruptedException();
      else
        throw new OlapiException(ex);
    }
    finally {
      // Close failures are ignored so they cannot replace the result or the exception already in
      // flight.
      try{
        stmt.close();
        currentStmtMap.remove(olapiConnection);
      } catch (Exception ex){};

    }

    try
    {
      if (err != null)
      {
        // The branch order here must match the send side. The 9.2.0.1.0 check comes first, then
        // ADT, then stream, so err and the result are decoded with the types that branch produced.
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          if (err instanceof SQLRemoteTaskInterruptedExcept)
            throw RemoteTaskInterruptedExceptionHelper.SQL2Java92010((SQLRemoteTaskInterruptedExcept)err);
          if (err instanceof SQLRemoteSpecificationUpdateNe)
            throw RemoteSpecificationUpdateNeededExceptionHelper.SQL2Java92010((SQLRemoteSpecificationUpdateNe)err);
          if (err instanceof SQLExpressException)
            throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)err);
          if (err instanceof SQLRemoteObjectClosedException)
            throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException)err);
          if (err instanceof SQLInvalidIndexSpecificationEx)
            throw InvalidIndexSpecificationExceptionHelper.SQL2Java92010((SQLInvalidIndexSpecificationEx)err);
          if (err instanceof SQLOLAPIException)
            throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)err);
        }
        else if (!useClob && !useVarray)
        {
          if (err instanceof GenRemoteTaskInterruptedExcept)
            throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (GenRemoteTaskInterruptedExcept)err);
          if (err instanceof GenRemoteSpecificationUpdateNe)
            throw RemoteSpecificationUpdateNeededExceptionHelper.SQL2Java(this, (GenRemoteSpecificationUpdateNe)err);
          if (err instanceof GenExpressException)
            throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)err);
          if (err instanceof GenRemoteObjectClosedException)
            throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException)err);
          if (err instanceof GenInvalidIndexSpecificationEx)
            throw InvalidIndexSpecificationExceptionHelper.SQL2Java(this, (GenInvalidIndexSpecificationEx)err);
          if (err instanceof GenOlapiException)
            throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)err);
        }
        else
        {
          if (err instanceof RemoteTaskInterruptedException)
            throw (RemoteTaskInterruptedException)err;
          if (err instanceof RemoteSpecificationUpdateNeededException)
            throw (RemoteSpecificationUpdateNeededException)err;
          if (err instanceof ExpressException)
            throw (ExpressException)err;
          if (err instanceof RemoteObjectClosedException)
            throw (RemoteObjectClosedException)err;
          if (err instanceof InvalidIndexSpecificationException)
            throw (InvalidIndexSpecificationException)err;
          if (err instanceof OlapiException)
            throw (OlapiException)err;
        }
        // An error object that matches none of the types above is still thrown, wrapped in
        // OlapiException.
        throw new OlapiException(err);
      }

      // The trace leave is logged only on the success path. Exceptions skip it.
      OlapiTracer.leave(getPlsqlPackageName() + ".fetchBlocks");

      if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        return CursorBlockStructHelper.SQL2Java92010((SQLCursorBlockStruct)sql92010Result);
      else if (!useClob && !useVarray)
        return CursorBlockStructHelper.SQL2Java(this, (GenCursorBlockStruct)sqlResult);
      else
        return CursorBlockStructHelper.SQL2Java(this, streamableResult);
    }
    finally
    {
      // For stream styles, extraStuff is read from the reply stream in finally. Timing is then
      // recorded on the error paths too. This must run before the stream is closed below.
      if (useClob || useVarray)
        extraStuff = ExtraStuffHelper.SQL2Java(this, streamableResult, getRpcProperties());

      if (getRpcProperties().isRpcTiming())
      {
        long endTime = System.currentTimeMillis();
        // Three intervals are recorded: before the call, the server call, and after it. Example:
        // start 1000, call start 1005, call end 1030, end 1040 gives 5, 25 and 10 ms. Nothing is
        // recorded without extraStuff.
        if (extraStuff != null)
          extraStuff.addTimingResult(callStartTime - startTime, callEndTime - callStartTime, endTime - callEndTime);
      }

      try{
        if (streamableResult != null)
          streamableResult.close();
      } catch (Exception ex){};
    }
    }
    catch (Throwable thrown)
    {
      // Every Throwable, checked or not, goes through rethrow$.
      throw rethrow$(thrown);
    }
  }
  

}
