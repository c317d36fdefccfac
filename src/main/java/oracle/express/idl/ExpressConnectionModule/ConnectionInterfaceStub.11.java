package oracle.express.idl.ExpressConnectionModule;

import java.sql.Types;

import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressModule.ExpressExceptionHelper;
import oracle.express.idl.ExpressModule.InterruptableInterfaceStub;
import oracle.express.idl.ExpressModule.RemoteObjectClosedException;
import oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper;
import oracle.express.idl.jpubgen.GenExpressException;
import oracle.express.idl.jpubgen.GenOlapiException;
import oracle.express.idl.jpubgen.GenRemoteObjectClosedException;
import oracle.express.idl.sqlcommon.SQLExpressException;
import oracle.express.idl.sqlcommon.SQLOLAPIException;
import oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException;
import oracle.express.idl.util.ClobStream;
import oracle.express.idl.util.ExtraStuff;
import oracle.express.idl.util.ExtraStuffHelper;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiException;
import oracle.express.idl.util.OlapiExceptionHelper;
import oracle.express.idl.util.OlapiStreamable;
import oracle.express.idl.util.OlapiTracer;
import oracle.express.idl.util.VarrayStream;
import oracle.express.idl.util.WstringHelper;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.sql.ARRAY;

/**
 * Client-side stub for ConnectionInterface. Each method calls a server PL/SQL procedure in one of
 * three wire formats: classic 9.2.0.1.0 objects, a CLOB or VARRAY stream, or ADT objects. The
 * format is chosen from the server version and the RPC style.
 */
public class ConnectionInterfaceStub extends InterruptableInterfaceStub implements ConnectionInterface {

	public ConnectionParameterInfoStruct[] getConnectionParameterInfo(String arg, PropertyStruct[] p2) throws ExpressException, RemoteObjectClosedException {
		// undeclared checked exceptions are rethrown unchanged
		try {
			OlapiTracer.enter(getPlsqlPackageName() + ".getConnectionParameterInfo");
			Object sqlexc = null, result92010 = null;
			Object[] result = null;
			OracleConnection conn = getOlapiConnection();
			OracleCallableStatement stmt = null;
			OlapiStreamable clobstream = null;
			ExtraStuff extraStuff = null;
			long beginTransferTime = 0, endTransferTime = 0, startExecutionTime = 0, endExecutionTime = 0;
			// RPC style 1 is the CLOB style, 2 the VARRAY style
			boolean bClobStyle = isPostServerVsnnum("9.2.0.5.0") && getRpcProperties().getRpcStyle() == 1;
			boolean bVarrayStyle = (isPostServerVsnnum((short) 1, "9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0")) && getRpcProperties().getRpcStyle() == 2;
			if (getRpcProperties().isRpcTiming())
				beginTransferTime = System.currentTimeMillis();
			try {
				// The statement goes into currentStmtMap, which is keyed by connection. Locking
				// the connection keeps one call per connection between that put and the finally
				// that removes it.
				synchronized (conn) {
					if (bClobStyle || bVarrayStyle){
						// Stream styles carry every argument and result inside the stream, so the
						// call has only the two placeholders that setParams binds.
						stmt = prepareCall("{ call ", ".getConnectionParameterInfo(?, ?) }");
					}else{
						stmt = prepareCall("{ call ", ".getConnectionParameterInfo(?, ?, ?, ?, ?) }");
					}
					// A null statement means the server has no such procedure, so the call fails
					// before anything is bound.
					if (stmt == null)
						throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
					// The exact 9.2.0.1.0 check comes before the style flags, so it decides the
					// format whenever it matches.
					if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
						OlapiTracer.log("identifying classic 92010 style");
						stmt.setNUMBER(1, getRemoteObjectPointer());
						stmt.setString(2, WstringHelper.Java2SQL92010(arg));
						stmt.setObject(3, PropertySequenceHelper.Java2SQL92010INARG(p2));
						stmt.registerOutParameter(4, Types.STRUCT, "SYS.SQLCONNECTIONPARAMETERINFOSEQU");
						stmt.registerOutParameter(5, Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");
						InterfaceStub.currentStmtMap.put(conn, stmt);
						if (getRpcProperties().isRpcTiming())
							startExecutionTime = System.currentTimeMillis();
						OlapiTracer.log("issuing stmt.executeUpdate");
						stmt.executeUpdate();

						OlapiTracer.log("checking results");
						if (getRpcProperties().isRpcTiming())
							endExecutionTime = System.currentTimeMillis();
						sqlexc = stmt.getObject(5);
						result92010 = stmt.getObject(4);

					} else if (bClobStyle || bVarrayStyle) {
						if (bClobStyle) {
							OlapiTracer.log("identifying clob style");
							clobstream = new ClobStream(conn);
						}
						if (bVarrayStyle) {
							OlapiTracer.log("identifying varray style");
							clobstream = new VarrayStream();
						}
						// The server reads the stream in this order: object reference, then arg,
						// then p2. Writes must keep the same order.
						ConnectionInterfaceHelper.Java2SQL(this, clobstream, this);
						WstringHelper.Java2SQL(this, clobstream, arg);
						PropertySequenceHelper.Java2SQL(this, clobstream, p2);
						// Flush before setParams so buffered bytes are part of the bound
						// parameters.
						clobstream.flush();
						clobstream.setParams(stmt);

						InterfaceStub.currentStmtMap.put(conn, stmt);
						if (getRpcProperties().isRpcTiming())
							startExecutionTime = System.currentTimeMillis();
						OlapiTracer.log("issuing stmt.executeUpdate");
						stmt.executeUpdate();
						OlapiTracer.log("checking results");
						if (getRpcProperties().isRpcTiming())
							endExecutionTime = System.currentTimeMillis();
						// The request stream is closed and replaced by a reader over the
						// statement's output. The exception slot is read from it first. The result
						// is read later from the same reader.
						clobstream.close();
						if (bClobStyle)
							clobstream = new ClobStream(stmt);
						if (bVarrayStyle)
							clobstream = new VarrayStream(stmt);
						sqlexc = OlapiExceptionHelper.SQL2JavaHelper(this, clobstream);
					} else {
						OlapiTracer.log("identifying adt style");
						stmt.setNUMBER(1, getRemoteObjectPointer());
						stmt.setString(2, WstringHelper.Java2SQL(this, arg));
						stmt.setObject(3, PropertySequenceHelper.Java2SQL(this, p2));
						stmt.registerOutParameter(4, Types.ARRAY, "SYS.GENCONNECTIONPARAMETERINFOSEQU");
						stmt.registerOutParameter(5, Types.STRUCT, "SYS.GENOLAPIEXCEPTION");
						InterfaceStub.currentStmtMap.put(conn, stmt);
						if (getRpcProperties().isRpcTiming())
							startExecutionTime = System.currentTimeMillis();
						OlapiTracer.log("issuing stmt.executeUpdate");
						stmt.executeUpdate();

						OlapiTracer.log("checking results");
						if (getRpcProperties().isRpcTiming())
							endExecutionTime = System.currentTimeMillis();
						sqlexc = stmt.getObject(5);
						result = (Object[]) ((ARRAY) stmt.getObject(4)).getArray();
						// In ADT style, ExtraStuff arrives inside the exception struct. When it
						// marks "no exception", sqlexc is cleared so a successful call is not
						// reported as an error.
						extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException) sqlexc, getRpcProperties());
						if (extraStuff != null) {
							if (ExtraStuffHelper.isNoException((GenOlapiException) sqlexc)) {
								sqlexc = null;	
							}
						}					
					}
				}
			} catch (Exception e) {
				OlapiTracer.log(e);
				if (clobstream != null)
					clobstream.close();
				// Any failure here, SQL errors included, reaches the caller as an OlapiException
				// after the stream is closed.
				throw new OlapiException(e);
			} finally {
				try {
					// stmt is null if prepareCall threw. That error and any close error are
					// swallowed so they cannot replace the exception or result already in flight.
					stmt.close();
					InterfaceStub.currentStmtMap.remove(conn);
				} catch (Exception e) {
				}
			}
			try {
				// A non-null sqlexc is a server-side error. It is mapped to the matching Java
				// exception for the wire format, and anything unrecognised ends up as a plain
				// OlapiException.
				if (sqlexc != null) {
					if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
						if (sqlexc instanceof SQLExpressException)
							throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException) sqlexc);
						if (sqlexc instanceof SQLRemoteObjectClosedException)
							throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException) sqlexc);
						if (sqlexc instanceof SQLOLAPIException)
							throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException) sqlexc);
					} else if (bClobStyle || bVarrayStyle ) {
						if (sqlexc instanceof ExpressException)
							throw (ExpressException) sqlexc;
						if (sqlexc instanceof RemoteObjectClosedException)
							throw (RemoteObjectClosedException) sqlexc;
						if (sqlexc instanceof OlapiException)
							throw (OlapiException) sqlexc;		
					} else {
						if (sqlexc instanceof GenExpressException)
							throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException) sqlexc);
						if (sqlexc instanceof GenRemoteObjectClosedException)
							throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException) sqlexc);
						if (sqlexc instanceof GenOlapiException)
							throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException) sqlexc);
					}
					throw new OlapiException(sqlexc);
				} else {
					// leave is traced only on the success path.
					OlapiTracer.leave(getPlsqlPackageName() + ".getConnectionParameterInfo");
					if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
						return ConnectionParameterInfoSequenceHelper.SQL2Java92010(result92010);
								
					} else if (bClobStyle || bVarrayStyle) {
						// The return expression runs before the finally below. The result payload
						// is therefore read from the stream before ExtraStuff, which is the order
						// the server wrote them.
						return ConnectionParameterInfoSequenceHelper.SQL2Java(this, clobstream);
					} else {
						return ConnectionParameterInfoSequenceHelper.SQL2Java(this, result);
					}
				}
			} finally {
				if (bClobStyle || bVarrayStyle ){
					// In stream styles, ExtraStuff trails the result in the stream and is read
					// only here.
					extraStuff = ExtraStuffHelper.SQL2Java(this, clobstream, getRpcProperties());
				}	
				if (getRpcProperties().isRpcTiming()) {
					endTransferTime = System.currentTimeMillis();
					if (extraStuff != null) {
						// Timing is split into setup, execution and decode. For example, begin
						// 1000, start 1012, end 1250 and transfer end 1262 give 12, 238 and 12 ms.
						extraStuff.addTimingResult(startExecutionTime - beginTransferTime, endExecutionTime - startExecutionTime, endTransferTime - endExecutionTime);
					}
				}
				try {
					// The stream is closed on every path. Close errors are ignored so they do not
					// mask a return value or exception.
					if (clobstream != null)
						clobstream.close();
				} catch (Exception e) {
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Uses the same protocol as getConnectionParameterInfo, but returns a string and takes no
	 * arguments beyond the object reference.
	 */
	public String getConnectionStatistics() throws ExpressException, RemoteObjectClosedException {
		// undeclared checked exceptions are rethrown unchanged
		try {
			OlapiTracer.enter(getPlsqlPackageName() + ".getConnectionStatistics");
			Object sqlexc = null;
			String result = null;
			OracleConnection conn = getOlapiConnection();
			OracleCallableStatement stmt = null;
			OlapiStreamable clobstream = null;
			ExtraStuff extraStuff = null;
			long beginTransferTime = 0, endTransferTime = 0, startExecutionTime = 0, endExecutionTime = 0;
			// RPC style 1 is the CLOB style, 2 the VARRAY style
			boolean bClobStyle = isPostServerVsnnum("9.2.0.5.0") && getRpcProperties().getRpcStyle() == 1;
			boolean bVarrayStyle = (isPostServerVsnnum((short) 1, "9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0")) && getRpcProperties().getRpcStyle() == 2;
			if (getRpcProperties().isRpcTiming())
				beginTransferTime = System.currentTimeMillis();
			try {
				synchronized (conn) {
					if (bClobStyle || bVarrayStyle){
						stmt = prepareCall("{ call ", ".getConnectionStatistics(?, ?) }");
					}else{
						stmt = prepareCall("{ call ", ".getConnectionStatistics(?, ?, ?) }");
					}
					if (stmt == null)
						throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
					if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
						OlapiTracer.log("identifying classic 92010 style");
						stmt.setNUMBER(1, getRemoteObjectPointer());
						// 9.2.0.1.0 servers cannot provide statistics. The outer finally still
						// closes the prepared statement.
						throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());	

					} else if (bClobStyle || bVarrayStyle) {
						if (bClobStyle) {
							OlapiTracer.log("identifying clob style");
							clobstream = new ClobStream(conn);
						}
						if (bVarrayStyle) {
							OlapiTracer.log("identifying varray style");
							clobstream = new VarrayStream();
						}
						ConnectionInterfaceHelper.Java2SQL(this, clobstream, this);
						clobstream.flush();
						clobstream.setParams(stmt);

						InterfaceStub.currentStmtMap.put(conn, stmt);
						if (getRpcProperties().isRpcTiming())
							startExecutionTime = System.currentTimeMillis();
						OlapiTracer.log("issuing stmt.executeUpdate");
						stmt.executeUpdate();
						OlapiTracer.log("checking results");
						if (getRpcProperties().isRpcTiming())
							endExecutionTime = System.currentTimeMillis();
						clobstream.close();
						if (bClobStyle)
							clobstream = new ClobStream(stmt);
						if (bVarrayStyle)
							clobstream = new VarrayStream(stmt);
						sqlexc = OlapiExceptionHelper.SQL2JavaHelper(this, clobstream);
					} else {
						OlapiTracer.log("identifying adt style");
						stmt.setNUMBER(1, getRemoteObjectPointer());
						// The statistics string comes back as a CHAR out parameter in slot 2, and
						// the exception struct in slot 3.
						stmt.registerOutParameter(2, Types.CHAR);
						stmt.registerOutParameter(3, Types.STRUCT, "SYS.GENOLAPIEXCEPTION");
						InterfaceStub.currentStmtMap.put(conn, stmt);
						if (getRpcProperties().isRpcTiming())
							startExecutionTime = System.currentTimeMillis();
						OlapiTracer.log("issuing stmt.executeUpdate");
						stmt.executeUpdate();

						OlapiTracer.log("checking results");
						if (getRpcProperties().isRpcTiming())
							endExecutionTime = System.currentTimeMillis();
						sqlexc = stmt.getObject(3);
						result = (String) stmt.getObject(2);
						extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException) sqlexc, getRpcProperties());
						if (extraStuff != null) {
							if (ExtraStuffHelper.isNoException((GenOlapiException) sqlexc)) {
								sqlexc = null;	
							}
						}					
					}
				}
			} catch (Exception e) {
				OlapiTracer.log(e);
				if (clobstream != null)
					clobstream.close();
				throw new OlapiException(e);
			} finally {
				try {
					stmt.close();
					InterfaceStub.currentStmtMap.remove(conn);
				} catch (Exception e) {
				}
			}
			try {
				if (sqlexc != null) {
					if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
						if (sqlexc instanceof SQLOLAPIException)
							throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException) sqlexc);
					} else if (bClobStyle || bVarrayStyle) {
						if (sqlexc instanceof ExpressException)
							throw (ExpressException) sqlexc;
						if (sqlexc instanceof RemoteObjectClosedException)
							throw (RemoteObjectClosedException) sqlexc;
						if (sqlexc instanceof OlapiException)
							throw (OlapiException) sqlexc;		
					} else {
						if (sqlexc instanceof GenExpressException)
							throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException) sqlexc);
						if (sqlexc instanceof GenRemoteObjectClosedException)
							throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException) sqlexc);
						if (sqlexc instanceof GenOlapiException)
							throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException) sqlexc);
					}
					throw new OlapiException(sqlexc);
				} else {
					OlapiTracer.leave(getPlsqlPackageName() + ".getConnectionStatistics");
					if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
						// Kept in step with the unsupported 9.2.0.1.0 branch above; that branch
						// always throws before this point.
						throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
				
					} else if (bClobStyle || bVarrayStyle) {
						return WstringHelper.SQL2Java(this, clobstream);
					} else {
						return WstringHelper.SQL2Java(this, result);
					}
				}
			} finally {
				if (bClobStyle || bVarrayStyle ){
					extraStuff = ExtraStuffHelper.SQL2Java(this, clobstream, getRpcProperties());
				}	
				if (getRpcProperties().isRpcTiming()) {
					endTransferTime = System.currentTimeMillis();
					if (extraStuff != null) {
						extraStuff.addTimingResult(startExecutionTime - beginTransferTime, endExecutionTime - startExecutionTime, endTransferTime - endExecutionTime);
					}
				}
				try {
					if (clobstream != null)
						clobstream.close();
				} catch (Exception e) {
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
}
