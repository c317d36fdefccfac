package oracle.express.idl.ExpressOlapiDataCursorModule;

import java.sql.SQLException;
import java.sql.Types;

import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressModule.ExpressExceptionHelper;
import oracle.express.idl.ExpressModule.RemoteObjectClosedException;
import oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedException;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedExceptionHelper;
import oracle.express.idl.ExpressOlapiModule.ShortSequenceHelper;
import oracle.express.idl.ExpressOlapiModule.ShortSequenceHolder;
import oracle.express.idl.jpubgen.GenCursorBlockStruct;
import oracle.express.idl.jpubgen.GenExpressException;
import oracle.express.idl.jpubgen.GenOlapiException;
import oracle.express.idl.jpubgen.GenRemoteObjectClosedException;
import oracle.express.idl.jpubgen.GenRemoteSpecificationUpdateNe;
import oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept;
import oracle.express.idl.sqlcommon.SQLCursorBlockStruct;
import oracle.express.idl.sqlcommon.SQLCursorSpecifierSequence;
import oracle.express.idl.sqlcommon.SQLExpressException;
import oracle.express.idl.sqlcommon.SQLOLAPIException;
import oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException;
import oracle.express.idl.sqlcommon.SQLRemoteSpecificationUpdateNe;
import oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept;
import oracle.express.idl.sqlcommon.SQLShortSequence;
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

/*** begin module-scoped business logic ***/

public class CursorManagerInterfaceStub
  
  extends InterfaceStub
  implements CursorManagerInterface
{
  
    /*** public methods ***/
    public int synchronize(int inputStatus, CursorValueUnion[] inputEvents, CursorBlockStructHolder outputBlock, CursorSpecifierSequenceHolder outputSpecifiers, ShortSequenceHolder nBlockSpecifier) throws RemoteTaskInterruptedException, RemoteSpecificationUpdateNeededException, ExpressException, RemoteObjectClosedException
    {
     // Any Throwable, including checked exceptions not in the throws clause, leaves through
     // rethrow$ so it propagates unchanged.
     try
     {
      OlapiTracer.enter(getPlsqlPackageName() + ".synchronize");
      // variables for translation
      Object exc = null; //(SQLOLAPIException, GenOlapiException, or an already translated exception)
      Throwable failure = null;
      OracleConnection conn = getOlapiConnection();
      OracleCallableStatement stmt = null;
      OlapiStreamable streamable = null;
      ExtraStuff extrastuff = null;
      long tctime1 = 0, tctime2 = 0, tctime3 = 0, tctime4 = 0;
    
      // styles
      boolean doing_clob = false;
      // CLOB style needs a server newer than 9.2.0.5.0 and RPC style 1.
      if ( isPostServerVsnnum("9.2.0.5.0") == true && getRpcProperties().getRpcStyle() == 1)
            doing_clob = true;

      boolean doing_varray = false;
      // Varray style needs RPC style 2 and a server passing either version check; if neither
      // stream style applies, the eight-parameter ADT call is used.
      if ((isPostServerVsnnum((short) 1, "9.2.0.5.1") == true || isPostServerVsnnum("10.1.0.3.0")) && getRpcProperties().getRpcStyle() == 2)
        doing_varray = true;
      
      // return codes for SQL
      int SQLclassicreturn = 0;
      int SQLadtreturn = 0;
    
      if (getRpcProperties().isRpcTiming() == true) tctime1 = System.currentTimeMillis();
      try
      {
        // Preparing, executing and registering the statement hold the connection's lock, so only
        // one statement per connection is recorded in currentStmtMap at a time.
        synchronized(conn)
        {
          // prepare appropriate callable statement based on rpc style
          if (doing_varray == true || doing_clob == true)
            stmt = (OracleCallableStatement) prepareCall("{ call ",".synchronize(?, ?) }");
          else
            stmt = (OracleCallableStatement) prepareCall("{ call ",".synchronize(?, ?, ?, ?, ?, ?, ?, ?) }");
            
          // A null statement means the server has no matching procedure, which is reported as
          // NOT_SUPPORTED.
          if (stmt == null)
          {
            throw new OlapiException("NOT_SUPPORTED", "Not supported by server version "+getServerVsnnum());
          }
        
          // classic style
          if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0") == true)
          {
            OlapiTracer.log("identifying classic 92010 style");
          
            // Classic layout: 1 object pointer, 2 status, 3 events, 4 to 6 outputs, 7 return
            // value, 8 exception struct; the ADT branch uses the same positions with Gen types.
            stmt.setNUMBER(1,getRemoteObjectPointer());
            stmt.setInt(2,inputStatus);
            stmt.setObject(3,CursorValueUnionSequenceHelper.Java2SQL92010INARG(inputEvents));
            stmt.registerOutParameter(4,OracleTypes.STRUCT,"SYS.SQLCURSORBLOCKSTRUCT");
            stmt.registerOutParameter(5,OracleTypes.STRUCT,"SYS.SQLCURSORSPECIFIERSEQU");
            stmt.registerOutParameter(6,OracleTypes.STRUCT,"SYS.SQLSHORTSEQU");
            stmt.registerOutParameter(7,Types.INTEGER); // as int
            stmt.registerOutParameter(8,OracleTypes.STRUCT,"SYS.SQLOLAPIEXCEPTION");
          
            // The statement stays mapped to its connection only while the call runs; the finally
            // block removes it.
            InterfaceStub.currentStmtMap.put ( conn, stmt );
            
            if (getRpcProperties().isRpcTiming() == true) tctime2 = System.currentTimeMillis();
            
            OlapiTracer.log("issuing stmt.executeUpdate");
            stmt.executeUpdate();
            
            OlapiTracer.log("checking results");
            if (getRpcProperties().isRpcTiming() == true) tctime3 = System.currentTimeMillis();
            
            // Output holders are filled even when parameter 8 carries an exception, which is only
            // thrown after the statement is closed.
            outputBlock.value = CursorBlockStructHelper.SQL2Java92010((SQLCursorBlockStruct) stmt.getObject(4));
            outputSpecifiers.value = CursorSpecifierSequenceHelper.SQL2Java92010((SQLCursorSpecifierSequence) stmt.getObject(5));
            nBlockSpecifier.value = ShortSequenceHelper.SQL2Java92010((SQLShortSequence) stmt.getObject(6));
            
            exc = stmt.getObject(8);
            SQLclassicreturn = stmt.getInt(7);
          }
            
          // adt style
          else if ( doing_clob == false && doing_varray == false )
          {
            OlapiTracer.log("identifying adt style");
        
            stmt.setNUMBER(1,getRemoteObjectPointer());
            stmt.setInt(2,inputStatus);
            stmt.setObject(3,CursorValueUnionSequenceHelper.Java2SQL(this,inputEvents));
            stmt.registerOutParameter(4,OracleTypes.STRUCT,"SYS.GENCURSORBLOCKSTRUCT");
            stmt.registerOutParameter(5,OracleTypes.ARRAY,"SYS.GENCURSORSPECIFIERSEQUENCE");
            stmt.registerOutParameter(6,OracleTypes.ARRAY,"SYS.GENSHORTSEQUENCE");
            stmt.registerOutParameter(7,Types.INTEGER); // as int
            stmt.registerOutParameter(8,OracleTypes.STRUCT,"SYS.GENOLAPIEXCEPTION");
          
            InterfaceStub.currentStmtMap.put ( conn, stmt );
            
            if (getRpcProperties().isRpcTiming() == true) tctime2 = System.currentTimeMillis();
            
            OlapiTracer.log("issuing stmt.executeUpdate");
            stmt.executeUpdate();
            
            OlapiTracer.log("checking results");
            if (getRpcProperties().isRpcTiming() == true) tctime3 = System.currentTimeMillis();
            
        
            outputBlock.value = CursorBlockStructHelper.SQL2Java(this,((GenCursorBlockStruct) stmt.getObject(4)));
            outputSpecifiers.value = CursorSpecifierSequenceHelper.SQL2Java(this,((Object[]) ((ARRAY) stmt.getObject(5)).getArray()));
            nBlockSpecifier.value = ShortSequenceHelper.SQL2Java(this,((Object[]) ((ARRAY) stmt.getObject(6)).getArray()));
            
            exc = stmt.getObject(8);
            SQLadtreturn = stmt.getInt(7);
            
            // The ADT exception struct also carries the extra data; when it marks no exception,
            // exc is cleared so the call counts as successful.
            extrastuff = ExtraStuffHelper.SQL2Java(this,(GenOlapiException)exc,getRpcProperties());
            if (extrastuff != null) {
              if (ExtraStuffHelper.isNoException((GenOlapiException)exc) == true) {
                exc = null;
              }
            }
          
          }
          // clob varray style calls
          else
          {
          
            if (doing_clob == true)
            {
              OlapiTracer.log("identifying clob style");
        
              // The CLOB stream for the inputs is built on the connection; the one for the results
              // is rebuilt from the executed statement.
              streamable = new ClobStream(conn);
            }
            if (doing_varray == true)
            {
              OlapiTracer.log("identifying varray style");
        
              streamable = new VarrayStream();
            }
        
            // JAVA2SQL _in_ values
            CursorManagerInterfaceHelper.Java2SQL(this,streamable,this);
            // Inputs are written in a fixed order (target object, status, events), and the server
            // reads them in that order; flush must come before the stream is bound to the
            // statement.
            IntegerHelper.Java2SQL(this,streamable,inputStatus);
            CursorValueUnionSequenceHelper.Java2SQL(this,streamable,inputEvents);
            streamable.flush();
        
            // pass the datastream to the callable statement
            streamable.setParams(stmt);
            
            InterfaceStub.currentStmtMap.put ( conn, stmt );
            
            if (getRpcProperties().isRpcTiming() == true) tctime2 = System.currentTimeMillis();
            
            OlapiTracer.log("issuing stmt.executeUpdate");
            stmt.executeUpdate();
            
            OlapiTracer.log("checking results");
            if (getRpcProperties().isRpcTiming() == true) tctime3 = System.currentTimeMillis();
            
            // close and recreate the stream for reading the results
            streamable.close();
            // The input stream is closed before a new stream is opened over the statement's
            // results.
            if (doing_clob == true)
            {
              streamable = new ClobStream(stmt);
            }
            if (doing_varray == true)
            {
              streamable = new VarrayStream(stmt);
            }
              
            // SQL2JAVA _out_ values, exceptions are different from other params 
            // though they are out even in successful case 
            // value is null if success
            exc = OlapiExceptionHelper.SQL2JavaHelper(this,streamable);
            if ( exc == null )
            {
              outputBlock.value = CursorBlockStructHelper.SQL2Java(this,streamable);
              outputSpecifiers.value = CursorSpecifierSequenceHelper.SQL2Java(this,streamable);
              nBlockSpecifier.value = ShortSequenceHelper.SQL2Java(this,streamable);
            }
              
          }
        }
      }
      catch(Exception e)
      {
        OlapiTracer.log(e);
        if (streamable != null)
        {
          streamable.close();
          // Close even if an exception occurs so that streaming
          // resources, incl. temp lobs, are freed.
        }
        // Unsolicited kill in progress. 
        if (e instanceof SQLException)
        {
          int ec = ((SQLException)e).getErrorCode();
          // Error code 1013 becomes RemoteTaskInterruptedException; every other failure is wrapped
          // in OlapiException.
          if (ec == 1013)
          {
            throw new RemoteTaskInterruptedException();
          }
        }
        throw new OlapiException(e);
      }
      finally
      {
        try
        {
          // Close errors are ignored so they never replace the outcome of the call.
          stmt.close(); 
          InterfaceStub.currentStmtMap.remove( conn );

        } catch (Exception ignore) {}
      }
    
      // copy the return value if appropriate
    
      try
      {
        // Handle out exception before copying the return value
        if(exc != null)
        {
          // How the exception is translated depends on the style: classic returns SQL types, the
          // stream styles already hold Java exceptions, and ADT returns Gen types. Any other type
          // falls through to a generic OlapiException.
          if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0") == true)
          {
            if (exc instanceof SQLRemoteTaskInterruptedExcept)
              throw RemoteTaskInterruptedExceptionHelper.SQL2Java92010((SQLRemoteTaskInterruptedExcept) exc);
            else if (exc instanceof SQLRemoteSpecificationUpdateNe)
              throw RemoteSpecificationUpdateNeededExceptionHelper.SQL2Java92010((SQLRemoteSpecificationUpdateNe) exc);
            else if (exc instanceof SQLExpressException)
              throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException) exc);
            else if (exc instanceof SQLRemoteObjectClosedException)
              throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException) exc);
            else if (exc instanceof SQLOLAPIException)
              throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)exc);
          }
          else
          {
            // CLOB and varray styles already hold translated exceptions
            if ( doing_clob == true || doing_varray == true)
            {
              if (exc instanceof RemoteTaskInterruptedException)
                throw (RemoteTaskInterruptedException) exc;
              else if (exc instanceof RemoteSpecificationUpdateNeededException) 
                throw (RemoteSpecificationUpdateNeededException) exc;
              else if (exc instanceof ExpressException) 
                throw (ExpressException) exc;
              else if (exc instanceof RemoteObjectClosedException) 
                throw (RemoteObjectClosedException) exc;
              else if (exc instanceof OlapiException) 
                throw (OlapiException) exc;
            }
            else
            {
              if (exc instanceof GenRemoteTaskInterruptedExcept)
                throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this,(GenRemoteTaskInterruptedExcept)exc);
              else if (exc instanceof GenRemoteSpecificationUpdateNe)
                throw RemoteSpecificationUpdateNeededExceptionHelper.SQL2Java(this,(GenRemoteSpecificationUpdateNe)exc);
              else if (exc instanceof GenExpressException)
                throw ExpressExceptionHelper.SQL2Java(this,(GenExpressException)exc);
              else if (exc instanceof GenRemoteObjectClosedException)
                throw RemoteObjectClosedExceptionHelper.SQL2Java(this,(GenRemoteObjectClosedException)exc);
              else if (exc instanceof GenOlapiException)
                throw OlapiExceptionHelper.SQL2Java(this,(GenOlapiException)exc);
            }
          }
      
          // shouldn't get here
          throw new OlapiException(exc);                    
        }
        // leave is traced only on a normal return.
        OlapiTracer.leave(getPlsqlPackageName() + ".synchronize");
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0") == true)
          return SQLclassicreturn;
        else if (doing_clob == true || doing_varray == true)
          return (int) IntegerHelper.SQL2Java(this,streamable);
        else
          return SQLadtreturn;     
      } 
      catch (Throwable t) 
      {
        // The failure is kept so the finally block can record timing and close the stream before
        // it is rethrown.
        failure = t;
      }
      finally
      {
        if (doing_clob == true || doing_varray == true)
        {
          // For stream styles the extra data is the last item in the stream and is read even when
          // an exception was thrown.
          extrastuff = ExtraStuffHelper.SQL2Java(this,streamable,getRpcProperties());
        }
        
        if (getRpcProperties().isRpcTiming() == true)
        {
          tctime4 = System.currentTimeMillis();
          if (extrastuff != null)
          {
            // Phases are prepare, execute and result handling. For example, times 100, 130, 480
            // and 500 ms give 30, 350 and 20. This block is reached only after the first try
            // finished, so tctime2 and tctime3 are always set.
            extrastuff.addTimingResult(tctime2-tctime1, tctime3-tctime2, tctime4-tctime3);
          }
        }
        try
        {
            if (streamable != null)
            {
                // The stream is closed again here; the catch block only covers the failures before
                // this point.
                streamable.close();
            }
        } catch (Exception e) {}
      }
            
      // Reached only when the try block threw, so failure is never null here.
      throw failure;
     }
     catch (Throwable undeclared$)
     {
      // rethrow unchanged, also exceptions not listed in the throws clause
      throw rethrow$(undeclared$);
     }
    }
}

/*** end module-scoped business logic ***/
