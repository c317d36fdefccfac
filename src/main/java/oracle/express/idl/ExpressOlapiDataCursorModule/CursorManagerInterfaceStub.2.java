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
import oracle.express.idl.jpubgen.GenCursorBlock2Struct;
import oracle.express.idl.jpubgen.GenExpressException;
import oracle.express.idl.jpubgen.GenInvalidIndexSpecificationEx;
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
import oracle.sql.ARRAY;

/**
 * Client-side stub that runs fetch2BlocksAndSpecifiers as a stored-procedure call on the
 * connection from getOlapiConnection().
 */
public class CursorManagerInterfaceStub extends InterfaceStub implements CursorManagerInterface {
	/**
	 * Fills query2structHolder and query_specsHolder and returns the server's int. Server errors
	 * are rethrown as the declared exceptions; other failures are wrapped in OlapiException.
	 */
	public int fetch2BlocksAndSpecifiers(
		int num_records,
		int[] marks,
		long[] offsets,
		CursorValue2Union[] cursor_values,
		CursorBlock2StructHolder query2structHolder,
		CursorSpecifierSequenceHolder query_specsHolder)
		throws RemoteTaskInterruptedException,
		RemoteSpecificationUpdateNeededException,
		ExpressException,
		RemoteObjectClosedException,
		InvalidIndexSpecificationException {
		try {

		OlapiTracer.enter(getPlsqlPackageName() + ".fetch2BlocksAndSpecifiers");

		int cursorBlock2StructcursorSpecifierSequenceRetVal = 0;
		int theReturn = 0;

		java.lang.Object theException = null;
		java.lang.Object cursorBlock2StructcursorSpecifierSequenceRetCode = null;

		//The connection
		OracleConnection dbConn = getOlapiConnection();
		//The statement
		OracleCallableStatement stmt = null;
		OlapiStreamable strm = null;
		ExtraStuff timingStuff = null;
		long startMillis = 0;
		long execTimeMillis1 = 0; // time just before executing the statement
		long execTimeMillis2 = 0; // time just after executing the statement

		// Clob streaming needs a server after 9.2.0.5.0 and RPC style 1. Varray streaming needs
		// RPC style 2. Any other combination falls back to binding ADT parameters.
		final boolean doClobStreaming =
			(isPostServerVsnnum("9.2.0.5.0") &&
			 getRpcProperties().getRpcStyle() == 1);

		final boolean doVarrayStreaming =
			((isPostServerVsnnum((short)1,"9.2.0.5.1") ||
			  isPostServerVsnnum("10.1.0.3.0"))&&
			 getRpcProperties().getRpcStyle() == 2);
		if (getRpcProperties().isRpcTiming()) {
			startMillis = System.currentTimeMillis();
		}		try {
			synchronized (dbConn) {
				//Prepare our call
				if (doClobStreaming || doVarrayStreaming) {
					// Both streaming styles pass everything through the two placeholders that
					// strm.setParams fills. ADT style binds each value to one of nine
					// placeholders.
					stmt =
						(OracleCallableStatement) prepareCall(
							"{ call ",
							".fetch2BlocksAndSpecifiers(?, ?) }");
				} else {
					stmt =
						(OracleCallableStatement) prepareCall(
							"{ call ",
							".fetch2BlocksAndSpecifiers(?, ?, ?, ?, ?, ?, ?, ?, ?) }");
				}
				if (stmt == null) {
					throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
				}
				// A 9.2.0.1.0 server always ends in NOT_SUPPORTED, even though the object pointer
				// is bound first.
				if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
					OlapiTracer.log("identifying classic 92010 style");
					stmt.setNUMBER(1, getRemoteObjectPointer());
					throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());

				}
				else if (doClobStreaming || doVarrayStreaming) {

					if (doClobStreaming) {
						OlapiTracer.log("identifying clob style");
						strm = new ClobStream(dbConn);
					}
					if (doVarrayStreaming) {
						OlapiTracer.log("identifying varray style");
						strm = new VarrayStream();
					}

					// The stream is positional: the target object, num_records, marks, offsets and
					// cursor_values are written in this order.
					CursorManagerInterfaceHelper.Java2SQL(
						this,
						strm,
						this);

					IntegerHelper.Java2SQL(
						this,
						strm,
						num_records);

					LongSequenceHelper.Java2SQL(
						this,
						strm,
						marks);

					LongLongSequenceHelper.Java2SQL(
						this,
						strm,
						offsets);

					CursorValue2UnionSequenceHelper.Java2SQL(
						this,
						strm,
						cursor_values);
					// Flush before setParams so all buffered arguments are bound to the statement.
					strm.flush();


					strm.setParams(stmt);
					// The entry is removed in the outer finally once the statement is closed.
					InterfaceStub.currentStmtMap.put(
							dbConn,
							stmt);

					if (getRpcProperties().isRpcTiming()) {
						execTimeMillis1 = System.currentTimeMillis();
					}

					OlapiTracer.log("issuing stmt.executeUpdate");
					stmt.executeUpdate();
					OlapiTracer.log("checking results");

					if (getRpcProperties().isRpcTiming()) {
						execTimeMillis2 = System.currentTimeMillis();
					}
					// Close the outbound stream, then reopen one over the statement's results to
					// read the reply.
					strm.close();
					if (doClobStreaming) {
						strm = new ClobStream(stmt);
					}
					if (doVarrayStreaming) {
						strm = new VarrayStream(stmt);
					}

					// The reply is read in this order: exception, cursor block, specifiers, then
					// the int return value and timing data further below. When an exception is
					// present, the holders are left untouched.
					theException = OlapiExceptionHelper.SQL2JavaHelper(this,strm);

					if (theException == null) {
						query2structHolder.value = CursorBlock2StructHelper.SQL2Java(this,strm);
						query_specsHolder.value = CursorSpecifierSequenceHelper.SQL2Java(this,strm);

					}
				} else {

					// ADT style: parameters are bound directly on the statement.
					OlapiTracer.log("identifying adt style");
					stmt.setNUMBER(1, getRemoteObjectPointer());
					stmt.setInt(2, num_records);
					stmt.setObject(3, LongSequenceHelper.Java2SQL(this, marks));
					stmt.setObject(4, LongLongSequenceHelper.Java2SQL(this, offsets));
					stmt.setObject(5, CursorValue2UnionSequenceHelper.Java2SQL(this, cursor_values));
					stmt.registerOutParameter(6, java.sql.Types.STRUCT, "SYS.GENCURSORBLOCK2STRUCT");
					stmt.registerOutParameter(7, java.sql.Types.ARRAY, "SYS.GENCURSORSPECIFIERSEQUENCE");
					// register the int out param.
					stmt.registerOutParameter(8, java.sql.Types.INTEGER);
					stmt.registerOutParameter(9, java.sql.Types.STRUCT, "SYS.GENOLAPIEXCEPTION");
					InterfaceStub.currentStmtMap.put(
							dbConn,
							stmt);

					if (getRpcProperties().isRpcTiming()) {
						execTimeMillis1 = System.currentTimeMillis();
					}
					OlapiTracer.log("issuing stmt.executeUpdate");
					stmt.executeUpdate();
					OlapiTracer.log("checking results");
					if (getRpcProperties().isRpcTiming()) {
						execTimeMillis2 = System.currentTimeMillis();
					}
					// read the cursor block into our holder
					query2structHolder.value = CursorBlock2StructHelper.SQL2Java(this,(GenCursorBlock2Struct)stmt.getObject(6));
					// read the specs out into our holder
					query_specsHolder.value = CursorSpecifierSequenceHelper.SQL2Java(this,(java.lang.Object[])((ARRAY)stmt.getObject(7)).getArray());
					// read the exception
					theException = stmt.getObject(9);
					// get the int return value
					theReturn = stmt.getInt(8);
					// In ADT style the timing data travels inside the exception out parameter. A
					// "no exception" marker carrying timing data is cleared so it is not thrown.
					timingStuff = ExtraStuffHelper.SQL2Java(this,(GenOlapiException)theException,getRpcProperties());	
					if (timingStuff != null && ExtraStuffHelper.isNoException((GenOlapiException)theException)) {
						theException = null;
					}

				}
			}
		} // across the stub/skel wire exception handling block
		catch (Exception e) {

			OlapiTracer.log(e);

			if (strm != null) {
				strm.close();
			}

			// ORA-01013: the call was cancelled
			if ((e instanceof SQLException) &&
				((SQLException) e).getErrorCode() == 1013) {
				// ORA-01013 means the call was cancelled, so it maps to the task-interrupted
				// exception rather than a generic wrapper.
				throw new RemoteTaskInterruptedException();
			}

			// wrap anything else in an OlapiException
			throw new OlapiException(e);

		}
		finally {
			// stmt is null if prepareCall threw. The resulting exception is swallowed here,
			// together with any close failure.
			try {
				stmt.close();
				InterfaceStub.currentStmtMap.remove(dbConn);
			} catch (Exception ex) {
				// ignored: the statement may never have been prepared
			}
		}

		int returnMe = 0; // the default value

		try {
			if ( theException != null ) {
				// some server-side exception occured

				if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {

					// classic 92010 style exception
					if (theException instanceof SQLOLAPIException) {
						throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)theException);
					}

				} else {

					// Streaming styles deserialize Java exception objects directly. ADT style
					// returns Gen* structs that the helpers convert.
					if (doClobStreaming || doVarrayStreaming) {
						if (theException instanceof RemoteTaskInterruptedException) {
							throw (RemoteTaskInterruptedException) theException;
						}
						if (theException instanceof RemoteSpecificationUpdateNeededException) {
							throw (RemoteSpecificationUpdateNeededException) theException;
						}
						if (theException instanceof ExpressException) {
							throw (ExpressException) theException;
						}
						if (theException instanceof RemoteObjectClosedException) {
							throw (RemoteObjectClosedException) theException;
						}
						if (theException instanceof InvalidIndexSpecificationException) {
							throw (InvalidIndexSpecificationException) theException;
						}
						if (theException instanceof OlapiException) {
							throw (OlapiException) theException;
						}

					} else {
						if (theException instanceof GenRemoteTaskInterruptedExcept) {
							throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this,(GenRemoteTaskInterruptedExcept) theException);
						}
						if (theException instanceof GenRemoteSpecificationUpdateNe) {
							throw RemoteSpecificationUpdateNeededExceptionHelper.SQL2Java(this,(GenRemoteSpecificationUpdateNe) theException);
						}
						if (theException instanceof GenExpressException) {
							throw ExpressExceptionHelper.SQL2Java(this,(GenExpressException) theException);
						}
						if (theException instanceof GenRemoteObjectClosedException) {
							throw RemoteObjectClosedExceptionHelper.SQL2Java(this,(GenRemoteObjectClosedException) theException);
						}
						if (theException instanceof GenInvalidIndexSpecificationEx) {
							throw InvalidIndexSpecificationExceptionHelper.SQL2Java(this,(GenInvalidIndexSpecificationEx) theException);
						}
						if (theException instanceof GenOlapiException) {
							throw OlapiExceptionHelper.SQL2Java(this,(GenOlapiException) theException);
						}
					}

				}
				// A server exception of any type not matched above is wrapped.
				throw new OlapiException(theException);
			}

			// Only reached when no server exception was raised.
			OlapiTracer.leave(getPlsqlPackageName() + ".fetch2BlocksAndSpecifiers");

			if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
				throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
			}

			// In streaming style the return value follows the specifiers in the stream.
			if (doClobStreaming || doVarrayStreaming) {
				returnMe = IntegerHelper.SQL2Java(this,strm);
			} else {
				// non-streaming: the return value came back as out parameter 8
				returnMe = theReturn;
			}
		} finally {
			// This runs even while a server exception is propagating.
			if (doClobStreaming || doVarrayStreaming) {
				timingStuff = ExtraStuffHelper.SQL2Java(this,strm,getRpcProperties());
			}

			// Example: start 1000, before exec 1004, after exec 1050, now 1053 gives pack 4, exec
			// 46 and unpack 3 milliseconds.
			if (getRpcProperties().isRpcTiming()) {
				long startMillis2 = System.currentTimeMillis();
				if (timingStuff != null) {
					timingStuff.addTimingResult(
						execTimeMillis1 - startMillis, // pack
						execTimeMillis2 - execTimeMillis1, // exec
						startMillis2 - execTimeMillis2); // unpack
				}
			}

			// strm may already have been closed above, so close errors are ignored.
			try {
				if (strm != null) {
					strm.close();
				}
			} catch (Exception hohum) {
				// do nothing
			}
		}

		return returnMe;
		} catch (Throwable undeclared) {
			// Every Throwable escaping the method, declared or not, passes through rethrow$.
			throw rethrow$(undeclared);
		}
	}
}
