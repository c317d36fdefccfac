package oracle.express.idl.ExpressOlapiDataCursorModule;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressModule.ExpressExceptionHelper;
import oracle.express.idl.ExpressModule.InvalidMetadataException;
import oracle.express.idl.ExpressModule.InvalidMetadataExceptionHelper;
import oracle.express.idl.ExpressModule.RemoteObjectClosedException;
import oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedException;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedExceptionHelper;
import oracle.express.idl.ExpressOlapiDataSourceModule.UnmatchedInputsException;
import oracle.express.idl.ExpressOlapiDataSourceModule.UnmatchedInputsExceptionHelper;
import oracle.express.idl.jpubgen.GenCursorBlockStruct;
import oracle.express.idl.jpubgen.GenExpressException;
import oracle.express.idl.jpubgen.GenInvalidMetadataException;
import oracle.express.idl.jpubgen.GenOlapiException;
import oracle.express.idl.jpubgen.GenRemoteObjectClosedException;
import oracle.express.idl.jpubgen.GenRemoteSpecificationUpdateNe;
import oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept;
import oracle.express.idl.jpubgen.GenUnmatchedInputsException;
import oracle.express.idl.sqlcommon.SQLCursorBlockStruct;
import oracle.express.idl.sqlcommon.SQLExpressException;
import oracle.express.idl.sqlcommon.SQLOLAPIException;
import oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException;
import oracle.express.idl.sqlcommon.SQLRemoteSpecificationUpdateNe;
import oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept;
import oracle.express.idl.util.ClobStream;
import oracle.express.idl.util.ClobStreamHelper;
import oracle.express.idl.util.ExtraStuff;
import oracle.express.idl.util.ExtraStuffHelper;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiException;
import oracle.express.idl.util.OlapiExceptionHelper;
import oracle.express.idl.util.OlapiStreamable;
import oracle.express.idl.util.OlapiTracer;
import oracle.express.idl.util.VarrayStream;
import oracle.express.idl.util.WstringHelper;
import oracle.express.idl.util.WstringHolder;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleTypes;

/**
 * Forwards CursorManagerInterface calls to a PL/SQL package through JDBC callable statements. A
 * call takes one of three shapes. The classic shape is used for the exact server version
 * "ORAOLAP9.2.0.1.0" and passes SQL* struct types. The ADT shape passes Gen* struct types. The
 * streamed shape sends everything through one CLOB or varray stream and uses two bind parameters
 * instead of four.
 */
public class CursorManagerInterfaceStub extends InterfaceStub implements CursorManagerInterface
{
    public CursorBlockStruct fetchInitialBlocks(CursorValueUnion columns[]) throws RemoteTaskInterruptedException, RemoteSpecificationUpdateNeededException, ExpressException,
        RemoteObjectClosedException
    {
        OlapiTracer.enter(getPlsqlPackageName() + ".fetchInitialBlocks");
        Object error = null;
        Object adtRetVal = null;
        Object classicRetVal = null;
        CursorBlockStruct javaRetVal = null;

        OracleConnection conn = getOlapiConnection();
        OracleCallableStatement stmt = null;
        OlapiStreamable plios = null;
        ExtraStuff extraStuff = null;
        long startTime = 0, endTime, execStartTime = 0, execEndTime = 0;
        // RPC style 1 streams through a CLOB, style 2 through a varray
        boolean clob = this.isPostServerVsnnum("9.2.0.5.0") && (this.getRpcProperties().getRpcStyle() == 1);
        // The RPC style cannot be both 1 and 2, so clob and ibc are never both true. Every later
        // branch tests classic first, then neither streamed flag, then streamed, and packing and
        // unpacking must keep that same order.
        boolean ibc = (this.isPostServerVsnnum((short) 1, "9.2.0.5.1") || this.isPostServerVsnnum("10.1.0.3.0")) && (this.getRpcProperties().getRpcStyle() == 2);

        if (getRpcProperties().isRpcTiming())
            startTime = System.currentTimeMillis();

        /*
         * Invoke remote method
         */
        try
        {
            // The statement is registered in currentStmtMap under this connection only while the
            // lock is held. The finally block removes it again.
            synchronized (conn)
            {

                // Set up call statement
                if (!clob && !ibc)
                    stmt = (OracleCallableStatement) prepareCall("{ call ", ".fetchInitialBlocks(?, ?, ?, ?) }");
                else
                    stmt = (OracleCallableStatement) prepareCall("{ call ", ".fetchInitialBlocks(?, ?) }");

                // prepareCall returning null means this server has no such call. That case is
                // reported as NOT_SUPPORTED.
                if (stmt == null)
                    throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + this.getServerVsnnum());

                // Get and set up IN and OUT parameters
                if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
                {
                    OlapiTracer.log("identifying classic 92010 style");
                    ((OraclePreparedStatement) stmt).setNUMBER(1, this.getRemoteObjectPointer());
                    stmt.setObject(2, CursorValueUnionSequenceHelper.Java2SQL92010INARG(columns));
                    stmt.registerOutParameter(3, OracleTypes.STRUCT, "SYS.SQLCURSORBLOCKSTRUCT");
                    stmt.registerOutParameter(4, OracleTypes.STRUCT, "SYS.SQLOLAPIEXCEPTION");
                    currentStmtMap.put(conn, stmt);
                    // execute the Oracle statement and retrieve the results
                    if (getRpcProperties().isRpcTiming())
                        execStartTime = System.currentTimeMillis();
                    OlapiTracer.log("issuing stmt.executeUpdate");
                    stmt.executeUpdate();
                    OlapiTracer.log("checking results");
                    if (getRpcProperties().isRpcTiming())
                        execEndTime = System.currentTimeMillis();
                    error = stmt.getObject(4);
                    classicRetVal = stmt.getObject(3);
                } else if (!clob && !ibc)
                {
                    OlapiTracer.log("identifying adt style");
                    ((OraclePreparedStatement) stmt).setNUMBER(1, this.getRemoteObjectPointer());
                    stmt.setObject(2, CursorValueUnionSequenceHelper.Java2SQL(this, columns));
                    stmt.registerOutParameter(3, OracleTypes.STRUCT, "SYS.GENCURSORBLOCKSTRUCT");
                    stmt.registerOutParameter(4, OracleTypes.STRUCT, "SYS.GENOLAPIEXCEPTION");
                    currentStmtMap.put(conn, stmt);
                    // execute the Oracle statement and retrieve the results
                    if (getRpcProperties().isRpcTiming())
                        execStartTime = System.currentTimeMillis();
                    OlapiTracer.log("issuing stmt.executeUpdate");
                    stmt.executeUpdate();
                    OlapiTracer.log("checking results");
                    if (getRpcProperties().isRpcTiming())
                        execEndTime = System.currentTimeMillis();
                    error = stmt.getObject(4);
                    adtRetVal = stmt.getObject(3);
                    extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException) error, getRpcProperties());
                    // In the ADT shape the exception OUT struct also carries the extra data. When
                    // that data was read and the struct reports no exception, error is cleared so
                    // the result is unpacked instead of thrown.
                    if ((extraStuff != null) && ExtraStuffHelper.isNoException((GenOlapiException) error))
                        error = null;
                } else
                {
                    if (clob)
                    {
                        OlapiTracer.log("identifying clob style");
                        plios = new ClobStream(conn);
                    }
                    if (ibc)
                    {
                        OlapiTracer.log("identifying varray style");
                        plios = new VarrayStream();
                    }

                    // The order of writes is the wire format. The object handle goes first, then
                    // the columns, and the server reads them back in that order.
                    CursorManagerInterfaceHelper.Java2SQL(this, plios, this);
                    CursorValueUnionSequenceHelper.Java2SQL(this, plios, columns);

                    // The buffered data must be flushed before setParams binds the stream to the
                    // statement, or the call sends incomplete input.
                    plios.flush();

                    plios.setParams(stmt);
                    currentStmtMap.put(conn, stmt);
                    // execute the Oracle statement and retrieve the results
                    if (getRpcProperties().isRpcTiming())
                        execStartTime = System.currentTimeMillis();
                    OlapiTracer.log("issuing stmt.executeUpdate");
                    stmt.executeUpdate();
                    OlapiTracer.log("checking results");
                    if (getRpcProperties().isRpcTiming())
                        execEndTime = System.currentTimeMillis();
                    // The input stream is finished at this point. A new stream is opened over the
                    // statement's OUT parameters to read the reply.
                    plios.close();

                    if (clob)
                        plios = new ClobStream(stmt);
                    if (ibc)
                        plios = new VarrayStream(stmt);

                    // The reply is read in a fixed order: the exception header here, then the
                    // result, then the extra data in the second finally. Reordering these reads
                    // would misparse the stream.
                    error = OlapiExceptionHelper.SQL2JavaHelper(this, plios);
                }
            }
        } catch (Exception ex)
        {
            OlapiTracer.log(ex);
            if (plios != null)
                plios.close();
            // Oracle error 1013 (a cancelled call) becomes RemoteTaskInterruptedException. Every
            // other failure is wrapped in a new OlapiException, including the NOT_SUPPORTED
            // OlapiException thrown inside the try.
            if ((ex instanceof SQLException) && ((SQLException) ex).getErrorCode() == 1013)
                throw new RemoteTaskInterruptedException();
            throw new OlapiException(ex);
        } finally
        {
            try
            {
                // stmt is still null if preparing failed. The empty catch absorbs the resulting
                // exception, and in that case nothing was put into the map.
                stmt.close();
                currentStmtMap.remove(conn);
            } catch (Exception ex)
            {
            }
        }

        /*
         * Unpack the remote method results into java form and return it
         */
        try
        {
            // An error that matches none of the listed types still surfaces as a generic
            // OlapiException.
            if (error != null)
            {
                if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
                {
                    if (error instanceof SQLRemoteTaskInterruptedExcept)
                        throw RemoteTaskInterruptedExceptionHelper.SQL2Java92010((SQLRemoteTaskInterruptedExcept) error);
                    if (error instanceof SQLRemoteSpecificationUpdateNe)
                        throw RemoteSpecificationUpdateNeededExceptionHelper.SQL2Java92010((SQLRemoteSpecificationUpdateNe) error);
                    if (error instanceof SQLExpressException)
                        throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException) error);
                    if (error instanceof SQLRemoteObjectClosedException)
                        throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException) error);
                    if (error instanceof SQLOLAPIException)
                        throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException) error);
                } else if (!clob && !ibc)
                {
                    if (error instanceof GenRemoteTaskInterruptedExcept)
                        throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (GenRemoteTaskInterruptedExcept) error);
                    if (error instanceof GenRemoteSpecificationUpdateNe)
                        throw RemoteSpecificationUpdateNeededExceptionHelper.SQL2Java(this, (GenRemoteSpecificationUpdateNe) error);
                    if (error instanceof GenExpressException)
                        throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException) error);
                    if (error instanceof GenRemoteObjectClosedException)
                        throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException) error);
                    if (error instanceof GenOlapiException)
                        throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException) error);
                } else
                {
                    if (error instanceof RemoteTaskInterruptedException)
                        throw (RemoteTaskInterruptedException) error;
                    if (error instanceof RemoteSpecificationUpdateNeededException)
                        throw (RemoteSpecificationUpdateNeededException) error;
                    if (error instanceof ExpressException)
                        throw (ExpressException) error;
                    if (error instanceof RemoteObjectClosedException)
                        throw (RemoteObjectClosedException) error;
                    if (error instanceof OlapiException)
                        throw (OlapiException) error;
                }
                throw new OlapiException(error);
            }

            // The leave trace is written only on the success path. Thrown errors skip it.
            OlapiTracer.leave(getPlsqlPackageName() + ".fetchInitialBlocks");
            if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
                javaRetVal = CursorBlockStructHelper.SQL2Java92010((SQLCursorBlockStruct) classicRetVal);
            else if (!clob && !ibc)
                javaRetVal = CursorBlockStructHelper.SQL2Java(this, (GenCursorBlockStruct) adtRetVal);
            else
                javaRetVal = CursorBlockStructHelper.SQL2Java(this, plios);

            return (javaRetVal);
        } finally
        {
            // The streamed extra data is read here so that timing can be recorded even when a
            // remote exception was thrown above. This block is reached only when the call itself
            // returned, because the catch above always throws.
            if (clob || ibc)
                extraStuff = ExtraStuffHelper.SQL2Java(this, plios, getRpcProperties());
            if (getRpcProperties().isRpcTiming())
            {
                endTime = System.currentTimeMillis();
                if (extraStuff != null)
                    extraStuff.addTimingResult(execStartTime - startTime, execEndTime - execStartTime, endTime - execEndTime);
            }
            try
            {
                // Closing the reply stream is best effort, and failures are ignored so they cannot
                // hide the real result or exception.
                if (plios != null)
                    plios.close();
            } catch (Exception ex)
            {
            }
        }
    }

    /**
     * Generates SQL text for the input string stmt and stores it in sqlStmt.value. The statement
     * variable is named stmt2 so it does not shadow that parameter.
     */
    public void generateSQL(String stmt, WstringHolder sqlStmt) throws UnmatchedInputsException, RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException,
        InvalidMetadataException
    {
        OlapiTracer.enter(getPlsqlPackageName() + ".generateSQL");
        Object error = null;

        OracleConnection conn = getOlapiConnection();
        OracleCallableStatement stmt2 = null;
        OlapiStreamable plios = null;
        ExtraStuff extraStuff = null;
        long startTime = 0, endTime, execStartTime = 0, execEndTime = 0;
        // RPC style 1 streams through a CLOB, style 2 through a varray
        boolean clob = this.isPostServerVsnnum("9.2.0.5.0") && (this.getRpcProperties().getRpcStyle() == 1);
        boolean ibc = (this.isPostServerVsnnum((short) 1, "9.2.0.5.1") || this.isPostServerVsnnum("10.1.0.3.0")) && (this.getRpcProperties().getRpcStyle() == 2);

        if (getRpcProperties().isRpcTiming())
            startTime = System.currentTimeMillis();

        /*
         * Invoke remote method
         */
        try
        {
            synchronized (conn)
            {

                // Set up call statement
                if (!clob && !ibc)
                    stmt2 = (OracleCallableStatement) prepareCall("{ call ", ".generateSQL(?, ?, ?, ?) }");
                else
                    stmt2 = (OracleCallableStatement) prepareCall("{ call ", ".generateSQL(?, ?) }");

                if (stmt2 == null)
                    throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + this.getServerVsnnum());

                // Get and set up IN and OUT parameters
                if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
                {
                    OlapiTracer.log("identifying classic 92010 style");
                    ((OraclePreparedStatement) stmt2).setNUMBER(1, this.getRemoteObjectPointer());
                    // The classic server never supports this call. This exception is caught by the
                    // catch below and rethrown wrapped in a new OlapiException.
                    throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + this.getServerVsnnum());
                } else if (!clob && !ibc)
                {
                    OlapiTracer.log("identifying adt style");
                    ((OraclePreparedStatement) stmt2).setNUMBER(1, this.getRemoteObjectPointer());
                    stmt2.setString(2, WstringHelper.Java2SQL(this, stmt));
                    stmt2.registerOutParameter(3, OracleTypes.CLOB);
                    stmt2.registerOutParameter(4, OracleTypes.STRUCT, "SYS.GENOLAPIEXCEPTION");
                    currentStmtMap.put(conn, stmt2);
                    // execute the Oracle statement and retrieve the results
                    if (getRpcProperties().isRpcTiming())
                        execStartTime = System.currentTimeMillis();
                    OlapiTracer.log("issuing stmt.executeUpdate");
                    stmt2.executeUpdate();
                    OlapiTracer.log("checking results");
                    if (getRpcProperties().isRpcTiming())
                        execEndTime = System.currentTimeMillis();
                    // In the ADT shape the CLOB result is stored before the error is checked. The
                    // holder can therefore already be filled when a remote exception is thrown
                    // afterwards.
                    sqlStmt.value = ClobStreamHelper.SQL2Java(this, stmt2.getCLOB(3));
                    error = stmt2.getObject(4);
                    extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException) error, getRpcProperties());
                    if ((extraStuff != null) && ExtraStuffHelper.isNoException((GenOlapiException) error))
                        error = null;
                } else
                {
                    if (clob)
                    {
                        OlapiTracer.log("identifying clob style");
                        plios = new ClobStream(conn);
                    }
                    if (ibc)
                    {
                        OlapiTracer.log("identifying varray style");
                        plios = new VarrayStream();
                    }

                    // The object handle is written first, then the input string, matching the
                    // order the server reads.
                    CursorManagerInterfaceHelper.Java2SQL(this, plios, this);
                    WstringHelper.Java2SQL(this, plios, stmt);

                    plios.flush();

                    plios.setParams(stmt2);
                    currentStmtMap.put(conn, stmt2);
                    // execute the Oracle statement and retrieve the results
                    if (getRpcProperties().isRpcTiming())
                        execStartTime = System.currentTimeMillis();
                    OlapiTracer.log("issuing stmt.executeUpdate");
                    stmt2.executeUpdate();
                    OlapiTracer.log("checking results");
                    if (getRpcProperties().isRpcTiming())
                        execEndTime = System.currentTimeMillis();
                    plios.close();

                    if (clob)
                        plios = new ClobStream(stmt2);
                    if (ibc)
                        plios = new VarrayStream(stmt2);

                    error = OlapiExceptionHelper.SQL2JavaHelper(this, plios);
                    // In the streamed shape the holder is filled only when no exception was
                    // reported, because the result follows the exception header in the stream.
                    if (error == null)
                        sqlStmt.value = WstringHelper.SQL2Java(this, plios);
                }
            }
        } catch (Exception ex)
        {
            OlapiTracer.log(ex);
            if (plios != null)
                plios.close();
            if ((ex instanceof SQLException) && ((SQLException) ex).getErrorCode() == 1013)
                throw new RemoteTaskInterruptedException();
            // Like the call above, a cancel with error code 1013 maps to
            // RemoteTaskInterruptedException, and everything else is wrapped in OlapiException.
            throw new OlapiException(ex);
        } finally
        {
            try
            {
                stmt2.close();
                currentStmtMap.remove(conn);
            } catch (Exception ex)
            {
            }
        }

        /*
         * Check the remote method results for errors
         */
        try
        {
            if (error != null)
            {
                if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
                {
                    if (error instanceof SQLOLAPIException)
                        throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException) error);
                } else if (!clob && !ibc)
                {
                    if (error instanceof GenUnmatchedInputsException)
                        throw UnmatchedInputsExceptionHelper.SQL2Java(this, (GenUnmatchedInputsException) error);
                    if (error instanceof GenRemoteTaskInterruptedExcept)
                        throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (GenRemoteTaskInterruptedExcept) error);
                    if (error instanceof GenExpressException)
                        throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException) error);
                    if (error instanceof GenRemoteObjectClosedException)
                        throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException) error);
                    if (error instanceof GenInvalidMetadataException)
                        throw InvalidMetadataExceptionHelper.SQL2Java(this, (GenInvalidMetadataException) error);
                    if (error instanceof GenOlapiException)
                        throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException) error);
                } else
                {
                    if (error instanceof UnmatchedInputsException)
                        throw (UnmatchedInputsException) error;
                    if (error instanceof RemoteTaskInterruptedException)
                        throw (RemoteTaskInterruptedException) error;
                    if (error instanceof ExpressException)
                        throw (ExpressException) error;
                    if (error instanceof RemoteObjectClosedException)
                        throw (RemoteObjectClosedException) error;
                    if (error instanceof InvalidMetadataException)
                        throw (InvalidMetadataException) error;
                    if (error instanceof OlapiException)
                        throw (OlapiException) error;
                }
                // An error of any unmatched type falls through to a generic OlapiException.
                throw new OlapiException(error);
            }

            OlapiTracer.leave(getPlsqlPackageName() + ".generateSQL");
        } finally
        {
            // As in fetchInitialBlocks, the extra data is read from the reply stream after
            // everything else. This happens even when a remote exception is being thrown.
            if (clob || ibc)
                extraStuff = ExtraStuffHelper.SQL2Java(this, plios, getRpcProperties());
            if (getRpcProperties().isRpcTiming())
            {
                endTime = System.currentTimeMillis();
                if (extraStuff != null)
                    extraStuff.addTimingResult(execStartTime - startTime, execEndTime - execStartTime, endTime - execEndTime);
            }
            try
            {
                if (plios != null)
                    plios.close();
            } catch (Exception ex)
            {
            }

        }
    }
}
