package oracle.express.idl.ExpressOlapiDataCursorModule;

import java.sql.SQLException;

import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressModule.ExpressExceptionHelper;
import oracle.express.idl.ExpressModule.RemoteObjectClosedException;
import oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedException;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedExceptionHelper;
import oracle.express.idl.ExpressOlapiModule.ShortSequenceHelper;
import oracle.express.idl.ExpressOlapiModule.ShortSequenceHolder;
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
import oracle.express.idl.util.IntegerHelper;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiException;
import oracle.express.idl.util.OlapiExceptionHelper;
import oracle.express.idl.util.OlapiStreamable;
import oracle.express.idl.util.OlapiTracer;
import oracle.express.idl.util.VarrayStream;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleTypes;
import oracle.sql.ARRAY;

public class CursorManagerInterfaceStub extends InterfaceStub implements CursorManagerInterface {

    public int
        synchronize2( int cursor_num
                     ,CursorValue2Union value_struct[]
                     ,CursorBlock2StructHolder block
                     ,CursorSpecifierSequenceHolder spec_seq
                     ,ShortSequenceHolder old_spec_seq )
            throws RemoteTaskInterruptedException, RemoteSpecificationUpdateNeededException
                  ,ExpressException, RemoteObjectClosedException
    {
      try {

        OlapiTracer.enter(getPlsqlPackageName() + ".synchronize2");
        int int_result = 0;
        int int_error_calls_java = 0;
        Object error_object = null;

        OracleConnection    conn = getOlapiConnection();
        OracleCallableStatement stmt = null;
        OlapiStreamable    ros = null;
        ExtraStuff          extraStuff = null;
        long                block_begin_time = 0, stmt_execute_begin_time = 0, stmt_execute_end_time = 0;
        // The stream styles are picked by RPC style: CLOB needs style 1 and VARRAY needs style 2,
        // so at most one of clob and varray is ever true. When both are false, the typed-parameter
        // call with eight placeholders is used.
        boolean             clob = isPostServerVsnnum("9.2.0.5.0")
                                                 && (getRpcProperties().getRpcStyle() == 1);
        boolean             varray = (  isPostServerVsnnum((short)1,"9.2.0.5.1")
                                        || isPostServerVsnnum("10.1.0.3.0")) && (
                                        getRpcProperties().getRpcStyle() == 2);

        if (getRpcProperties().isRpcTiming())
            block_begin_time = System.currentTimeMillis();  // perhaps use System.nanoTime()

        try {
          // do not allow multiple threads to execute at the same time on the same connection
          synchronized(conn) {
              // In the stream styles all inputs and outputs travel inside the stream, so the call
              // binds only the two parameters that ros.setParams fills.
              if (clob || varray)
                stmt = prepareCall( "{ call ", ".synchronize2(?, ?) }" );
              else
                stmt = prepareCall( "{ call ", ".synchronize2(?, ?, ?, ?, ?, ?, ?, ?) }" );

              if (stmt == null) {
                  throw new OlapiException("NOT_SUPPORTED"
                                          ,"Not supported by server version " + getServerVsnnum());
              }
              // This server version is rejected only after the statement is prepared. The
              // OlapiException is caught below, wrapped in another OlapiException, and the
              // statement is closed in the finally block.
              if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
               OlapiTracer.log("identifying classic 92010 style");
               stmt.setNUMBER(1, getRemoteObjectPointer());
               
               throw new OlapiException("NOT_SUPPORTED"
                                       ,"Not supported by server version " + getServerVsnnum());
              }
              else
              if (clob || varray) {
                if (clob) {
                    OlapiTracer.log("identifying clob style");
                    ros = new ClobStream( conn );
                }

                if (varray) {
                    OlapiTracer.log("identifying varray style");
                    ros = new VarrayStream( );
                }

                // Arguments are written in the order this object, cursor_num, value_struct. The
                // server reads them in this order, so it must not change.
                CursorManagerInterfaceHelper.Java2SQL( this, ros, this );
                IntegerHelper.Java2SQL( this, ros, cursor_num );
                CursorValue2UnionSequenceHelper.Java2SQL( this, ros, value_struct );
                ros.flush();
                ros.setParams( stmt );

                // The statement stays registered for this connection only while it runs. The
                // finally block removes it again after closing it.
                currentStmtMap.put(conn, stmt); // save stmt as the connection's current statement

                if (getRpcProperties().isRpcTiming())
                    stmt_execute_begin_time = System.currentTimeMillis();  // perhaps use System.nanoTime()
                
                OlapiTracer.log("issuing stmt.executeUpdate");
                stmt.executeUpdate();

                OlapiTracer.log("checking results");
                if (getRpcProperties().isRpcTiming())
                    stmt_execute_end_time = System.currentTimeMillis();  // perhaps use System.nanoTime()
                // The outgoing stream is finished here. A new stream opened on the statement reads
                // the reply.
                ros.close();

                if (clob) ros = new ClobStream( stmt );
                if (varray) ros = new VarrayStream( stmt );

                // The reply is read in a fixed order: error object, then block, spec_seq and
                // old_spec_seq, then the integer result, then the extra data in the finally block.
                // If an error comes back, the holders are left untouched and the rest is never
                // read.
                error_object = OlapiExceptionHelper.SQL2JavaHelper( this, ros );
                if (error_object == null) {
                    block.value = CursorBlock2StructHelper.SQL2Java( this, ros );
                    spec_seq.value = CursorSpecifierSequenceHelper.SQL2Java( this, ros );
                    old_spec_seq.value = ShortSequenceHelper.SQL2Java( this, ros );
                }
              }
              else
              {
                 OlapiTracer.log("identifying adt style");
                 stmt.setNUMBER(1, getRemoteObjectPointer());
                 stmt.setInt(2, cursor_num);
                 stmt.setObject(3, CursorValue2UnionSequenceHelper.Java2SQL( this, value_struct ));

                 stmt.registerOutParameter(4, OracleTypes.STRUCT, "SYS.GENCURSORBLOCK2STRUCT" );
                 stmt.registerOutParameter(5, OracleTypes.ARRAY, "SYS.GENCURSORSPECIFIERSEQUENCE" );
                 stmt.registerOutParameter(6, OracleTypes.ARRAY, "SYS.GENSHORTSEQUENCE" );
                 stmt.registerOutParameter(7, OracleTypes.INTEGER);
                 stmt.registerOutParameter(8, OracleTypes.STRUCT, "SYS.GENOLAPIEXCEPTION" );

                 currentStmtMap.put(conn, stmt); // save stmt as the connection's current statement

                 if (getRpcProperties().isRpcTiming())
                     stmt_execute_begin_time = System.currentTimeMillis();  // perhaps use System.nanoTime()
                 
                 OlapiTracer.log("issuing stmt.executeUpdate");
                 stmt.executeUpdate();
                 
                 OlapiTracer.log("checking results");
                 if (getRpcProperties().isRpcTiming())
                     stmt_execute_end_time = System.currentTimeMillis();  // perhaps use System.nanoTime()

                 // In the typed style the out parameters are copied into the holders before the
                 // error is checked, so the holders are filled even when an exception follows.
                 block.value = CursorBlock2StructHelper.SQL2Java( this, (GenCursorBlock2Struct)stmt.getObject( 4 ));
                 spec_seq.value = CursorSpecifierSequenceHelper.SQL2Java( this, (Object [])((ARRAY)stmt.getObject( 5 )).getArray());
                 old_spec_seq.value = ShortSequenceHelper.SQL2Java( this, (Object [])((ARRAY)stmt.getObject( 6 )).getArray());

                 error_object = stmt.getObject( 8 );
                 int_result = stmt.getInt( 7 );
                 // The exception struct also carries the extra data. If it reports no exception,
                 // the call counts as successful.
                 extraStuff = ExtraStuffHelper.SQL2Java( this, (GenOlapiException)error_object, getRpcProperties());
                 if (extraStuff != null && ExtraStuffHelper.isNoException( (GenOlapiException)error_object ))
                     error_object = null;

              }
          } // synchronized(conn)
        } catch (Exception e) {
            OlapiTracer.log(e);
            if (ros != null)
                ros.close();
            // Oracle error 1013 is a user-requested cancel, so it surfaces as an interrupted
            // remote task rather than a generic failure.
            if ((e instanceof SQLException) && (((SQLException)e).getErrorCode() == 1013))
                throw new RemoteTaskInterruptedException();

            throw new OlapiException(e);
        } finally {
            // The empty catch also covers the case where stmt is still null because prepareCall
            // threw.
            try {stmt.close();currentStmtMap.remove(conn);}catch (Exception e) {}
        }

        try {
        // Each style returns a different kind of error object: ready Java exceptions in the stream
        // styles, generated SQL structs in the typed style. Anything unrecognised is wrapped in an
        // OlapiException.
        if (error_object != null) {
            if  (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
            if  (error_object instanceof SQLOLAPIException)
                throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)error_object);
            } else
            if  (clob || varray) {
            if  (error_object instanceof RemoteTaskInterruptedException)
                throw (RemoteTaskInterruptedException)error_object;
            if  (error_object instanceof RemoteSpecificationUpdateNeededException)
                throw (RemoteSpecificationUpdateNeededException)error_object;
            if  (error_object instanceof ExpressException)
                throw (ExpressException)error_object;
            if  (error_object instanceof RemoteObjectClosedException)
                throw (RemoteObjectClosedException)error_object;
            if  (error_object instanceof OlapiException)
                throw (OlapiException)error_object;
            }
            else
            {
            if  (error_object instanceof GenRemoteTaskInterruptedExcept)
                throw RemoteTaskInterruptedExceptionHelper.SQL2Java( this, (GenRemoteTaskInterruptedExcept)error_object);
            if  (error_object instanceof GenRemoteSpecificationUpdateNe)
                throw RemoteSpecificationUpdateNeededExceptionHelper.SQL2Java( this, (GenRemoteSpecificationUpdateNe)error_object);
            if  (error_object instanceof GenExpressException)
                throw ExpressExceptionHelper.SQL2Java( this, (GenExpressException)error_object);
            if  (error_object instanceof GenRemoteObjectClosedException)
                throw RemoteObjectClosedExceptionHelper.SQL2Java( this, (GenRemoteObjectClosedException)error_object);
            if  (error_object instanceof GenOlapiException)
                throw OlapiExceptionHelper.SQL2Java( this, (GenOlapiException)error_object);
            }
            throw new OlapiException(error_object);
        }

        OlapiTracer.leave(getPlsqlPackageName() + ".synchronize2");
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        throw new OlapiException("NOT_SUPPORTED"
                                ,"Not supported by server version " + getServerVsnnum());
        else
        if (clob || varray)
        {
         // The return value follows old_spec_seq in the same reply stream, so it must be read
         // after the holders.
         int_error_calls_java = IntegerHelper.SQL2Java( this, ros );
        }
        else
        {
         int_error_calls_java = int_result;
        }

        return int_error_calls_java;
        }
        finally
        {
          // The extra data sits after the return value in the stream. It is read here, so it is
          // consumed even when an error was thrown above.
          if ( clob || varray )
          {
            extraStuff = ExtraStuffHelper.SQL2Java( this, ros, getRpcProperties() );
          }

          if ( getRpcProperties().isRpcTiming() )
          {
              long block_end_time = System.currentTimeMillis();  // perhaps use System.nanoTime()
              if ( extraStuff != null ) {
                  // The time is split into marshalling, execution and unmarshalling. For example,
                  // block start 1000, execute 1005 to 1045 and end 1050 give 5, 40 and 5 ms. It is
                  // recorded only when extra data came back.
                  extraStuff.addTimingResult( stmt_execute_begin_time - block_begin_time
                                              ,stmt_execute_end_time - stmt_execute_begin_time
                                              ,block_end_time - stmt_execute_end_time );
              }
          }

          try {
              if (ros != null)
                  ros.close();
          }
          catch (Exception e) {}
        }
      } catch (Throwable undeclared) {
          // Every throwable, whether declared or not, is handed to rethrow$, and what it returns
          // is thrown.
          throw rethrow$(undeclared);
      }
    }
}
