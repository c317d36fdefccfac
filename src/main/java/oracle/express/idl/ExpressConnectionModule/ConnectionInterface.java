/*
 * Declares the calls a client makes on one server connection: typed evaluation of expressions,
 * execution of commands, opening and describing databases, and sharing or closing the session. The
 * evaluate methods all take the expression, a BooleanHolder out-parameter and an int of flags, and
 * they differ only in the Java type they return. Along with executeCommand, they are the only
 * calls here that also declare SQLException.
 */
package oracle.express.idl.ExpressConnectionModule;

import java.sql.SQLException;

import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressModule.RemoteObjectClosedException;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedException;
import oracle.express.idl.util.BooleanHolder;

/**
 * A connection to the server: it evaluates expressions, executes commands and opens databases.
 */
public interface ConnectionInterface
{
    /**
     * close declares only ExpressException, not RemoteObjectClosedException.
     */
    void close() throws ExpressException;

    boolean evaluateBooleanExpression(String expression, BooleanHolder isNA, int flags)
        throws SQLException, RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException;

    java.util.Date evaluateDate2Expression(String expression, BooleanHolder isNA, int flags)
        throws SQLException, RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException;

    int evaluateDateExpression(String expression, BooleanHolder isNA, int flags)
        throws SQLException, RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException;

    double evaluateDecimalExpression(String expression, BooleanHolder isNA, int flags)
        throws SQLException, RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException;

    int evaluateIntegerExpression(String expression, BooleanHolder isNA, int flags)
        throws SQLException, RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException;

    float evaluateShortDecimalExpression(String expression, BooleanHolder isNA, int flags)
        throws SQLException, RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException;

    short evaluateShortIntegerExpression(String expression, BooleanHolder isNA, int flags)
        throws SQLException, RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException;

    String evaluateStringExpression(String expression, BooleanHolder isNA, int flags)
        throws SQLException, RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException;

    String[] evaluateStringListExpression(String expression, BooleanHolder isNA, int flags)
        throws SQLException, RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException;

    /**
     * Returns the command's output as a String, which Example prints next to the text "row(s)".
     */
    String executeCommand(String command, int flags)
        throws SQLException, RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException;

    ConnectionParameterInfoStruct[] getConnectionParameterInfo(String name, PropertyStruct[] properties)
        throws ExpressException, RemoteObjectClosedException;

    String getConnectionStatistics() throws ExpressException, RemoteObjectClosedException;

    ConnectionStruct getConnectionStruct() throws ExpressException, RemoteObjectClosedException;

    /**
     * Example casts the result to DatabaseInterfaceStub to build a metadata stub on the same
     * handle.
     */
    DatabaseInterface getDefaultDatabase() throws ExpressException, RemoteObjectClosedException;

    String getModuleEVersion(String module) throws ExpressException, RemoteObjectClosedException;

    boolean hasBeenShared() throws ExpressException, RemoteObjectClosedException;

    /**
     * Of all the calls here, only this, respond and the server's connect can raise
     * RemoteAuthenticationException.
     */
    DatabaseInterface openDatabase(String name, PropertyStruct[] settings)
        throws RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException,
            RemoteAuthenticationException;

    /**
     * respond declares no RemoteObjectClosedException, unlike the other calls on the connection
     * except close.
     */
    void respond(String request)
        throws RemoteTaskInterruptedException, ExpressException, RemoteAuthenticationException;

    int shareSession() throws ExpressException, RemoteObjectClosedException;
}
