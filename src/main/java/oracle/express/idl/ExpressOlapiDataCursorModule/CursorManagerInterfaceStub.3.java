package oracle.express.idl.ExpressOlapiDataCursorModule;

import oracle.express.idl.ExpressModule.ExpressExceptionHelper;
import oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedException;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedExceptionHelper;
import oracle.express.idl.jpubgen.GenCursorBlock2Struct;
import oracle.express.idl.jpubgen.GenExpressException;
import oracle.express.idl.jpubgen.GenOlapiException;
import oracle.express.idl.jpubgen.GenRemoteObjectClosedException;
import oracle.express.idl.jpubgen.GenRemoteSpecificationUpdateNe;
import oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept;
import oracle.express.idl.sqlcommon.SQLOLAPIException;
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

/**
 * implements all RPCs for this interface
 */ 

@SuppressWarnings({ "deprecation" })

public
class CursorManagerInterfaceStub extends InterfaceStub implements CursorManagerInterface
{
    public CursorBlock2Struct fetch2InitialBlocks(oracle.express.idl.ExpressOlapiDataCursorModule.CursorValue2Union[] cursorValue2Blocks)
    throws oracle.express.idl.ExpressModule.RemoteTaskInterruptedException,
        RemoteSpecificationUpdateNeededException,
        oracle.express.idl.ExpressModule.ExpressException,
        oracle.express.idl.ExpressModule.RemoteObjectClosedException
    {
      try
      {
        OlapiTracer.enter(getPlsqlPackageName() + ".fetch2InitialBlocks");
        Object xout1 = null;  // return_parameter   unused
        Object return_value = null;
        Object itsOlapiException = null;
        OracleConnection c = getOlapiConnection();
        OracleCallableStatement stmt = null;
        OlapiStreamable varrayStream = null;
        ExtraStuff xs = null;

        long beginTime = 0;
        long afterGetTime = 0;
        long afterExecTime = 0;
        long endTime = 0;

        // The RPC style comes from the server version plus the configured style: 1 selects clob
        // transport and 2 selects varray transport. Since one style value can't be both, at most
        // one of clobstyle and varraystyle is true. Otherwise the ADT style is used.
        boolean clobstyle =
            (isPostServerVsnnum("9.2.0.5.0")
            && (getRpcProperties().getRpcStyle() == 1)); // magic number
        boolean varraystyle =
            ((isPostServerVsnnum((short)1, "9.2.0.5.1")
               || isPostServerVsnnum("10.1.0.3.0"))
             && (getRpcProperties().getRpcStyle() == 2)); // magic number

        if (getRpcProperties().isRpcTiming())
        {
            beginTime = System.currentTimeMillis();
        }

        try
        {
           // The connection lock spans prepare, bind, execute, reading out parameters and the
           // currentStmtMap entry, so each connection has at most one statement in flight here and
           // the map holds one statement per connection.
           synchronized (c)
            {
                if (clobstyle || varraystyle)
                {
                    // The stream styles bind only two placeholders, and varrayStream.setParams
                    // fills them. The ADT style binds the cursor, the values and two STRUCT
                    // outputs.
                    stmt = (OracleCallableStatement)prepareCall("{ call ",
                                          ".fetch2InitialBlocks(?, ?) }");
                }
                else
                {
                    stmt = (OracleCallableStatement)prepareCall("{ call ",
                                          ".fetch2InitialBlocks(?, ?, ?, ?) }");
                }
                // A null statement means this server version has no matching package call.
                if (stmt == null)
                {
                    throw new OlapiException("NOT_SUPPORTED",
                                    "Not supported by server version " +
                                    getServerVsnnum());
                }
                // Server version 9.2.0.1.0 always ends in NOT_SUPPORTED, whatever the style.
                if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
                {           // 9201 package 
                    OlapiTracer.log("identifying classic 92010 style");
                    stmt.setNUMBER(1, getRemoteObjectPointer());                //  "p_Cursor       " NUMBER,
                    throw new OlapiException("NOT_SUPPORTED",
                                    "Not supported by server version " +
                                    getServerVsnnum());
                }
                else if (clobstyle || varraystyle)
                {                                                               // backport packages
                    if (clobstyle)
                    {
                        OlapiTracer.log("identifying clob style");
                        varrayStream = new ClobStream(c);
                    }
                    if (varraystyle)
                    {
                        OlapiTracer.log("identifying varray style");
                        varrayStream = new VarrayStream();
                    }
                    oracle.express.idl.ExpressOlapiDataCursorModule.CursorManagerInterfaceHelper.Java2SQL(this, varrayStream, this);
                                                                                //  "p_cursor_manager"  CURSORMANAGERINTERFACE
                    oracle.express.idl.ExpressOlapiDataCursorModule.CursorValue2UnionSequenceHelper.Java2SQL(this, varrayStream, cursorValue2Blocks);
                                                                                //  "p_cursor_values  " CURSORVALUE2UNIONSEQUENCE
                    varrayStream.flush();   // must invoke flush for output varray/clob
                    varrayStream.setParams(stmt); //bind outs
                    
                    // The statement stays in the map only while it runs, and the outer finally
                    // removes it.
                    InterfaceStub.currentStmtMap.put(c, stmt); //remember it
                    
                    if (getRpcProperties().isRpcTiming())
                    {
                        afterGetTime = System.currentTimeMillis();
                    }

                    OlapiTracer.log("issuing stmt.executeUpdate");
                    stmt.executeUpdate();
                    
                    OlapiTracer.log("checking results");

                    if (getRpcProperties().isRpcTiming())
                    {
                        afterExecTime = System.currentTimeMillis();
                    }

                    // The input stream is closed and replaced by one that reads the executed
                    // statement's outputs. It is read in a fixed order: the exception here, then
                    // the block in the return, then ExtraStuff in the later finally. Reordering
                    // these reads would desynchronize them from the server's output.
                    varrayStream.close();
                    if (clobstyle)
                    {
                        //"p_Cursor       " NUMBER,     (the anchor of the cursor)
                        varrayStream = new ClobStream(stmt);
                    }
                    if (varraystyle)
                    {
                        //"p_Cursor       " NUMBER,     (the anchor of the cursor)
                        varrayStream = new VarrayStream(stmt);
                    }
                    itsOlapiException = OlapiExceptionHelper.SQL2JavaHelper(this, varrayStream);
                }
                else
                {
                    OlapiTracer.log("identifying adt style");
                    stmt.setNUMBER(1, getRemoteObjectPointer());                //  "p_Cursor       " NUMBER,
                    stmt.setObject(2, oracle.express.idl.ExpressOlapiDataCursorModule.CursorValue2UnionSequenceHelper.Java2SQL(this, cursorValue2Blocks));
                                                                                //  "p_cursor_values  " CURSORVALUE2UNIONSEQUENCE
                    stmt.registerOutParameter(3, 2002, "SYS.GENCURSORBLOCK2STRUCT");  // STRUCT
                    stmt.registerOutParameter(4, 2002, "SYS.GENOLAPIEXCEPTION");      // STRUCT

                    InterfaceStub.currentStmtMap.put(c, stmt); //remember it

                    if (getRpcProperties().isRpcTiming())
                    {
                        afterGetTime = System.currentTimeMillis();
                    }

                    OlapiTracer.log("issuing stmt.executeUpdate");
                    stmt.executeUpdate();

                    OlapiTracer.log("checking results");

                    if (getRpcProperties().isRpcTiming())
                    {
                        afterExecTime = System.currentTimeMillis();
                    }

                    // Parameter 4 always comes back, even on success.
                    // ExtraStuffHelper.isNoException tells a real error from an empty marker, and
                    // only the marker is cleared.
                    itsOlapiException = stmt.getObject(4);
                    return_value = stmt.getObject(3);
                    xs = ExtraStuffHelper.SQL2Java(this, (GenOlapiException) itsOlapiException, getRpcProperties());
                    if (xs != null && ExtraStuffHelper.isNoException((GenOlapiException) itsOlapiException))
                    {
                        itsOlapiException = null;
                    }
                }
            }
        }
        catch (Exception e)
        {
            OlapiTracer.log(e);
            if (varrayStream != null)
                varrayStream.close();
            // SQL error code 1013 becomes RemoteTaskInterruptedException so callers can tell an
            // interrupted call apart from other failures. Every other exception is wrapped as an
            // unchecked OlapiException.
            if ((e instanceof java.sql.SQLException)
              && (((java.sql.SQLException)e).getErrorCode() == 1013))
            {
                throw new RemoteTaskInterruptedException();
            }
            throw new OlapiException(e);    // convert checked to unchecked
        }
        finally
        {
            // Close failures are ignored, including the exception from a statement that was never
            // prepared, so they never replace the outcome already thrown or returned.
            try
            {
                stmt.close();
                InterfaceStub.currentStmtMap.remove(c);
            }
            catch (Exception e)
            {
            }
        }
        try
        {
            // In the stream styles the helper has already built a Java exception, so it is
            // rethrown as-is. In the ADT style the Gen* STRUCT has to be converted by its helper
            // first. Any unrecognised type is wrapped in OlapiException.
            if (itsOlapiException != null)
            {
                if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
                {           // 9201 package 
                    if (itsOlapiException instanceof SQLOLAPIException)
                    {
                        throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)itsOlapiException);
                    }
                    throw new OlapiException(itsOlapiException);
                }
                else if (clobstyle || varraystyle)
                {
                    if (itsOlapiException instanceof oracle.express.idl.ExpressModule.RemoteTaskInterruptedException)
                    {
                        throw (oracle.express.idl.ExpressModule.RemoteTaskInterruptedException)itsOlapiException;
                    }
                    else if (itsOlapiException instanceof RemoteSpecificationUpdateNeededException)
                    {
                        throw (RemoteSpecificationUpdateNeededException)itsOlapiException;
                    }
                    else if (itsOlapiException instanceof oracle.express.idl.ExpressModule.ExpressException)
                    {
                        throw (oracle.express.idl.ExpressModule.ExpressException)itsOlapiException;
                    }
                    else if (itsOlapiException instanceof oracle.express.idl.ExpressModule.RemoteObjectClosedException)
                    {
                        throw (oracle.express.idl.ExpressModule.RemoteObjectClosedException)itsOlapiException;
                    }
                    else if (itsOlapiException instanceof oracle.express.idl.util.OlapiException)
                    {
                        throw (oracle.express.idl.util.OlapiException)itsOlapiException;
                    }
                    throw new OlapiException(itsOlapiException);
                }
                else
                {
                    if (itsOlapiException instanceof GenRemoteTaskInterruptedExcept)
                    {
                        throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (GenRemoteTaskInterruptedExcept)itsOlapiException);
                    }
                    else if (itsOlapiException instanceof GenRemoteSpecificationUpdateNe)
                    {
                        throw RemoteSpecificationUpdateNeededExceptionHelper.SQL2Java(this, (GenRemoteSpecificationUpdateNe)itsOlapiException);
                    }
                    else if (itsOlapiException instanceof GenExpressException)
                    {
                        throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)itsOlapiException);
                    }
                    else if (itsOlapiException instanceof GenRemoteObjectClosedException)
                    {
                        throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException)itsOlapiException);
                    }
                    else if (itsOlapiException instanceof GenOlapiException)
                    {
                        throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)itsOlapiException);
                    }
                    throw new OlapiException(itsOlapiException);
                }
            }

            //
            // no error
            OlapiTracer.leave(getPlsqlPackageName()
                                       + ".fetch2InitialBlocks");
            if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
            {           // 9201 package 
                throw new OlapiException("NOT_SUPPORTED",
                                    "Not supported by server version " +
                                    getServerVsnnum());
                // no returns
            }
            else if (clobstyle || varraystyle)
            {
                // This reads the block from the output stream after the exception slot, keeping
                // the stream order.
                return  oracle.express.idl.ExpressOlapiDataCursorModule.CursorBlock2StructHelper.SQL2Java(this, varrayStream);
                                                                                //  "" CURSORBLOCK2STRUCT
            }
            else
            {
                return  oracle.express.idl.ExpressOlapiDataCursorModule.CursorBlock2StructHelper.SQL2Java(this, (GenCursorBlock2Struct) return_value);
                                                                                //  "" CURSORBLOCK2STRUCT
            }
        }
        finally
        {
            // ExtraStuff is read here even when an exception was thrown, so timing and extra data
            // still reach the caller's xs. In the ADT style xs was already set from parameter 4.
            if (clobstyle || varraystyle)
                xs = ExtraStuffHelper.SQL2Java(this, varrayStream, getRpcProperties());
            if (getRpcProperties().isRpcTiming())
            {
                endTime = System.currentTimeMillis();   // note this happens after clob read/xsv creation
                // The three intervals are prepare/bind, execute, and read results. For example,
                // begin 1000, afterGet 1005, afterExec 1050 and end 1060 give 5, 45 and 10 ms.
                if (xs != null)
                    xs.addTimingResult( afterGetTime - beginTime,
                                        afterExecTime - afterGetTime,
                                        endTime - afterExecTime);
            }
            // The stream may already be closed after a failure, so errors from closing it again
            // are swallowed.
            try
            {
                if (varrayStream != null)
                    varrayStream.close();
            }
            catch (Exception e)
            {
            }
        }
      }
      catch (Throwable undeclared$)
      {
          // Every Throwable, declared or not, leaves through rethrow$.
          throw rethrow$(undeclared$);
      }
    }
	
}
