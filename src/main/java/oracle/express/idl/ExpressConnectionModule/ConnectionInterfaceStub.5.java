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
import oracle.express.idl.util.VarrayStream;
import oracle.express.idl.util.WstringHelper;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;

public class ConnectionInterfaceStub extends InterruptableInterfaceStub implements ConnectionInterface{
  public int evaluateIntegerExpression(java.lang.String p1, BooleanHolder p2, int p3) throws java.sql.SQLException, RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException{
   try{
    OlapiTracer.enter(getPlsqlPackageName() + ".evaluateIntegerExpression");
    int rval = 0;

    int paramResult = 0;	// int result of adt style call
    int statusResult = 0;	// int result of classic style call
    Object errorResult = null; // non-null if error was returned by PL/SQL pkg (not thrown)

    OracleConnection laConn = getOlapiConnection();
    OracleCallableStatement laStmt = null;
    OlapiStreamable laStream = null;	// may be CLOB or VARRAY

    ExtraStuff extra = null;
    long connectionStamp = 0, executeStartStamp = 0, executeFinishStamp = 0, disconnectStamp = 0;

    // Clob style needs a server newer than 9.2.0.5.0 and RPC style 1.
    boolean useClobs = isPostServerVsnnum("9.2.0.5.0") && getRpcProperties().getRpcStyle() == 1;

    // Varray style needs RPC style 2 plus one of the two server version checks.
    boolean useVarrays = (isPostServerVsnnum((short)1,"9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0"))
	&& getRpcProperties().getRpcStyle() == 2;

    // Every call falls back to ADT style unless the clob or varray conditions both hold.
    boolean useAdt = !(useClobs||useVarrays);

    if(getRpcProperties().isRpcTiming()){
	connectionStamp = System.currentTimeMillis();
    }

    try{
	// Calls on one connection are serialized, so the currentStmtMap entry keyed by that connection
	// names the statement that is running.
	synchronized (laConn){
	    // call and set up statement
	    if(useAdt){
		laStmt = prepareCall("{ call ", ".evaluateIntegerExpression(?, ?, ?, ?, ?, ?) }");
	    }else{
		laStmt = prepareCall("{ call ", ".evaluateIntegerExpression(?, ?) }");
	    }
	    // A null statement means this server offers no such call, so it is reported as
	    // NOT_SUPPORTED.
	    if(laStmt == null){
		throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
	    }

	    // This branch binds six parameters, so it depends on the six-placeholder statement that is
	    // prepared only when useAdt holds.
	    if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")){
		OlapiTracer.log("identifying classic 92010 style");
		// bind dest param 1 as sql number
		laStmt.setNUMBER(1, getRemoteObjectPointer());
		// bind dest param 2 as sql string
		laStmt.setString(2, WstringHelper.Java2SQL92010(p1));
		// register dest param for boolean argument
		laStmt.registerOutParameter(3, Types.SMALLINT);
		// bind dest param 4 as int argument
		laStmt.setInt(4, p3);
		// register dest param for int result
		laStmt.registerOutParameter(5, Types.INTEGER);
		// register dest param for sqlolapiexception result
		laStmt.registerOutParameter(6, Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");

		// add into call to prepared stmt map, in case of interrupt
		InterfaceStub.currentStmtMap.put(laConn, laStmt);

		if(getRpcProperties().isRpcTiming()){
		    executeStartStamp = System.currentTimeMillis();
		}
		OlapiTracer.log("issuing stmt.executeUpdate");
		// execute statement
		laStmt.executeUpdate();
		OlapiTracer.log("checking results");

		if(getRpcProperties().isRpcTiming()){
		    executeFinishStamp = System.currentTimeMillis();
		}

		// set return value
		p2.value = laStmt.getBoolean(3);
		errorResult = laStmt.getObject(6);
		statusResult = laStmt.getInt(5);
	    }else if (useAdt){
		OlapiTracer.log("identifying adt style");
		// bind dest param 1 as sql number
		laStmt.setNUMBER(1, getRemoteObjectPointer());
		// bind dest param 2 as sql string
		laStmt.setString(2, WstringHelper.Java2SQL(this, p1));
		// register dest param for boolean argument
		laStmt.registerOutParameter(3, Types.SMALLINT);
		// bind dest param 4 as int argument
		laStmt.setInt(4, p3);
		// register dest param for int result
		laStmt.registerOutParameter(5, Types.INTEGER);
		// register dest param for genolapiexception result
		laStmt.registerOutParameter(6, Types.STRUCT, "SYS.GENOLAPIEXCEPTION");

		// add into call to prepared stmt map, in case of interrupt
		InterfaceStub.currentStmtMap.put(laConn, laStmt);

		if(getRpcProperties().isRpcTiming()){
		    executeStartStamp = System.currentTimeMillis();
		}
		OlapiTracer.log("issuing stmt.executeUpdate");
		// execute statement
		laStmt.executeUpdate();
		OlapiTracer.log("checking results");

		if(getRpcProperties().isRpcTiming()){
		    executeFinishStamp = System.currentTimeMillis();
		}

		// set return value
		p2.value = laStmt.getBoolean(3);
		errorResult = laStmt.getObject(6);
		paramResult = laStmt.getInt(5);
		// populate extra stuff
		extra = ExtraStuffHelper.SQL2Java(this, (GenOlapiException)errorResult, getRpcProperties());
		// In ADT style the extra stuff travels inside the exception struct; a struct that marks no
		// exception is not an error.
		if(extra != null && ExtraStuffHelper.isNoException((GenOlapiException)errorResult)){
		    // the extra stuff was inside the exception; no error.
		    errorResult = null;
		}
	    }else{
		if(useClobs){
		    OlapiTracer.log("identifying clob style");
		    // register clob streams for parameter read/write
		    laStream = new ClobStream(laConn);
		}
		if(useVarrays){
		    OlapiTracer.log("identifying varray style");
		    // register varray streams for parameter read/write
		    laStream = new VarrayStream();
		}
		//
		// writing parameters through the stream
		//
		// dest param 1 is native type
		ConnectionInterfaceHelper.Java2SQL(this,laStream, this);
		// dest param 2 sql string
		WstringHelper.Java2SQL(this,laStream, p1);
		// dest param 3 sql number
		IntegerHelper.Java2SQL(this,laStream, p3);

		// Parameters are flushed before setParams so every written value is bound to the
		// statement.
		laStream.flush();
		laStream.setParams(laStmt);
		// add into call to prepared stmt map, in case of interrupt
		InterfaceStub.currentStmtMap.put(laConn, laStmt);
		if(getRpcProperties().isRpcTiming()){
		    executeStartStamp = System.currentTimeMillis();
		}
		OlapiTracer.log("issuing stmt.executeUpdate");
		// execute statement
		laStmt.executeUpdate();
		OlapiTracer.log("checking results");
		if(getRpcProperties().isRpcTiming()){
		    executeFinishStamp = System.currentTimeMillis();
		}
		// The input stream is closed and a new one is read from the statement's outputs; the read
		// order must match the server's write order: error, boolean, int result, extra stuff.
		laStream.close();
		// read any outputs
		if(useClobs){
		    laStream = new ClobStream(laStmt);
		}
		if(useVarrays){
		    laStream = new VarrayStream(laStmt);
		}
		// receive any returned server exception object
		errorResult = OlapiExceptionHelper.SQL2JavaHelper(this, laStream);
		// boolean argument is read back only when no error was returned
		if(errorResult == null){
		    // The boolean is read only when no error came back, because then the stream carries no
		    // boolean.
		    p2.value = BooleanHelper.SQL2Java(this,laStream);
		}
	    }
	} // end sync
    }catch (Exception e){
      OlapiTracer.log(e);
	  if (laStream != null) laStream.close();

	  // Translate java 1013 (SQLException) to RemoteTaskInterruptedException if caught here.
	  if (e instanceof SQLException && ((SQLException)e).getErrorCode() == 1013){
		  throw new RemoteTaskInterruptedException();
	  }

      // Normally wrap the exception in an OlapiException.  But for 92010
      // the raw SQL exception is wrapped too; otherwise it passes through.
      if (e instanceof SQLException && !(getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))){
	throw (SQLException)e;
      }
      throw new OlapiException(e);
    }finally{
	try{
	    laStmt.close();
	    InterfaceStub.currentStmtMap.remove(laConn);
	}catch(Exception se){}
    }

    try{
	// Each style returns its own error types; a type that matches none of these checks becomes a
	// generic OlapiException.
	if (errorResult != null){
	  // throw the Java version of the returned server exception
	  if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")){
	    if (errorResult instanceof SQLRemoteTaskInterruptedExcept){
	      throw RemoteTaskInterruptedExceptionHelper.SQL2Java92010((SQLRemoteTaskInterruptedExcept)errorResult);
	    }
	    if (errorResult instanceof SQLExpressException){
	      throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)errorResult);
	    }
	    if (errorResult instanceof SQLRemoteObjectClosedException){
	      throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException)errorResult);
	    }
	    if (errorResult instanceof SQLOLAPIException){
	      throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)errorResult);
	    }
	  }else if(useAdt){
	    if(errorResult instanceof GenRemoteTaskInterruptedExcept){
		throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (GenRemoteTaskInterruptedExcept)errorResult);
	    }
	    if(errorResult instanceof GenExpressException){
		throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)errorResult);
	    }
	    if(errorResult instanceof GenRemoteObjectClosedException){
		throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException)errorResult);
	    }
	    if(errorResult instanceof GenOlapiException){
		throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)errorResult);
	    }
	  }else{
	    if(errorResult instanceof RemoteTaskInterruptedException){
		throw (RemoteTaskInterruptedException)errorResult;
	    }
	    if(errorResult instanceof ExpressException){
		throw (ExpressException)errorResult;
	    }
	    if(errorResult instanceof RemoteObjectClosedException){
		throw (RemoteObjectClosedException)errorResult;
	    }
	    if(errorResult instanceof OlapiException){
		throw (OlapiException)errorResult;
	    }
	  }
	  // unknown error object
	  throw new OlapiException(errorResult);
	}
	// leave is traced only when no error is thrown.
	OlapiTracer.leave(getPlsqlPackageName() + ".evaluateIntegerExpression");

	if(getServerVsnnum().equals("ORAOLAP9.2.0.1.0")){
	    rval = statusResult;
	}else if (useAdt){
	    rval = paramResult;
	}else{
	    // In stream style the int result comes after the error and the boolean, so it is read only
	    // after both.
	    rval = IntegerHelper.SQL2Java(this,laStream);
	}
    }finally{
	// process extra stuff sent through the stream
	if (useClobs || useVarrays){
	    // In stream style the extra stuff is last in the stream, so it is read here after the
	    // result.
	    extra = ExtraStuffHelper.SQL2Java(this,laStream,getRpcProperties());
	}
	// set timing results against the extra stuff
	if(getRpcProperties().isRpcTiming()){
	    disconnectStamp = System.currentTimeMillis();
	    if(extra !=null){
		// There are three intervals: prepare to execute, execution, and post-processing. For
		// example, stamps 1000, 1005, 1050 and 1052 give 5, 45 and 2 ms.
		extra.addTimingResult(executeStartStamp-connectionStamp, executeFinishStamp-executeStartStamp,
				      disconnectStamp-executeFinishStamp);
	    }
	}
	// close any stream
	try{
	    if(laStream != null)laStream.close();
	}catch(Exception se){}
    }
    return rval;
   }catch(Throwable undeclared$){
    // Every throwable is passed to rethrow$, so checked exceptions this method does not declare
    // are still reported.
    throw rethrow$(undeclared$);
   }
  }
}
