package oracle.express.idl.ExpressConnectionModule;

import oracle.express.idl.ExpressModule.ExpressExceptionHelper;
import oracle.express.idl.ExpressModule.InterruptableInterfaceStub;
import oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedException;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedExceptionHelper;
import oracle.express.idl.jpubgen.GenOlapiException;
import oracle.express.idl.util.BooleanHelper;
import oracle.express.idl.util.BooleanHolder;
import oracle.express.idl.util.ClobStream;
import oracle.express.idl.util.ExtraStuff;
import oracle.express.idl.util.ExtraStuffHelper;
import oracle.express.idl.util.FloatHelper;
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
import oracle.jdbc.OraclePreparedStatement;

/**
 * Stub that forwards ConnectionInterface calls to a server PL/SQL package through callable
 * statements, using one of four calling conventions: classic 92010, adt, clob or varray.
 */
public class ConnectionInterfaceStub extends InterruptableInterfaceStub implements ConnectionInterface {
	/*
	 * remote methods
	 */

	/**
	 * evaluates an expression in the context of this olapi connection which returns a short decimal value.
	 * 
	 */
	public float evaluateShortDecimalExpression(String expression, BooleanHolder valid, int precision)
			throws java.sql.SQLException, oracle.express.idl.ExpressModule.RemoteTaskInterruptedException,
			oracle.express.idl.ExpressModule.ExpressException,
			oracle.express.idl.ExpressModule.RemoteObjectClosedException {
		try {

			/*
			 * entering a remote call begin by printing a tracer out put showing what is being called
			 */
			OlapiTracer.enter(getPlsqlPackageName() + ".evaluateShortDecimalExpression");

			/*
			 * now declare those pesky return values which we'll need to assign conditionally
			 */

			float return_value = 0.0f;		/* return value for old style of binding	*/
			// Only the adt style fills this value. The classic style fills return_value, and the
			// stream styles return straight from the stream.
			float return_valuea = 0.0f;	/* return value for adt style of binding	*/
			Object ex = null;			/* business exception data					*/

			/*
			 * now declare some variables used in the general case
			 */
			OracleConnection conn = getOlapiConnection();
			OracleCallableStatement stmt = null;
			OlapiStreamable ins=null;
			ExtraStuff rpi = null;
			long begin=0;
			long exend=0;
			long prpv2=0;
			
			/*
			 * does the server version support the clob-style or varray-style rpc convention?
			 */
			boolean doClob = ((isPostServerVsnnum("9.2.0.5.0")) && (getRpcProperties().getRpcStyle() == 1));
			// Varray style needs RPC style 2 and one of two version checks. Clob style needs RPC
			// style 1 and 9.2.0.5.0. When neither applies, parameters are bound positionally.
			boolean doVarray = ((isPostServerVsnnum((short)(1), "9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0")) && (getRpcProperties().getRpcStyle()==2));
			
			/*
			 * initialize the timing results tracking
			 */
			if (getRpcProperties().isRpcTiming()) {
				begin = System.currentTimeMillis();
			}

			try {

				// The statement map holds one entry per connection, so calls on the same
				// connection are serialized here to keep that entry accurate.
				synchronized (conn) {

					/*
					* let's concatenate two strings to get a procedure name to call
					*/
					if (doClob || doVarray) {
						stmt = prepareCall("{ call ", ".evaluateShortDecimalExpression(?, ?) }");
					} else {
						stmt = prepareCall("{ call ", ".evaluateShortDecimalExpression(?, ?, ?, ?, ?, ?) }");
					}

					// A null statement means no call signature exists for this server version.
					if (stmt == null)
						throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());

					/*
					 * attempt to handle old style server rpcs
					 */
					if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
						OlapiTracer.log("identifying classic 92010 style");
						
						/*
						* bind parameters to the servers native types for them
						*/

						((OraclePreparedStatement) stmt).setNUMBER(1, getRemoteObjectPointer());
						stmt.setString(2, WstringHelper.Java2SQL92010(expression));

						/*
						* set up OUT parameters
						*/

						stmt.registerOutParameter(3, java.sql.Types.SMALLINT);

						/*
						* inject the IN parameters
						*/

						stmt.setInt(4, precision);

						/*
						* set up an OUT for the response value
						*/

						stmt.registerOutParameter(5, java.sql.Types.FLOAT);

						/*
						* set up out binding for SQLOLAPIException
						*/

						stmt.registerOutParameter(6, java.sql.Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");
						
						InterfaceStub.currentStmtMap.put(conn, stmt);
						
						/* mark the time just before execution */
						if (getRpcProperties().isRpcTiming()) {
							prpv2=System.currentTimeMillis();
						}

						OlapiTracer.log("issuing stmt.executeUpdate");
						stmt.executeUpdate();

						OlapiTracer.log("checking results");

						/* mark the end of execution */
						if (getRpcProperties().isRpcTiming()) {
							exend=System.currentTimeMillis();
						}
						
						/*
						* retrieve result values after executeUpdate()
						*/

						valid.value = stmt.getBoolean(3);

						// ex is the exception the server reported through an OUT parameter. It is
						// converted and thrown only after the statement is closed.
						ex = stmt.getObject(6);

						return_value = stmt.getFloat(5);

					}

					/*
					 * attempt to handle non old style server rpcs
					 */
					else if (doClob == false && doVarray == false) {
						OlapiTracer.log("identifying adt style");
						
						/*
						* bind parameters to the servers native types for them
						*/

						((OraclePreparedStatement) stmt).setNUMBER(1, getRemoteObjectPointer());
						stmt.setString(2, WstringHelper.Java2SQL(this, expression));

						/*
						* set up OUT parameters
						*/

						stmt.registerOutParameter(3, java.sql.Types.SMALLINT);

						/*
						* inject the IN parameters
						*/

						stmt.setInt(4, precision);

						/*
						* set up an OUT for the response value
						*/

						stmt.registerOutParameter(5, java.sql.Types.FLOAT);

						/*
						* set up out binding for GenOlapiException
						*/

						stmt.registerOutParameter(6, java.sql.Types.STRUCT, "SYS.GENOLAPIEXCEPTION");

						InterfaceStub.currentStmtMap.put(conn, stmt);
						
						/* mark the time just before execution */
						if (getRpcProperties().isRpcTiming()) {
							prpv2=System.currentTimeMillis();
						}
						
						OlapiTracer.log("issuing stmt.executeUpdate");
						stmt.executeUpdate();

						OlapiTracer.log("checking results");

						/* mark the end of execution */
						if (getRpcProperties().isRpcTiming()) {
							exend=System.currentTimeMillis();
						}

						/*
						* retrieve result values after executeUpdate()
						*/

						valid.value = stmt.getBoolean(3);

						ex = stmt.getObject(6);

						return_valuea = stmt.getFloat(5);

						/*
						* get results back from struct type to rpi informations
						*/
						rpi = ExtraStuffHelper.SQL2Java(this, (GenOlapiException) ex, getRpcProperties());

						// In adt style the exception struct also carries the rpi data. It is
						// cleared only when rpi was read and the struct is flagged as no
						// exception; otherwise it is thrown below.
						if ((rpi != null) && (ExtraStuffHelper.isNoException((GenOlapiException) ex))) {
							ex = null;
						}

					}

					/*
					 * attempt to handle new clob-style or varray-style server rpcs
					 */
					else {

						if (doClob) {
							OlapiTracer.log("identifying clob style");
							// The clob stream for arguments is tied to the connection. The one for
							// results is created from the statement after execution.
							ins = new ClobStream(conn);
						}

						if (doVarray) {
							OlapiTracer.log("identifying varray style");
							ins = new VarrayStream();
						}

						/*
						* place arguments for call into ins
						*/
						ConnectionInterfaceHelper.Java2SQL(this, ins, this);

						WstringHelper.Java2SQL(this, ins, expression);
						IntegerHelper.Java2SQL(this, ins, precision);
						ins.flush();

						/*
						* inject with parameters into stmt
						*/

						ins.setParams(stmt);

						InterfaceStub.currentStmtMap.put(conn, stmt);
						
						/* mark the time just before execution */
						if (getRpcProperties().isRpcTiming()) {
							prpv2=System.currentTimeMillis();
						}
						
						OlapiTracer.log("issuing stmt.executeUpdate");
						stmt.executeUpdate();
											
						OlapiTracer.log("checking results");
											
						/* mark the end of execution */
						if (getRpcProperties().isRpcTiming()) {
							exend=System.currentTimeMillis();
						}

						/*
						* read the results back from the statement
						*/
						ins.close();

						if (doClob) {
							ins = new ClobStream(stmt);
						}

						if (doVarray) {
							ins = new VarrayStream(stmt);
						}

						ex = OlapiExceptionHelper.SQL2JavaHelper(this, ins);

						// The result stream holds the exception first, then valid, then the float
						// (read at return), then the rpi data (read in finally). Reading out of
						// this order misaligns every later value.
						if (ex == null) {
							valid.value = BooleanHelper.SQL2Java(this, ins);
						}

					}

				}

			}

			catch (java.lang.Exception ex2) {
				OlapiTracer.log(ex2);
				if (ins != null) {
					ins.close();
				}
				// Error code 1013 is reported as RemoteTaskInterruptedException rather than as a
				// SQLException.
				if (ex2 instanceof java.sql.SQLException && ((java.sql.SQLException) (ex2)).getErrorCode() == 1013) {
					throw new RemoteTaskInterruptedException();
				}

				// SQLExceptions pass through unchanged, except on the classic server, where they
				// are wrapped in OlapiException.
				if (ex2 instanceof java.sql.SQLException && getServerVsnnum().equals("ORAOLAP9.2.0.1.0") == false)
					throw ((java.sql.SQLException) (ex2));

				throw (new OlapiException(ex2));

			}

			finally {
				// Close failures are ignored so they do not replace the call's own result or
				// exception.
				try {
					stmt.close();
					InterfaceStub.currentStmtMap.remove(conn);
				} catch (Exception ex2) {
				}
			}

			try {  /* cleanup below runs on every exit */
				if (ex != null) {
					if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
						if (ex instanceof oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept) {
							throw RemoteTaskInterruptedExceptionHelper.SQL2Java92010(
								(oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept) (ex));
						}

						if (ex instanceof oracle.express.idl.sqlcommon.SQLExpressException) {
							throw ExpressExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLExpressException) (ex));
						}

						if (ex instanceof oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException) {
							throw RemoteObjectClosedExceptionHelper.SQL2Java92010(
								(oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException) (ex));
						}

						if (ex instanceof oracle.express.idl.sqlcommon.SQLOLAPIException) {
							throw OlapiExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLOLAPIException) (ex));
						}

					}

					else if (doClob == false && doVarray == false) {

						if (ex instanceof oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept) {
							throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this,
								(oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept) (ex));
						}

						if (ex instanceof oracle.express.idl.jpubgen.GenExpressException) {
							throw ExpressExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenExpressException) (ex));
						}

						if (ex instanceof oracle.express.idl.jpubgen.GenRemoteObjectClosedException) {
							throw RemoteObjectClosedExceptionHelper.SQL2Java(this,
								(oracle.express.idl.jpubgen.GenRemoteObjectClosedException) (ex));
						}

						if (ex instanceof oracle.express.idl.jpubgen.GenOlapiException) {
							throw OlapiExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenOlapiException) (ex));
						}

					}

					else {

						if (ex instanceof oracle.express.idl.ExpressModule.RemoteTaskInterruptedException) {
							throw (oracle.express.idl.ExpressModule.RemoteTaskInterruptedException) (ex);
						}

						if (ex instanceof oracle.express.idl.ExpressModule.ExpressException) {
							throw (oracle.express.idl.ExpressModule.ExpressException) (ex);
						}

						if (ex instanceof oracle.express.idl.ExpressModule.RemoteObjectClosedException) {
							throw (oracle.express.idl.ExpressModule.RemoteObjectClosedException) (ex);
						}

						if (ex instanceof oracle.express.idl.util.OlapiException) {
							throw (oracle.express.idl.util.OlapiException) (ex);
						}

					}

					// Any exception object of an unrecognized type is wrapped in OlapiException.
					throw (new oracle.express.idl.util.OlapiException(ex));
				}

				/*
				 * log exit from method (don't count wrapper overhead)
				 */
				OlapiTracer.leave(getPlsqlPackageName() + ".evaluateShortDecimalExpression");

				/*
				 * if classic style then return prior to polymorphic response processing
				 */
				if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
					// The classic style returns the float read from OUT parameter 5.
					return (return_value);
				}

				/*
				 * get results back from the stream in clob or varray style
				 */

				if (doClob || doVarray) {
					// The float follows the exception and valid in the result stream.
					return FloatHelper.SQL2Java(this, ins);
				}

				/*
				 * in adt style return the value fetched from the statement
				 */
				return (return_valuea);

			}

			finally {

				/*
				 * in clob or varray style the rpi data follows the result in the stream
				 */
				if (doClob || doVarray) {
					// The rpi data follows the result, so it is read only after the float has been
					// consumed.
					rpi = ExtraStuffHelper.SQL2Java(this, ins, getRpcProperties());
				}

				if (getRpcProperties().isRpcTiming()) {
					long exprs = System.currentTimeMillis();

					/* record prepare, execution and response processing times */
					if (rpi!=null) {
						// Example: begin 1000, prpv2 1004, exend 1030, exprs 1032 give 4 ms
						// prepare, 26 ms execution and 2 ms response processing.
						rpi.addTimingResult(prpv2 - begin, exend - prpv2, exprs - exend);
					}

				}

				/*
				 * close the out stream if there is one
				 */
				try {
					if (ins != null) {
						ins.close();
					}
				} catch (Exception ex2) {
				}

			}
		} catch (Throwable undeclared) {
			// Every throwable, declared or not, passes through rethrow$.
			throw rethrow$(undeclared);
		}
	}

}
