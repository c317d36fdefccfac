package oracle.express.idl.ExpressOlapiDataCursorModule;

/**
 * Client stub for CursorManagerInterface. Each call runs a server-side stored procedure through a
 * JDBC callable statement on the OLAPI connection.
 */
public class CursorManagerInterfaceStub
extends oracle.express.idl.util.InterfaceStub
implements oracle.express.idl.ExpressOlapiDataCursorModule.CursorManagerInterface
{
  /**
   * Fetches cursor blocks and cursor specifiers from the server and returns the
   * status code of the call. The wire encoding (classic 9.2.0.1.0, ADT, clob
   * streamed or varray streamed) depends on the server version and RPC style.
   */
  public int fetchBlocksAndSpecifiers(
    int cursorHandle, 
    int[] dimToSpecBufferOffsets, 
    long[] dataSpecificationBuffer, 
    oracle.express.idl.ExpressOlapiDataCursorModule.CursorValueUnion[] dataBuffer, 
    oracle.express.idl.ExpressOlapiDataCursorModule.CursorBlockStructHolder blockStruct, 
    oracle.express.idl.ExpressOlapiDataCursorModule.CursorSpecifierSequenceHolder cursorSpecifiers)
    throws 
      oracle.express.idl.ExpressModule.RemoteTaskInterruptedException, 
      oracle.express.idl.ExpressOlapiDataCursorModule.RemoteSpecificationUpdateNeededException, 
      oracle.express.idl.ExpressModule.ExpressException, 
      oracle.express.idl.ExpressModule.RemoteObjectClosedException, 
      oracle.express.idl.ExpressOlapiDataCursorModule.InvalidIndexSpecificationException
  {
    try
    {
      oracle.express.idl.util.OlapiTracer.enter(getPlsqlPackageName() + ".fetchBlocksAndSpecifiers");
      int resultAdt = 0;
      int result = 0;
      int resultVarray = 0;
      Object excp = null;
      oracle.jdbc.OracleConnection olapiConnection = getOlapiConnection();
      oracle.jdbc.OracleCallableStatement stmt = null;
      oracle.express.idl.util.OlapiStreamable sqlpStreamable = null;
      oracle.express.idl.util.ExtraStuff extraStuff = null;
      long startTime = 0;
      long endTime = 0;
      long execStart = 0;
      long execEnd = 0;

      // version/mode sensitive quantities
      boolean isArrayInterfaceStreamed = false;
      // At most one of the two streamed flags is true, because they test different RPC style
      // values.
      boolean isVarrayStreamed = false;

      // cache these values for the life of this method call
      // rpc style 1: clob streamed
      isArrayInterfaceStreamed = 
         (isPostServerVsnnum("9.2.0.5.0") 
            && (getRpcProperties().getRpcStyle() == 1));
      // rpc style 2: varray streamed
      isVarrayStreamed = 
        ((isPostServerVsnnum((short) 1, "9.2.0.5.1") 
             || isPostServerVsnnum("10.1.0.3.0"))
            && (getRpcProperties().getRpcStyle() == 2));

      // When timing is off, all four timestamps stay 0 and are never used.
      if (getRpcProperties().isRpcTiming())
        startTime = System.currentTimeMillis();
      try
      {
        // Preparing, binding, executing and reading the out values all run while holding the
        // connection's lock. Calls sharing one connection therefore never interleave their
        // statements.
        synchronized(olapiConnection)
        {
          if ((isArrayInterfaceStreamed) || (isVarrayStreamed))
          {
            // do the array-related i.e. clob streaming or varray streaming
            stmt =
              (oracle.jdbc.OracleCallableStatement) prepareCall("{ call ", 
              ".fetchBlocksAndSpecifiers(?, ?) }");
          }
          else
          {
            // either we're dealing with an adt tuned capability or we're 92010
            stmt =
              (oracle.jdbc.OracleCallableStatement) prepareCall("{ call ", 
              ".fetchBlocksAndSpecifiers(?, ?, ?, ?, ?, ?, ?, ?, ?) }");
          }
          // A null statement means the server version offers no such call. The handler below wraps
          // this exception too.
          if (stmt == null)
          {
            throw new oracle.express.idl.util.OlapiException("NOT_SUPPORTED","Not supported by server version " + getServerVsnnum());
          }
          // The exact-match test on this version string is repeated below when the exception is
          // mapped and when the result is picked. All three tests must stay in step.
          if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
          {
            oracle.express.idl.util.OlapiTracer.log("identifying classic 92010 style");
            ((oracle.jdbc.OraclePreparedStatement) stmt).setNUMBER(1, getRemoteObjectPointer());
            ((java.sql.PreparedStatement) stmt).setInt(2, cursorHandle);
            ((java.sql.PreparedStatement) stmt).setObject(3, oracle.express.idl.ExpressOlapiModule.LongSequenceHelper.Java2SQL92010INARG(dimToSpecBufferOffsets));
            ((java.sql.PreparedStatement) stmt).setObject(4, oracle.express.idl.ExpressOlapiModule.LongLongSequenceHelper.Java2SQL92010INARG(dataSpecificationBuffer));
            ((java.sql.PreparedStatement) stmt).setObject(5, oracle.express.idl.ExpressOlapiDataCursorModule.CursorValueUnionSequenceHelper.Java2SQL92010INARG(dataBuffer));
            ((java.sql.CallableStatement) stmt).registerOutParameter(6, java.sql.Types.STRUCT, "SYS.SQLCURSORBLOCKSTRUCT");
            ((java.sql.CallableStatement) stmt).registerOutParameter(7, java.sql.Types.STRUCT, "SYS.SQLCURSORSPECIFIERSEQU");
            ((java.sql.CallableStatement) stmt).registerOutParameter(8, java.sql.Types.INTEGER);
            ((java.sql.CallableStatement) stmt).registerOutParameter(9, java.sql.Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");
            // The statement is recorded against its connection before it executes. The finally
            // below removes the entry whether the call succeeds or fails.
            currentStmtMap.put(olapiConnection, stmt);

            // execute the statement object 
            if (getRpcProperties().isRpcTiming())
              execStart = System.currentTimeMillis();
            oracle.express.idl.util.OlapiTracer.log("issuing stmt.executeUpdate");
            stmt.executeUpdate();
            oracle.express.idl.util.OlapiTracer.log("checking results");
            if (getRpcProperties().isRpcTiming())
              execEnd = System.currentTimeMillis();

            // populate the holders and the return value from the out parameters
            blockStruct.value = oracle.express.idl.ExpressOlapiDataCursorModule.CursorBlockStructHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLCursorBlockStruct) ((java.sql.CallableStatement) stmt).getObject(6));
            cursorSpecifiers.value = oracle.express.idl.ExpressOlapiDataCursorModule.CursorSpecifierSequenceHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLCursorSpecifierSequence) ((java.sql.CallableStatement) stmt).getObject(7));
            excp = ((java.sql.CallableStatement) stmt).getObject(9);
            // Out parameter 8 is the status code and 9 is the exception object. A null exception
            // object means the call succeeded.
            result = ((java.sql.CallableStatement) stmt).getInt(8);
          }
          else
          {
            // The streamed styles send every input in one stream in a fixed order: this interface,
            // the cursor handle, the offsets, the specification buffer and then the data buffer.
            // The server reads the values back in that order, so the helper calls must not be
            // reordered.
            if ((isArrayInterfaceStreamed) || (isVarrayStreamed))
            {
              if (isArrayInterfaceStreamed)
              {
                oracle.express.idl.util.OlapiTracer.log("identifying clob style");
                sqlpStreamable = new oracle.express.idl.util.ClobStream(olapiConnection);
              }
              if (isVarrayStreamed)
              {
                oracle.express.idl.util.OlapiTracer.log("identifying varray style");
                sqlpStreamable = new oracle.express.idl.util.VarrayStream();
              }
              oracle.express.idl.ExpressOlapiDataCursorModule.CursorManagerInterfaceHelper.Java2SQL(this, sqlpStreamable, this);
              oracle.express.idl.util.IntegerHelper.Java2SQL(this, sqlpStreamable, cursorHandle);
              oracle.express.idl.ExpressOlapiModule.LongSequenceHelper.Java2SQL(this, sqlpStreamable, dimToSpecBufferOffsets);
              oracle.express.idl.ExpressOlapiModule.LongLongSequenceHelper.Java2SQL(this, sqlpStreamable, dataSpecificationBuffer);
              oracle.express.idl.ExpressOlapiDataCursorModule.CursorValueUnionSequenceHelper.Java2SQL(this, sqlpStreamable, dataBuffer);
              // Everything written must be flushed before setParams binds the stream to the two
              // placeholders of the short call.
              sqlpStreamable.flush();
              sqlpStreamable.setParams(stmt);
              currentStmtMap.put(olapiConnection, stmt);
              // execute the statement object 
              if (getRpcProperties().isRpcTiming())
                execStart = System.currentTimeMillis();
              oracle.express.idl.util.OlapiTracer.log("issuing stmt.executeUpdate");
              stmt.executeUpdate();
              oracle.express.idl.util.OlapiTracer.log("checking results");
              if (getRpcProperties().isRpcTiming())
                execEnd = System.currentTimeMillis();
              sqlpStreamable.close();
              if (isArrayInterfaceStreamed)
                sqlpStreamable = new oracle.express.idl.util.ClobStream(stmt);
              if (isVarrayStreamed)
                sqlpStreamable = new oracle.express.idl.util.VarrayStream(stmt);
              // The results stream holds the exception first, then the block struct and
              // specifiers, then the integer status, then the extra data read in the finally
              // below. The block struct and specifiers are read only when no exception came back.
              excp = oracle.express.idl.util.OlapiExceptionHelper.SQL2JavaHelper(this, sqlpStreamable);
              if (excp == null)
              {
                blockStruct.value = oracle.express.idl.ExpressOlapiDataCursorModule.CursorBlockStructHelper.SQL2Java(this, sqlpStreamable);
                cursorSpecifiers.value = oracle.express.idl.ExpressOlapiDataCursorModule.CursorSpecifierSequenceHelper.SQL2Java(this, sqlpStreamable);
              }
            }
            else
            {
              oracle.express.idl.util.OlapiTracer.log("identifying adt style");
              ((oracle.jdbc.OraclePreparedStatement) stmt).setNUMBER(1, getRemoteObjectPointer());
              ((java.sql.PreparedStatement) stmt).setInt(2, cursorHandle);
              ((java.sql.PreparedStatement) stmt).setObject(3, oracle.express.idl.ExpressOlapiModule.LongSequenceHelper.Java2SQL(this, dimToSpecBufferOffsets));
              ((java.sql.PreparedStatement) stmt).setObject(4, oracle.express.idl.ExpressOlapiModule.LongLongSequenceHelper.Java2SQL(this, dataSpecificationBuffer));
              ((java.sql.PreparedStatement) stmt).setObject(5, oracle.express.idl.ExpressOlapiDataCursorModule.CursorValueUnionSequenceHelper.Java2SQL(this, dataBuffer));
              ((java.sql.CallableStatement) stmt).registerOutParameter(6, java.sql.Types.STRUCT, "SYS.GENCURSORBLOCKSTRUCT");
              ((java.sql.CallableStatement) stmt).registerOutParameter(7, oracle.jdbc.OracleTypes.ARRAY, "SYS.GENCURSORSPECIFIERSEQUENCE");
              ((java.sql.CallableStatement) stmt).registerOutParameter(8, java.sql.Types.INTEGER);
              ((java.sql.CallableStatement) stmt).registerOutParameter(9, java.sql.Types.STRUCT, "SYS.GENOLAPIEXCEPTION");
              currentStmtMap.put(olapiConnection, stmt);
              // execute the statement object 
              if (getRpcProperties().isRpcTiming())
                execStart = System.currentTimeMillis();
              oracle.express.idl.util.OlapiTracer.log("issuing stmt.executeUpdate");
              stmt.executeUpdate();
              oracle.express.idl.util.OlapiTracer.log("checking results");
              if (getRpcProperties().isRpcTiming())
                execEnd = System.currentTimeMillis();
              // cast the out parameters and populate the holders and the return value
              blockStruct.value = oracle.express.idl.ExpressOlapiDataCursorModule.CursorBlockStructHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenCursorBlockStruct) ((java.sql.CallableStatement) stmt).getObject(6));
              // Out parameter 7 comes back as an SQL ARRAY, so it is unwrapped to an Object[]
              // before conversion.
              cursorSpecifiers.value = oracle.express.idl.ExpressOlapiDataCursorModule.CursorSpecifierSequenceHelper.SQL2Java(this, (java.lang.Object[]) ((oracle.sql.ARRAY) ((java.sql.CallableStatement) stmt).getObject(7)).getArray());
              excp = ((java.sql.CallableStatement) stmt).getObject(9);
              resultAdt = ((java.sql.CallableStatement) stmt).getInt(8);
              // In the ADT style the exception out parameter also carries the extra data. When
              // that parameter holds extra data and is marked as no exception, excp is cleared so
              // nothing is thrown for it.
              extraStuff = oracle.express.idl.util.ExtraStuffHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenOlapiException) excp, getRpcProperties());
              if ((extraStuff != null) && 
                      (oracle.express.idl.util.ExtraStuffHelper.isNoException((oracle.express.idl.jpubgen.GenOlapiException) excp)))
                excp = null;
            }
          }
        }
      }
      catch (Exception e)
      {
        oracle.express.idl.util.OlapiTracer.log(e);
        if (sqlpStreamable != null)
          sqlpStreamable.close();
        // Only a SQLException with vendor code 1013 becomes a RemoteTaskInterruptedException.
        // Every other failure is wrapped in a new OlapiException, including the NOT_SUPPORTED
        // exception thrown above.
        if (e instanceof java.sql.SQLException)
        {
          // ORA-01013: user requested cancel of current operation
          if (((java.sql.SQLException) e).getErrorCode() == 1013)
            throw new oracle.express.idl.ExpressModule.RemoteTaskInterruptedException();
        }
        throw new oracle.express.idl.util.OlapiException(e);
      }
      // close the statement object 
      finally
      {
        // Errors from closing the statement are ignored, so they never replace the result or the
        // exception already in flight.
        try
        {
          stmt.close();
        currentStmtMap.remove(olapiConnection);
        }
        catch (Exception eClose)
        {}
      }
      try
      {
        // check for exceptions returned by olapi and re-throw type cast 
        if (excp != null)
        {
          // The out-of-band exception is mapped by wire format. In the 92010 style it holds SQL*
          // types, the streamed styles already yield Java exceptions, and the ADT style holds Gen*
          // types.
          if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
          {
            if (excp instanceof oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept)
              throw 
                oracle.express.idl.ExpressModule.RemoteTaskInterruptedExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept) excp);
            if (excp instanceof oracle.express.idl.sqlcommon.SQLRemoteSpecificationUpdateNe)
              throw 
                oracle.express.idl.ExpressOlapiDataCursorModule.RemoteSpecificationUpdateNeededExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLRemoteSpecificationUpdateNe) excp);
            if (excp instanceof oracle.express.idl.sqlcommon.SQLExpressException)
              throw 
                oracle.express.idl.ExpressModule.ExpressExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLExpressException) excp);
            if (excp instanceof oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException)
              throw 
                oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException) excp);
            if (excp instanceof oracle.express.idl.sqlcommon.SQLInvalidIndexSpecificationEx)
              throw 
                oracle.express.idl.ExpressOlapiDataCursorModule.InvalidIndexSpecificationExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLInvalidIndexSpecificationEx) excp);
            if (excp instanceof oracle.express.idl.sqlcommon.SQLOLAPIException)
              throw 
                oracle.express.idl.util.OlapiExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLOLAPIException) excp);
          }
          else if ((isArrayInterfaceStreamed) || (isVarrayStreamed))
          {
            if (excp instanceof oracle.express.idl.ExpressModule.RemoteTaskInterruptedException)
              throw 
                (oracle.express.idl.ExpressModule.RemoteTaskInterruptedException) excp;
            if (excp instanceof oracle.express.idl.ExpressOlapiDataCursorModule.RemoteSpecificationUpdateNeededException)
              throw 
                (oracle.express.idl.ExpressOlapiDataCursorModule.RemoteSpecificationUpdateNeededException) excp;
            if (excp instanceof oracle.express.idl.ExpressModule.ExpressException)
              throw 
                (oracle.express.idl.ExpressModule.ExpressException) excp;
            if (excp instanceof oracle.express.idl.ExpressModule.RemoteObjectClosedException)
              throw 
                (oracle.express.idl.ExpressModule.RemoteObjectClosedException) excp;
            if (excp instanceof oracle.express.idl.ExpressOlapiDataCursorModule.InvalidIndexSpecificationException)
              throw 
                (oracle.express.idl.ExpressOlapiDataCursorModule.InvalidIndexSpecificationException) excp;
            if (excp instanceof oracle.express.idl.util.OlapiException)
              throw 
                (oracle.express.idl.util.OlapiException) excp;
          }
          else
          {
            if (excp instanceof oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept)
              throw 
                oracle.express.idl.ExpressModule.RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept) excp);
            if (excp instanceof oracle.express.idl.jpubgen.GenRemoteSpecificationUpdateNe)
              throw 
                oracle.express.idl.ExpressOlapiDataCursorModule.RemoteSpecificationUpdateNeededExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenRemoteSpecificationUpdateNe) excp);
            if (excp instanceof oracle.express.idl.jpubgen.GenExpressException)
              throw 
                oracle.express.idl.ExpressModule.ExpressExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenExpressException) excp);
            if (excp instanceof oracle.express.idl.jpubgen.GenRemoteObjectClosedException)
              throw 
                oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenRemoteObjectClosedException) excp);
            if (excp instanceof oracle.express.idl.jpubgen.GenInvalidIndexSpecificationEx)
              throw 
                oracle.express.idl.ExpressOlapiDataCursorModule.InvalidIndexSpecificationExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenInvalidIndexSpecificationEx) excp);
            if (excp instanceof oracle.express.idl.jpubgen.GenOlapiException)
              throw 
                oracle.express.idl.util.OlapiExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenOlapiException) excp);
          }
          // An exception object that matches none of the types above is still thrown, wrapped in a
          // generic OlapiException.
          throw new oracle.express.idl.util.OlapiException(excp);
        }
        // The trace leave is logged only on a normal return. Any thrown exception skips it.
        oracle.express.idl.util.OlapiTracer.leave(getPlsqlPackageName() + ".fetchBlocksAndSpecifiers");
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
          return result;
        else
        {
          if ((isArrayInterfaceStreamed) || (isVarrayStreamed))
          {
            // in the streamed case the return value follows the out values
            resultVarray = oracle.express.idl.util.IntegerHelper.SQL2Java(this, sqlpStreamable);
            return resultVarray;
          }
          // In the ADT style the status comes from out parameter 8. The 92010 style returns it
          // from the same parameter through result.
          return resultAdt;
        }
      }
      finally
      {
        // This block runs only after the statement completed without a JDBC failure. A failure
        // there leaves through the catch above and skips both timing and extra data.
        if (isArrayInterfaceStreamed || isVarrayStreamed)
          extraStuff = oracle.express.idl.util.ExtraStuffHelper.SQL2Java(this, sqlpStreamable, getRpcProperties());
        // The three intervals cover setup, execution and reading results. For example, start 1000,
        // execStart 1004, execEnd 1030 and end 1033 give 4, 26 and 3 ms. They are recorded only
        // when extra data exists, so the 92010 style never records timings.
        if (getRpcProperties().isRpcTiming())
        {
          endTime = System.currentTimeMillis();
          if (extraStuff != null)
            extraStuff.addTimingResult(
                                 execStart - startTime, 
                                 execEnd - execStart, 
                                 endTime - execEnd);
        }

        // close the streamables
        try
        {
          if (sqlpStreamable != null)
            sqlpStreamable.close();
        }
        catch (Exception eClose)
        {}
      }
    }
    catch (Throwable undeclared$)
    {
      // Every throwable from the body goes through rethrow$, declared exceptions included. Its
      // result is thrown, so no return is needed after this line.
      throw rethrow$(undeclared$);
    }
  }

}
