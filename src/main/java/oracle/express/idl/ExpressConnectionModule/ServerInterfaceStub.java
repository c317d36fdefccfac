/*
 * Client-side stub that turns each ServerInterface call into a PL/SQL procedure call on the JDBC
 * connection and converts the reply back into Java objects. Every method has the same three
 * phases. First it picks a transport from the server version and the RPC style: the classic
 * 9.2.0.1.0 form, typed ADT out-parameters, or a serialized CLOB or varray stream. Then it
 * executes the call while holding the connection's monitor, and finally it turns any returned
 * error struct into a thrown exception before decoding the result. The statement sits in the
 * shared currentStmtMap only while it runs, and optional timing splits each call into upload,
 * execute and download spans that are handed to the ExtraStuff record decoded from the reply.
 */
package oracle.express.idl.ExpressConnectionModule;

import java.sql.SQLException;

import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressModule.ExpressExceptionHelper;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedException;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedExceptionHelper;
import oracle.express.idl.jpubgen.GenExpressException;
import oracle.express.idl.jpubgen.GenOlapiException;
import oracle.express.idl.jpubgen.GenRemoteAPIVersionMismatchExc;
import oracle.express.idl.jpubgen.GenRemoteAuthenticationExcepti;
import oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept;
import oracle.express.idl.jpubgen.GenServerStruct;
import oracle.express.idl.jpubgen.GenVersionInfoStruct;
import oracle.express.idl.sqlcommon.SQLExpressException;
import oracle.express.idl.sqlcommon.SQLOLAPIException;
import oracle.express.idl.sqlcommon.SQLRemoteAPIVersionMismatchExc;
import oracle.express.idl.sqlcommon.SQLRemoteAuthenticationExcepti;
import oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept;
import oracle.express.idl.sqlcommon.SQLServerStruct;
import oracle.express.idl.sqlcommon.SQLVersionInfoStruct;
import oracle.express.idl.util.ClobStream;
import oracle.express.idl.util.ExtraStuff;
import oracle.express.idl.util.ExtraStuffHelper;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiException;
import oracle.express.idl.util.OlapiExceptionHelper;
import oracle.express.idl.util.OlapiStreamable;
import oracle.express.idl.util.OlapiTracer;
import oracle.express.idl.util.RpcProperties;
import oracle.express.idl.util.StringHelper;
import oracle.express.idl.util.StringHolder;
import oracle.express.idl.util.VarrayStream;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleTypes;
import oracle.sql.ARRAY;
import oracle.sql.NUMBER;

/**
 * All state the methods use comes from InterfaceStub: the connection, server version string,
 * remote object pointer, package name, RPC properties and the inherited currentStmtMap. This class
 * declares no fields of its own.
 */
public class ServerInterfaceStub extends InterfaceStub
	implements ServerInterface 
{
	/**
	 * Passes everything to InterfaceStub. remoteObjectPointer is later bound as the target of
	 * every call, and getPlsqlPackageName() supplies the prefix of every tracer entry.
	 */
	public ServerInterfaceStub(
		OracleConnection olapiConnection,
		String serverVsnnum,
		NUMBER remoteObjectPointer,
		String plsqlPackageName, RpcProperties rpcProperties)
	{
		super(
			olapiConnection,
			serverVsnnum,
			remoteObjectPointer,
			plsqlPackageName, rpcProperties);
	}

	/**
	 * Authenticates on the server and returns a ConnectionInterfaceStub bound to the new
	 * server-side connection, putting the server's message text in errorMessages.value. SQL error
	 * code 1013 becomes RemoteTaskInterruptedException, other call failures become OlapiException,
	 * and a returned error struct is thrown as the matching typed exception.
	 */
	public ConnectionInterface connect(
		String userID,
		String password,
		String userRole,
		String language,
		PropertyStruct[] connectionProperties,
		StringHolder errorMessages)
		throws
			 RemoteTaskInterruptedException,
			oracle.express.idl.ExpressModule.ExpressException,
			 RemoteAuthenticationException,
			 RemoteAPIVersionMismatchException
	{
		OlapiTracer.enter(getPlsqlPackageName() + "." +  "connect");
		// The classic pair and the underscore pair hold the 9.2.0.1.0 and ADT results
		// respectively; neither is turned into a stub until the error check has passed.
		NUMBER	_connectionPointer = null;
		NUMBER classicConnectionPointer = null;
		String _connectionPackageName = null;
		Object classicPackageName = null;
		Object _error = null;
		OracleConnection olapiConnection = getOlapiConnection();
		oracle.jdbc.OracleCallableStatement  stmt = null;
		OlapiStreamable stream = null;
		ExtraStuff extraStuff = null;
		// The timestamps stay 0 unless RPC timing is on. With start=1000, after_uptake=1004,
		// after_execute=1030 and after_dnload=1035, the recorded spans are 4, 26 and 5 ms.
		long start=0;
		long after_uptake=0;
		long after_execute=0;
		long after_dnload=0;

		// rpc style 1 is clob transport
		int clob_style = 0;
		// CLOB transport needs a server newer than 9.2.0.5.0 and RPC style 1; otherwise the flag
		// stays 0 and a non-stream form is used.
		if ((isPostServerVsnnum("9.2.0.5.0")) &&
		    (getRpcProperties().getRpcStyle() == 1))
		{
		    clob_style = 1;
		}

		// rpc style 2 is varray transport
		int varray_style = 0;
		// Varray transport is accepted when either version test passes, and it needs RPC style 2.
		// Because the two flags test different style values, a single style value sets at most one
		// of them.
		if (((isPostServerVsnnum((short)1,"9.2.0.5.1")) ||
		     (isPostServerVsnnum("10.1.0.3.0"))) &&
		    (getRpcProperties().getRpcStyle() == 2))
		{
		    varray_style = 1;
		}

		if (getRpcProperties().isRpcTiming())
		{
		    start = System.currentTimeMillis();
		}

		try
		{
			// Holding the connection's monitor means two calls of this class on the same
			// OracleConnection cannot interleave their binding, execution and out-parameter reads.
			synchronized (olapiConnection)
			{


			// Classic and ADT forms bind each argument as its own placeholder, nine plus the
			// function result here. Stream forms use just two placeholders, which the stream's
			// setParams fills.
			if ((clob_style == 0)&&(varray_style==0)) {
			    stmt = prepareCall("{ ? = call ", ".makeConnection(?, ?, ?, ?, ?, ?, ?, ?, ?) }");
			} else {
			    stmt = prepareCall("{ call ", ".makeConnection(?, ?) }");
			}

			// A null from prepareCall means the server version has no such procedure. The
			// OlapiException thrown here is caught by the catch block below and wrapped in another
			// OlapiException.
			if (stmt == null)
			{
				throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
			}

// An exact match on the version string selects the classic form, and this test comes before the
// stream flags. It uses SQL*-typed structs and the 92010 string and property converters.
if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
    OlapiTracer.log("identifying classic 92010 style");
    // Out-parameter 1 is the function result, the pointer of the new server-side connection.
    // Parameter 8 receives the error messages, 9 the connection's package name and 10 the
    // exception struct.
    stmt.registerOutParameter(1,OracleTypes.NUMBER);
    stmt.setNUMBER(2, getRemoteObjectPointer());
    stmt.setString(3,
StringHelper.Java2SQL92010(userID));
    stmt.setString(4,
StringHelper.Java2SQL92010(password));
    stmt.setString(5, StringHelper.Java2SQL92010(userRole));
    stmt.setString(6, StringHelper.Java2SQL92010(language));
    stmt.setObject(7, PropertySequenceHelper.Java2SQL92010INARG
(connectionProperties));
    stmt.registerOutParameter(8,java.sql.Types.CHAR);
    stmt.registerOutParameter(9, java.sql.Types.CHAR);
    stmt.registerOutParameter(10, OracleTypes.STRUCT, "SYS.SQLOLAPIEXCEPTION");
    // The statement is registered under its connection only for the duration of the execute. The
    // finally block removes it before closing.
    currentStmtMap.put(olapiConnection, stmt);
    if (getRpcProperties().isRpcTiming())
    {
	after_uptake = System.currentTimeMillis();
    }
    OlapiTracer.log("issuing stmt.executeUpdate");
    stmt.executeUpdate();
    OlapiTracer.log("checking results");
    if (getRpcProperties().isRpcTiming())
    {
	after_execute = System.currentTimeMillis();
    }
    // Every out-parameter is read here, before the finally block closes the statement.
    errorMessages.value  = (String)stmt.getObject(8);
    _error = stmt.getObject(10);
    classicConnectionPointer = stmt.getNUMBER(1);
    classicPackageName = stmt.getString(9);
}
else if ((clob_style == 0)&&(varray_style==0)) {
    // The ADT form uses the same placeholders as the classic one, but its converters take this
    // stub and its exception struct is of type SYS.GENOLAPIEXCEPTION.
    OlapiTracer.log("identifying adt style");
    stmt.registerOutParameter(1,OracleTypes.NUMBER);
    stmt.setNUMBER(2, getRemoteObjectPointer());
    stmt.setString(3,
StringHelper.Java2SQL(this, userID));
    stmt.setString(4,
StringHelper.Java2SQL(this, password));
    stmt.setString(5, StringHelper.Java2SQL(this, userRole));
    stmt.setString(6, StringHelper.Java2SQL(this, language));
    stmt.setObject(7, PropertySequenceHelper.Java2SQL(this, connectionProperties));
    stmt.registerOutParameter(8,java.sql.Types.CHAR);
    stmt.registerOutParameter(9, java.sql.Types.CHAR);
    stmt.registerOutParameter(10, OracleTypes.STRUCT, "SYS.GENOLAPIEXCEPTION");
    currentStmtMap.put(olapiConnection, stmt);
    if (getRpcProperties().isRpcTiming())
    {
	after_uptake = System.currentTimeMillis();
    }
    OlapiTracer.log("issuing stmt.executeUpdate");
    stmt.executeUpdate();
    OlapiTracer.log("checking results");
    if (getRpcProperties().isRpcTiming())
    {
	after_execute = System.currentTimeMillis();
    }
    errorMessages.value  = (String)stmt.getObject(8);
    _error = stmt.getObject(10);
    _connectionPointer = stmt.getNUMBER(1);
    _connectionPackageName = stmt.getString(9);

    // The Gen exception struct also carries ExtraStuff, so it is decoded even when no error
    // happened. On this path ExtraStuff is never read from a stream.
    extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException)_error, getRpcProperties());
    if ((extraStuff != null) && (ExtraStuffHelper.isNoException((GenOlapiException)_error)))
    {
	// no exception was actually received
	// this is an extra stuff thing
	_error = null;
    }
}
else 
{
// Both transports implement OlapiStreamable, so everything below is shared; the flags decide which
// concrete writer is created.
if (clob_style != 0) {
    OlapiTracer.log("identifying clob style");
    stream = new ClobStream(olapiConnection);
}

if (varray_style != 0) {
    OlapiTracer.log("identifying varray style");
    stream = new VarrayStream();
}

    // The order of these writes is the wire order of the request: the target object first, then
    // the five arguments in their signature order.
    ServerInterfaceHelper.Java2SQL(this, stream, this);
    StringHelper.Java2SQL(this, stream, userID);
    StringHelper.Java2SQL(this, stream, password);
    StringHelper.Java2SQL(this, stream, userRole);
    StringHelper.Java2SQL(this, stream, language);
    PropertySequenceHelper.Java2SQL(this, stream, connectionProperties);
    // flush completes the request before setParams binds it to the statement's two placeholders.
    stream.flush();
    stream.setParams(stmt);
    currentStmtMap.put(olapiConnection, stmt);
    if (getRpcProperties().isRpcTiming())
    {
	after_uptake = System.currentTimeMillis();
    }
    OlapiTracer.log("issuing stmt.executeUpdate");
    stmt.executeUpdate();
    OlapiTracer.log("checking results");
    if (getRpcProperties().isRpcTiming())
    {
	after_execute = System.currentTimeMillis();
    }
    // The request stream is closed and replaced by a reply stream built over the executed
    // statement while that statement is still open.
    stream.close();
    if (clob_style != 0) {
	stream = new ClobStream(stmt);
    }
    if (varray_style != 0) {
	stream = new VarrayStream(stmt);
    }

    // The reply is read in a fixed order: the error slot first, then the error messages only if no
    // error came back. The connection stub and ExtraStuff follow from the same stream after the
    // statement is closed.
    _error = OlapiExceptionHelper.SQL2JavaHelper(this, stream);
    if (_error == null)
    {
	errorMessages.value  = StringHelper.SQL2Java(this, stream);
    }
}


			}
		       }
		catch (Exception e)
		{
		    // Any failure while binding, executing or reading ends here, including the
		    // NOT_SUPPORTED exception above. The stream is closed before the exception is
		    // rethrown.
		    OlapiTracer.log(e);
		    if (stream != null) stream.close();
		    if (e instanceof SQLException)
		    {
			// Oracle error code 1013 is reported as an interrupted remote task rather than a
			// generic OlapiException.
			int oerrno = ((SQLException)e).getErrorCode();
			if (oerrno == 1013)
			{
			    // user aborted
			    throw new RemoteTaskInterruptedException();
			}
		    }

		    throw new OlapiException(e);
		}
		finally
		{
			// This runs on success and failure alike. When stmt is null, close throws and is
			// ignored, as is any other cleanup failure.
			try
			{
				currentStmtMap.remove(olapiConnection, stmt);
				stmt.close();
			}
			catch (Exception e1) {}
		}

ConnectionInterface _tmpConnectionInterface  = null;

		try
		{
		    // A non-null _error means the server returned an exception. Which family of types to
		    // test follows the same transport choice made above.
		    if (_error != null)
		    {
			// For classic structs, each 92010 helper builds the Java exception, which is then
			// thrown.
			if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
			{
			    if (_error instanceof SQLRemoteTaskInterruptedExcept)
			    {
				throw RemoteTaskInterruptedExceptionHelper.SQL2Java92010((SQLRemoteTaskInterruptedExcept)_error);
			    }
			    if (_error instanceof SQLExpressException)
			    {
				throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)_error);
			    }
			    if (_error instanceof SQLRemoteAuthenticationExcepti)
			    {
				throw RemoteAuthenticationExceptionHelper.SQL2Java92010((SQLRemoteAuthenticationExcepti)_error);
			    }
			    if (_error instanceof SQLRemoteAPIVersionMismatchExc)
			    {
				throw RemoteAPIVersionMismatchExceptionHelper.SQL2Java92010((SQLRemoteAPIVersionMismatchExc)_error);
			    }
			    if (_error instanceof SQLOLAPIException)
			    {
				throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)_error);
			    }
			}
			else if ((clob_style == 0)&&(varray_style==0))
			{
			    // For ADT structs, the helpers take this stub and convert the Gen* struct into the
			    // corresponding Java exception.
			    if (_error instanceof GenRemoteTaskInterruptedExcept)
			    {
				throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (GenRemoteTaskInterruptedExcept)_error);
			    }
			    if (_error instanceof GenExpressException)
			    {
				throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)_error);
			    }
			    if (_error instanceof GenRemoteAuthenticationExcepti)
			    {
				throw RemoteAuthenticationExceptionHelper.SQL2Java(this, (GenRemoteAuthenticationExcepti)_error);
			    }
			    if (_error instanceof GenRemoteAPIVersionMismatchExc)
			    {
				throw RemoteAPIVersionMismatchExceptionHelper.SQL2Java(this, (GenRemoteAPIVersionMismatchExc)_error);
			    }
			    if (_error instanceof GenOlapiException)
			    {
				throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)_error);
			    }
			}
			else
			{
			    // On stream paths SQL2JavaHelper has already produced Java exceptions, so they are
			    // only cast to a declared type and rethrown.
			    if (_error instanceof RemoteTaskInterruptedException)
			    {
				throw (RemoteTaskInterruptedException)_error;
			    }
			    if (_error instanceof oracle.express.idl.ExpressModule.ExpressException)
			    {
				throw (oracle.express.idl.ExpressModule.ExpressException)_error;
			    }
			    if (_error instanceof RemoteAuthenticationException)
			    {
				throw (RemoteAuthenticationException)_error;
			    }
			    if (_error instanceof RemoteAPIVersionMismatchException)
			    {
				throw (RemoteAPIVersionMismatchException)_error;
			    }
			    if (_error instanceof OlapiException)
			    {
				throw (OlapiException)_error;
			    }
			}
			// A non-null error that matched none of the listed types is still reported, wrapped in
			// OlapiException.
			throw new OlapiException(_error);
		    }

		    // leave is traced only when no error came back; every throwing path skips it.
		    OlapiTracer.leave(getPlsqlPackageName() + "." +  "connect");

// Each new ConnectionInterfaceStub gets the pointer and package name the server returned, plus a
// clone of this stub's RpcProperties rather than the same instance.
if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
    _tmpConnectionInterface =
new ConnectionInterfaceStub(getOlapiConnection(),
getServerVsnnum(), classicConnectionPointer, (String)classicPackageName,
(RpcProperties)getRpcProperties().clone());
}
else if ((clob_style == 0)&&(varray_style==0)) {
    _tmpConnectionInterface = new ConnectionInterfaceStub(getOlapiConnection(),
getServerVsnnum(), _connectionPointer, _connectionPackageName,
(RpcProperties)getRpcProperties().clone());
}
else 
{
// On stream paths the stub is decoded from the reply stream, right after the error slot and the
// messages.
_tmpConnectionInterface = ConnectionInterfaceHelper.SQL2Java(this, stream);
}
		}
		finally
		{

// This finally block runs whether the decoding succeeded or an error was thrown. On stream paths
// it reads ExtraStuff, the item after the result.
if ((clob_style != 0)||(varray_style != 0)) {
	extraStuff = ExtraStuffHelper.SQL2Java(this, stream, getRpcProperties());
}

		if (getRpcProperties().isRpcTiming())
		{
		    after_dnload = System.currentTimeMillis();

		    // The classic path never sets extraStuff, so no timing is recorded for it even when
		    // timing is on.
		    if (extraStuff != null)
		    {
			extraStuff.addTimingResult(after_uptake-start, after_execute-after_uptake, after_dnload-after_execute);
		    }
		}

		try
		{
			// Failures while closing the reply stream are ignored, so they cannot replace the
			// result or an exception already being thrown.
			if (stream != null)
			{
				stream.close();
			}
		}
		catch (Exception e2) {}
		}

		return _tmpConnectionInterface;
	}

	/**
	 * Asks the server which connection parameters apply to the given properties and returns them
	 * as an array. It uses the same transport choice, locking and cleanup as connect, but maps
	 * only ExpressException and OlapiException and gives code 1013 no special handling.
	 */
	public ConnectionParameterInfoStruct[] getConnectionParameterInfo(
		PropertyStruct[] connectionProperties)
		throws
			oracle.express.idl.ExpressModule.ExpressException
	{
		OlapiTracer.enter(getPlsqlPackageName() + "." +  "getConnectionParameterInfo");
		Object _parameterInfoElements[] = null;
		Object classicParameterInfo = null;
		Object _error = null;
		OracleConnection olapiConnection = getOlapiConnection();
		oracle.jdbc.OracleCallableStatement  stmt = null;
		OlapiStreamable stream = null;
		ExtraStuff extraStuff = null;
		long start=0;
		long after_uptake=0;
		long after_execute=0;
		long after_dnload=0;

		// rpc style 1 is clob transport
		int clob_style = 0;
		if ((isPostServerVsnnum("9.2.0.5.0")) &&
		    (getRpcProperties().getRpcStyle() == 1))
		{
		    clob_style = 1;
		}

		// rpc style 2 is varray transport
		int varray_style = 0;
		if (((isPostServerVsnnum((short)1,"9.2.0.5.1")) ||
		     (isPostServerVsnnum("10.1.0.3.0"))) &&
		    (getRpcProperties().getRpcStyle() == 2))
		{
		    varray_style = 1;
		}

		if (getRpcProperties().isRpcTiming())
		{
		    start = System.currentTimeMillis();
		}

		try
		{
			synchronized (olapiConnection)
			{


			// Non-stream forms bind four parameters: the target pointer, the properties, the
			// result sequence and the exception struct.
			if ((clob_style == 0)&&(varray_style==0)) {
			    stmt = prepareCall("{ call ", ".getConnectionParameterInfo(?, ?, ?, ?) }");
			} else {
			    stmt = prepareCall("{ call ", ".getConnectionParameterInfo(?, ?) }");
			}

			if (stmt == null)
			{
				throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
			}

if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
    OlapiTracer.log("identifying classic 92010 style");
    stmt.setNUMBER(1, getRemoteObjectPointer());
    stmt.setObject(2, PropertySequenceHelper.Java2SQL92010INARG
(connectionProperties));
    // Classic servers return the parameter sequence as a STRUCT, whereas the ADT form below
    // returns an ARRAY.
    stmt.registerOutParameter(3, OracleTypes.STRUCT, "SYS.SQLCONNECTIONPARAMETERINFOSEQU");
    stmt.registerOutParameter(4, OracleTypes.STRUCT, "SYS.SQLOLAPIEXCEPTION");
    currentStmtMap.put(olapiConnection, stmt);
    if (getRpcProperties().isRpcTiming())
    {
	after_uptake = System.currentTimeMillis();
    }
    OlapiTracer.log("issuing stmt.executeUpdate");
    stmt.executeUpdate();
    OlapiTracer.log("checking results");
    if (getRpcProperties().isRpcTiming())
    {
	after_execute = System.currentTimeMillis();
    }
    _error = stmt.getObject(4);
    classicParameterInfo = stmt.getObject(3);
}
else if ((clob_style == 0)&&(varray_style==0)) {
    OlapiTracer.log("identifying adt style");
    stmt.setNUMBER(1, getRemoteObjectPointer());
    stmt.setObject(2, PropertySequenceHelper.Java2SQL(this, connectionProperties));
    stmt.registerOutParameter(3, OracleTypes.ARRAY, "SYS.GENCONNECTIONPARAMETERINFOSEQU");
    stmt.registerOutParameter(4, OracleTypes.STRUCT, "SYS.GENOLAPIEXCEPTION");
    currentStmtMap.put(olapiConnection, stmt);
    if (getRpcProperties().isRpcTiming())
    {
	after_uptake = System.currentTimeMillis();
    }
    OlapiTracer.log("issuing stmt.executeUpdate");
    stmt.executeUpdate();
    OlapiTracer.log("checking results");
    if (getRpcProperties().isRpcTiming())
    {
	after_execute = System.currentTimeMillis();
    }
    _error = stmt.getObject(4);
    // getArray unpacks the ARRAY into element objects, which are converted only after the error
    // check. A null out-parameter would throw here, and the catch below would wrap that in
    // OlapiException.
    _parameterInfoElements = (Object[])((ARRAY)stmt.getObject(3)).getArray();

    extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException)_error, getRpcProperties());
    if ((extraStuff != null) && (ExtraStuffHelper.isNoException((GenOlapiException)_error)))
    {
	// no exception was actually received
	// this is an extra stuff thing
	_error = null;
    }
}
else 
{
if (clob_style != 0) {
    OlapiTracer.log("identifying clob style");
    stream = new ClobStream(olapiConnection);
}

if (varray_style != 0) {
    OlapiTracer.log("identifying varray style");
    stream = new VarrayStream();
}

    // The request carries only the target object and the properties.
    ServerInterfaceHelper.Java2SQL(this, stream, this);
    PropertySequenceHelper.Java2SQL(this, stream, connectionProperties);
    stream.flush();
    stream.setParams(stmt);
    currentStmtMap.put(olapiConnection, stmt);
    if (getRpcProperties().isRpcTiming())
    {
	after_uptake = System.currentTimeMillis();
    }
    OlapiTracer.log("issuing stmt.executeUpdate");
    stmt.executeUpdate();
    OlapiTracer.log("checking results");
    if (getRpcProperties().isRpcTiming())
    {
	after_execute = System.currentTimeMillis();
    }
    stream.close();
    if (clob_style != 0) {
	stream = new ClobStream(stmt);
    }
    if (varray_style != 0) {
	stream = new VarrayStream(stmt);
    }

    // Only the error slot is read here. The parameter sequence follows it in the reply and is
    // decoded after the statement is closed.
    _error = OlapiExceptionHelper.SQL2JavaHelper(this, stream);
}


			}
		       }
		catch (Exception e)
		{
		    // Unlike connect, every exception here, SQL code 1013 included, is wrapped in
		    // OlapiException.
		    OlapiTracer.log(e);
		    if (stream != null) stream.close();
		    throw new OlapiException(e);
		}
		finally
		{
			try
			{
				currentStmtMap.remove(olapiConnection, stmt);
				stmt.close();
			}
			catch (Exception e1) {}
		}

ConnectionParameterInfoStruct _tmpConnectionParameterInfoStruct[]  = null;

		try
		{
		    if (_error != null)
		    {
			// Only the two exception types this procedure can report are tested; anything else
			// falls through to the generic wrap below.
			if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
			{
			    if (_error instanceof SQLExpressException)
			    {
				throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)_error);
			    }
			    if (_error instanceof SQLOLAPIException)
			    {
				throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)_error);
			    }
			}
			else if ((clob_style == 0)&&(varray_style==0))
			{
			    if (_error instanceof GenExpressException)
			    {
				throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)_error);
			    }
			    if (_error instanceof GenOlapiException)
			    {
				throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)_error);
			    }
			}
			else
			{
			    if (_error instanceof oracle.express.idl.ExpressModule.ExpressException)
			    {
				throw (oracle.express.idl.ExpressModule.ExpressException)_error;
			    }
			    if (_error instanceof OlapiException)
			    {
				throw (OlapiException)_error;
			    }
			}
			throw new OlapiException(_error);
		    }

		    OlapiTracer.leave(getPlsqlPackageName() + "." +  "getConnectionParameterInfo");

// Each transport has its own converter: the 92010 one for the classic struct, the element array
// for ADT, and the reply stream otherwise.
if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
    _tmpConnectionParameterInfoStruct = ConnectionParameterInfoSequenceHelper.SQL2Java92010(classicParameterInfo);
}
else if ((clob_style == 0)&&(varray_style==0)) {
    _tmpConnectionParameterInfoStruct = ConnectionParameterInfoSequenceHelper.SQL2Java(this, _parameterInfoElements);
}
else 
{
_tmpConnectionParameterInfoStruct = ConnectionParameterInfoSequenceHelper.SQL2Java(this, stream);
}
		}
		finally
		{

// On stream paths ExtraStuff follows the parameter sequence, so it is read only after that
// sequence has been consumed or an error has cut decoding short.
if ((clob_style != 0)||(varray_style != 0)) {
	extraStuff = ExtraStuffHelper.SQL2Java(this, stream, getRpcProperties());
}

		if (getRpcProperties().isRpcTiming())
		{
		    after_dnload = System.currentTimeMillis();

		    if (extraStuff != null)
		    {
			extraStuff.addTimingResult(after_uptake-start, after_execute-after_uptake, after_dnload-after_execute);
		    }
		}

		try
		{
			if (stream != null)
			{
				stream.close();
			}
		}
		catch (Exception e2) {}
		}

		return _tmpConnectionParameterInfoStruct;
	}

	/**
	 * Fetches the server's description as a ServerStruct. The only input is the target object, so
	 * the stream request carries nothing else.
	 */
	public ServerStruct getServerStruct()
		throws
			oracle.express.idl.ExpressModule.ExpressException
	{
		OlapiTracer.enter(getPlsqlPackageName() + "." +  "getServerStruct");
		Object _tmpGenServerStruct = null;
		Object classicServerStruct = null;
		Object _error = null;
		OracleConnection olapiConnection = getOlapiConnection();
		oracle.jdbc.OracleCallableStatement  stmt = null;
		OlapiStreamable stream = null;
		ExtraStuff extraStuff = null;
		long start=0;
		long after_uptake=0;
		long after_execute=0;
		long after_dnload=0;

		// rpc style 1 is clob transport
		int clob_style = 0;
		if ((isPostServerVsnnum("9.2.0.5.0")) &&
		    (getRpcProperties().getRpcStyle() == 1))
		{
		    clob_style = 1;
		}

		// rpc style 2 is varray transport
		int varray_style = 0;
		if (((isPostServerVsnnum((short)1,"9.2.0.5.1")) ||
		     (isPostServerVsnnum("10.1.0.3.0"))) &&
		    (getRpcProperties().getRpcStyle() == 2))
		{
		    varray_style = 1;
		}

		if (getRpcProperties().isRpcTiming())
		{
		    start = System.currentTimeMillis();
		}

		try
		{
			synchronized (olapiConnection)
			{


			// Non-stream forms use three placeholders: the target pointer, the result struct and
			// the exception struct.
			if ((clob_style == 0)&&(varray_style==0)) {
			    stmt = prepareCall("{ call ", ".getServerStruct(?, ?, ?) }");
			} else {
			    stmt = prepareCall("{ call ", ".getServerStruct(?, ?) }");
			}

			if (stmt == null)
			{
				throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
			}

if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
    OlapiTracer.log("identifying classic 92010 style");
    stmt.setNUMBER(1, getRemoteObjectPointer());
    // The result arrives as SYS.SQLSERVERSTRUCT on classic servers, and the cast in the conversion
    // step below relies on that registration.
    stmt.registerOutParameter(2, OracleTypes.STRUCT, "SYS.SQLSERVERSTRUCT");
    stmt.registerOutParameter(3, OracleTypes.STRUCT, "SYS.SQLOLAPIEXCEPTION");
    currentStmtMap.put(olapiConnection, stmt);
    if (getRpcProperties().isRpcTiming())
    {
	after_uptake = System.currentTimeMillis();
    }
    OlapiTracer.log("issuing stmt.executeUpdate");
    stmt.executeUpdate();
    OlapiTracer.log("checking results");
    if (getRpcProperties().isRpcTiming())
    {
	after_execute = System.currentTimeMillis();
    }
    _error = stmt.getObject(3);
    classicServerStruct = stmt.getObject(2);
}
else if ((clob_style == 0)&&(varray_style==0)) {
    OlapiTracer.log("identifying adt style");
    stmt.setNUMBER(1, getRemoteObjectPointer());
    stmt.registerOutParameter(2, OracleTypes.STRUCT, "SYS.GENSERVERSTRUCT");
    stmt.registerOutParameter(3, OracleTypes.STRUCT, "SYS.GENOLAPIEXCEPTION");
    currentStmtMap.put(olapiConnection, stmt);
    if (getRpcProperties().isRpcTiming())
    {
	after_uptake = System.currentTimeMillis();
    }
    OlapiTracer.log("issuing stmt.executeUpdate");
    stmt.executeUpdate();
    OlapiTracer.log("checking results");
    if (getRpcProperties().isRpcTiming())
    {
	after_execute = System.currentTimeMillis();
    }
    _error = stmt.getObject(3);
    // Kept as Object until the error check passes, then cast to GenServerStruct for conversion.
    _tmpGenServerStruct = stmt.getObject(2);

    extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException)_error, getRpcProperties());
    if ((extraStuff != null) && (ExtraStuffHelper.isNoException((GenOlapiException)_error)))
    {
	// no exception was actually received
	// this is an extra stuff thing
	_error = null;
    }
}
else 
{
if (clob_style != 0) {
    OlapiTracer.log("identifying clob style");
    stream = new ClobStream(olapiConnection);
}

if (varray_style != 0) {
    OlapiTracer.log("identifying varray style");
    stream = new VarrayStream();
}

    ServerInterfaceHelper.Java2SQL(this, stream, this);
    stream.flush();
    stream.setParams(stmt);
    currentStmtMap.put(olapiConnection, stmt);
    if (getRpcProperties().isRpcTiming())
    {
	after_uptake = System.currentTimeMillis();
    }
    OlapiTracer.log("issuing stmt.executeUpdate");
    stmt.executeUpdate();
    OlapiTracer.log("checking results");
    if (getRpcProperties().isRpcTiming())
    {
	after_execute = System.currentTimeMillis();
    }
    stream.close();
    if (clob_style != 0) {
	stream = new ClobStream(stmt);
    }
    if (varray_style != 0) {
	stream = new VarrayStream(stmt);
    }

    // The server struct follows the error slot in the reply and is decoded only once no error is
    // found.
    _error = OlapiExceptionHelper.SQL2JavaHelper(this, stream);
}


			}
		       }
		catch (Exception e)
		{
		    // As in getConnectionParameterInfo, there is no mapping for code 1013; every failure
		    // becomes OlapiException.
		    OlapiTracer.log(e);
		    if (stream != null) stream.close();
		    throw new OlapiException(e);
		}
		finally
		{
			try
			{
				currentStmtMap.remove(olapiConnection, stmt);
				stmt.close();
			}
			catch (Exception e1) {}
		}

ServerStruct _tmpServerStruct  = null;

		try
		{
		    if (_error != null)
		    {
			if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
			{
			    if (_error instanceof SQLExpressException)
			    {
				throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)_error);
			    }
			    if (_error instanceof SQLOLAPIException)
			    {
				throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)_error);
			    }
			}
			else if ((clob_style == 0)&&(varray_style==0))
			{
			    if (_error instanceof GenExpressException)
			    {
				throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)_error);
			    }
			    if (_error instanceof GenOlapiException)
			    {
				throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)_error);
			    }
			}
			else
			{
			    if (_error instanceof oracle.express.idl.ExpressModule.ExpressException)
			    {
				throw (oracle.express.idl.ExpressModule.ExpressException)_error;
			    }
			    if (_error instanceof OlapiException)
			    {
				throw (OlapiException)_error;
			    }
			}
			throw new OlapiException(_error);
		    }

		    OlapiTracer.leave(getPlsqlPackageName() + "." +  "getServerStruct");

// The cast to SQLServerStruct matches the type registered for out-parameter 2 in the classic
// branch, just as the Gen cast below matches SYS.GENSERVERSTRUCT.
if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
    _tmpServerStruct = ServerStructHelper.SQL2Java92010((SQLServerStruct)classicServerStruct);
}
else if ((clob_style == 0)&&(varray_style==0)) {
    _tmpServerStruct = ServerStructHelper.SQL2Java(this, (GenServerStruct)_tmpGenServerStruct);
}
else 
{
_tmpServerStruct = ServerStructHelper.SQL2Java(this, stream);
}
		}
		finally
		{

// ExtraStuff is the item after the server struct in the stream reply.
if ((clob_style != 0)||(varray_style != 0)) {
	extraStuff = ExtraStuffHelper.SQL2Java(this, stream, getRpcProperties());
}

		if (getRpcProperties().isRpcTiming())
		{
		    after_dnload = System.currentTimeMillis();

		    if (extraStuff != null)
		    {
			extraStuff.addTimingResult(after_uptake-start, after_execute-after_uptake, after_dnload-after_execute);
		    }
		}

		try
		{
			if (stream != null)
			{
				stream.close();
			}
		}
		catch (Exception e2) {}
		}

		return _tmpServerStruct;
	}

	/**
	 * Fetches version information as a VersionInfoStruct. It has the same shape as getServerStruct
	 * but calls getVersionInfo and uses the version-info struct types.
	 */
	public VersionInfoStruct getVersionInfo()
		throws
			oracle.express.idl.ExpressModule.ExpressException
	{
		OlapiTracer.enter(getPlsqlPackageName() + "." +  "getVersionInfo");
		Object _tmpGenVersionInfoStruct = null;
		Object classicVersionInfo = null;
		Object _error = null;
		OracleConnection olapiConnection = getOlapiConnection();
		oracle.jdbc.OracleCallableStatement  stmt = null;
		OlapiStreamable stream = null;
		ExtraStuff extraStuff = null;
		long start=0;
		long after_uptake=0;
		long after_execute=0;
		long after_dnload=0;

		// rpc style 1 is clob transport
		int clob_style = 0;
		if ((isPostServerVsnnum("9.2.0.5.0")) &&
		    (getRpcProperties().getRpcStyle() == 1))
		{
		    clob_style = 1;
		}

		// rpc style 2 is varray transport
		int varray_style = 0;
		if (((isPostServerVsnnum((short)1,"9.2.0.5.1")) ||
		     (isPostServerVsnnum("10.1.0.3.0"))) &&
		    (getRpcProperties().getRpcStyle() == 2))
		{
		    varray_style = 1;
		}

		if (getRpcProperties().isRpcTiming())
		{
		    start = System.currentTimeMillis();
		}

		try
		{
			synchronized (olapiConnection)
			{


			// Three placeholders for the non-stream forms (target, result, exception) and two for
			// stream forms, as in getServerStruct.
			if ((clob_style == 0)&&(varray_style==0)) {
			    stmt = prepareCall("{ call ", ".getVersionInfo(?, ?, ?) }");
			} else {
			    stmt = prepareCall("{ call ", ".getVersionInfo(?, ?) }");
			}

			if (stmt == null)
			{
				throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
			}

if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
    OlapiTracer.log("identifying classic 92010 style");
    stmt.setNUMBER(1, getRemoteObjectPointer());
    // Out-parameter 2 must be registered with the struct type that the later cast expects:
    // SQLVERSIONINFOSTRUCT here and GENVERSIONINFOSTRUCT in the ADT branch.
    stmt.registerOutParameter(2, OracleTypes.STRUCT, "SYS.SQLVERSIONINFOSTRUCT");
    stmt.registerOutParameter(3, OracleTypes.STRUCT, "SYS.SQLOLAPIEXCEPTION");
    currentStmtMap.put(olapiConnection, stmt);
    if (getRpcProperties().isRpcTiming())
    {
	after_uptake = System.currentTimeMillis();
    }
    OlapiTracer.log("issuing stmt.executeUpdate");
    stmt.executeUpdate();
    OlapiTracer.log("checking results");
    if (getRpcProperties().isRpcTiming())
    {
	after_execute = System.currentTimeMillis();
    }
    _error = stmt.getObject(3);
    classicVersionInfo = stmt.getObject(2);
}
else if ((clob_style == 0)&&(varray_style==0)) {
    OlapiTracer.log("identifying adt style");
    stmt.setNUMBER(1, getRemoteObjectPointer());
    stmt.registerOutParameter(2, OracleTypes.STRUCT, "SYS.GENVERSIONINFOSTRUCT");
    stmt.registerOutParameter(3, OracleTypes.STRUCT, "SYS.GENOLAPIEXCEPTION");
    currentStmtMap.put(olapiConnection, stmt);
    if (getRpcProperties().isRpcTiming())
    {
	after_uptake = System.currentTimeMillis();
    }
    OlapiTracer.log("issuing stmt.executeUpdate");
    stmt.executeUpdate();
    OlapiTracer.log("checking results");
    if (getRpcProperties().isRpcTiming())
    {
	after_execute = System.currentTimeMillis();
    }
    _error = stmt.getObject(3);
    _tmpGenVersionInfoStruct = stmt.getObject(2);

    // ExtraStuff may ride in an exception struct that reports no error; in that case _error is
    // cleared so the result is still returned.
    extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException)_error, getRpcProperties());
    if ((extraStuff != null) && (ExtraStuffHelper.isNoException((GenOlapiException)_error)))
    {
	// no exception was actually received
	// this is an extra stuff thing
	_error = null;
    }
}
else 
{
if (clob_style != 0) {
    OlapiTracer.log("identifying clob style");
    stream = new ClobStream(olapiConnection);
}

if (varray_style != 0) {
    OlapiTracer.log("identifying varray style");
    stream = new VarrayStream();
}

    ServerInterfaceHelper.Java2SQL(this, stream, this);
    stream.flush();
    stream.setParams(stmt);
    currentStmtMap.put(olapiConnection, stmt);
    if (getRpcProperties().isRpcTiming())
    {
	after_uptake = System.currentTimeMillis();
    }
    OlapiTracer.log("issuing stmt.executeUpdate");
    stmt.executeUpdate();
    OlapiTracer.log("checking results");
    if (getRpcProperties().isRpcTiming())
    {
	after_execute = System.currentTimeMillis();
    }
    stream.close();
    if (clob_style != 0) {
	stream = new ClobStream(stmt);
    }
    if (varray_style != 0) {
	stream = new VarrayStream(stmt);
    }

    // The version info follows the error slot in the reply and is decoded after the statement has
    // been closed.
    _error = OlapiExceptionHelper.SQL2JavaHelper(this, stream);
}


			}
		       }
		catch (Exception e)
		{
		    OlapiTracer.log(e);
		    if (stream != null) stream.close();
		    throw new OlapiException(e);
		}
		finally
		{
			try
			{
				currentStmtMap.remove(olapiConnection, stmt);
				stmt.close();
			}
			catch (Exception e1) {}
		}

VersionInfoStruct _tmpVersionInfoStruct  = null;

		try
		{
		    // Only ExpressException and OlapiException are mapped for this procedure; other
		    // non-null errors reach the generic wrap.
		    if (_error != null)
		    {
			if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
			{
			    if (_error instanceof SQLExpressException)
			    {
				throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)_error);
			    }
			    if (_error instanceof SQLOLAPIException)
			    {
				throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)_error);
			    }
			}
			else if ((clob_style == 0)&&(varray_style==0))
			{
			    if (_error instanceof GenExpressException)
			    {
				throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)_error);
			    }
			    if (_error instanceof GenOlapiException)
			    {
				throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)_error);
			    }
			}
			else
			{
			    if (_error instanceof oracle.express.idl.ExpressModule.ExpressException)
			    {
				throw (oracle.express.idl.ExpressModule.ExpressException)_error;
			    }
			    if (_error instanceof OlapiException)
			    {
				throw (OlapiException)_error;
			    }
			}
			throw new OlapiException(_error);
		    }

		    OlapiTracer.leave(getPlsqlPackageName() + "." +  "getVersionInfo");

// Each branch converts the form it received: the classic SQL struct, the ADT Gen struct, or the
// next item in the reply stream.
if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
    _tmpVersionInfoStruct = VersionInfoStructHelper.SQL2Java92010((SQLVersionInfoStruct)classicVersionInfo);
}
else if ((clob_style == 0)&&(varray_style==0)) {
    _tmpVersionInfoStruct = VersionInfoStructHelper.SQL2Java(this, (GenVersionInfoStruct)_tmpGenVersionInfoStruct);
}
else 
{
_tmpVersionInfoStruct = VersionInfoStructHelper.SQL2Java(this, stream);
}
		}
		finally
		{

// ExtraStuff is read after the version info on stream paths, and only there.
if ((clob_style != 0)||(varray_style != 0)) {
	extraStuff = ExtraStuffHelper.SQL2Java(this, stream, getRpcProperties());
}

		// Timing spans are added only when timing is on and ExtraStuff was decoded, which never
		// happens on the classic path.
		if (getRpcProperties().isRpcTiming())
		{
		    after_dnload = System.currentTimeMillis();

		    if (extraStuff != null)
		    {
			extraStuff.addTimingResult(after_uptake-start, after_execute-after_uptake, after_dnload-after_execute);
		    }
		}

		try
		{
			if (stream != null)
			{
				stream.close();
			}
		}
		catch (Exception e2) {}
		}

		return _tmpVersionInfoStruct;
	}
}
