/*
 * Calls server-side procedures for a remote object, identified by getRemoteObjectPointer(), over a
 * JDBC connection, and turns their out-parameters back into Java results or exceptions. Each
 * public method first computes two style flags from the server version and the RPC properties. It
 * then takes one of three paths: the classic path for the server version string
 * "ORAOLAP9.2.0.1.0"; an ADT path with one typed placeholder per argument; or a stream path, where
 * a ClobStream or VarrayStream carries every argument and result through two placeholders. All
 * statement work happens while holding the connection's monitor, and the statement is listed in
 * InterfaceStub.currentStmtMap only while it runs. Errors come back as out-parameter objects and
 * are mapped to the declared exception types in a second phase, after the statement is closed,
 * with optional timing attached through ExtraStuff.
 */
package oracle.express.idl.ExpressMdmModule;

import java.sql.SQLException;
import java.sql.Types;

import oracle.express.idl.ExpressConnectionModule.DatabaseInterfaceStub;
import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressModule.ExpressExceptionHelper;
import oracle.express.idl.ExpressModule.RemoteObjectClosedException;
import oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedException;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedExceptionHelper;
import oracle.express.idl.ExpressModule.WstringSequenceHelper;
import oracle.express.idl.jpubgen.GenExpressException;
import oracle.express.idl.jpubgen.GenOlapiException;
import oracle.express.idl.jpubgen.GenRemoteObjectClosedException;
import oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept;
import oracle.express.idl.sqlcommon.SQLExpressException;
import oracle.express.idl.sqlcommon.SQLOLAPIException;
import oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException;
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
import oracle.express.idl.util.RpcProperties;
import oracle.express.idl.util.VarrayStream;
import oracle.express.idl.util.WstringHelper;
import oracle.express.idl.util.WstringHolder;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.sql.ARRAY;
import oracle.sql.NUMBER;

/**
 * Binds each call of MetadataProviderInterface to a procedure of the same name in the package
 * given by getPlsqlPackageName(). The class declares no fields, so all connection, version and RPC
 * settings come from DatabaseInterfaceStub.
 */
public class MetadataProviderInterfaceStub extends DatabaseInterfaceStub
  implements MetadataProviderInterface
{
  /**
   * Returns the remote object's ID string by calling the package's getID procedure. No argument
   * besides the object itself is sent, so the stream path writes only the stub before executing.
   */
  public String getID() throws ExpressException, RemoteObjectClosedException
  {
    // Tracing brackets the call: enter runs here, but leave runs only on the success return, so a
    // failing call has no matching leave entry.
    OlapiTracer.enter(new StringBuffer().append(this.getPlsqlPackageName()).append(".getID").toString());

    // Each path stores its result in its own variable: adtResult, classicResult, or the stream
    // itself. The second phase picks the one that matches the path taken in the first phase.
    String adtResult = null;
    // Holds the server's error object for the path taken. A null value after the first phase means
    // success.
    Object error = null;
    String classicResult = null;

    OracleConnection connection = getOlapiConnection();
    OracleCallableStatement statement = null;
    OlapiStreamable streamable = null;

    // Extra server information. The ADT path fills it from the error struct, and the stream path
    // fills it from the stream in the final finally block. It stays null in the classic path, so
    // no timing is ever recorded there.
    ExtraStuff extraStuff = null;
    // Timestamps for the three timing phases. They stay 0 unless RPC timing is on.
    long startTime = 0L;
    long executeStart = 0L;
    long executeEnd = 0L;

    // RPC marshalling style: clob stream, varray stream, or plain ADT parameters when both are 0
    int clobStyle = ((!isPostServerVsnnum("9.2.0.5.0")) || (getRpcProperties().getRpcStyle() != 1)) ? 0 : 1;
    // Example: if isPostServerVsnnum("9.2.0.5.0") is true and the RPC style is 1, clobStyle is 1
    // and varrayStyle is 0 because the style is not 2. With style 0, both flags are 0 and the ADT
    // path runs. One flag needs style 1 and the other needs style 2, so a single style value sets
    // at most one of them.
    int varrayStyle = ((!((isPostServerVsnnum((short) 1, "9.2.0.5.1")) || (isPostServerVsnnum("10.1.0.3.0")))) || (getRpcProperties().getRpcStyle() != 2)) ? 0 : 1;

    // Starts the first timing phase, which covers preparing and binding the call.
    if (getRpcProperties().isRpcTiming()) {
      startTime = System.currentTimeMillis();
    }

    try
    {
      // Locking the connection keeps the preparation, binding, execution and result reads of this
      // call together against any other call that locks the same connection object.
      synchronized (connection) {
        // The placeholder count depends only on the flags. The ADT form has three (object, ID,
        // error), and either stream form has two. The classic branch below binds three parameters,
        // so it relies on the three-placeholder form.
        if ((clobStyle == 0) && (varrayStyle == 0))
          statement = prepareCall("{ call ", ".getID(?, ?, ?) }");
        else {
          statement = prepareCall("{ call ", ".getID(?, ?) }");
        }
        // A null statement from prepareCall is reported as NOT_SUPPORTED together with the server
        // version. Because it is thrown inside the try, the catch block rethrows it wrapped in a
        // new OlapiException.
        if (statement == null) {
          throw new OlapiException("NOT_SUPPORTED", new StringBuffer().append("Not supported by server version ").append(getServerVsnnum()).toString());
        }

        // The classic version string is tested before the style flags, so that server always takes
        // this branch, whatever the flags hold.
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          OlapiTracer.log("identifying classic 92010 style");

          // Parameter 1 identifies the server-side object by its remote pointer, in each path that
          // binds parameters directly.
          statement.setNUMBER(1, getRemoteObjectPointer());
          // The ID comes back as a plain string.
          statement.registerOutParameter(2, Types.CHAR);
          // The error comes back as a server object type, or null
          // when there is no error.
          statement.registerOutParameter(3, Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");

          // Lists this statement as the one running on the connection just before execution. The
          // outer finally block removes the same pair whether execution succeeds or fails.
          InterfaceStub.currentStmtMap.put(connection, statement);

          if (getRpcProperties().isRpcTiming()) {
            executeStart = System.currentTimeMillis();
          }

          OlapiTracer.log("issuing stmt.executeUpdate");

          // A SQLException here skips all result reading and goes straight to the catch block,
          // leaving error and the results null.
          statement.executeUpdate();

          OlapiTracer.log("checking results");

          if (getRpcProperties().isRpcTiming()) {
            executeEnd = System.currentTimeMillis();
          }

          // The error and the ID are read here, before the finally block closes the statement.
          error = statement.getObject(3);
          classicResult = (String)statement.getObject(2);
        }
        else if ((clobStyle == 0) && (varrayStyle == 0))
        {
          OlapiTracer.log("identifying adt style");

          statement.setNUMBER(1, getRemoteObjectPointer());
          statement.registerOutParameter(2, Types.CHAR);
          // The ADT error struct can also carry extra information, so it is read even when the
          // call succeeds.
          statement.registerOutParameter(3, Types.STRUCT, "SYS.GENOLAPIEXCEPTION");

          InterfaceStub.currentStmtMap.put(connection, statement);

          if (getRpcProperties().isRpcTiming()) {
            executeStart = System.currentTimeMillis();
          }

          OlapiTracer.log("issuing stmt.executeUpdate");

          statement.executeUpdate();

          OlapiTracer.log("checking results");

          if (getRpcProperties().isRpcTiming()) {
            executeEnd = System.currentTimeMillis();
          }

          error = statement.getObject(3);
          adtResult = (String)statement.getObject(2);
          // ExtraStuff is decoded from the error struct. Error is cleared only when that info
          // exists and the struct reports no exception. Example: a non-null struct that carries
          // extra info but no exception leaves extraStuff set and error null, so the ID is
          // returned.
          extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException)error, getRpcProperties());
          if ((extraStuff != null) && (ExtraStuffHelper.isNoException((GenOlapiException)error))) {
            error = null;
          }
        }
        else {
          // Only one of these two ifs runs, because this branch is reached only with a flag set
          // and one style value sets at most one flag.
          if (clobStyle != 0) {
            OlapiTracer.log("identifying clob style");
            streamable = new ClobStream(connection);
          }
          if (varrayStyle != 0) {
            OlapiTracer.log("identifying varray style");
            streamable = new VarrayStream();
          }
          // Writes the stub itself into the stream as the first argument. getID sends nothing
          // else.
          MetadataProviderInterfaceHelper.Java2SQL(this, streamable, this);

          // Flushes the written arguments, then binds the stream to the statement's two
          // placeholders.
          streamable.flush();
          streamable.setParams(statement);

          InterfaceStub.currentStmtMap.put(connection, statement);

          if (getRpcProperties().isRpcTiming()) {
            executeStart = System.currentTimeMillis();
          }

          OlapiTracer.log("issuing stmt.executeUpdate");

          statement.executeUpdate();

          OlapiTracer.log("checking results");

          if (getRpcProperties().isRpcTiming()) {
            executeEnd = System.currentTimeMillis();
          }

          // The input stream is closed once execution finishes. Outputs are read through a new
          // stream of the same kind, built from the executed statement.
          streamable.close();

          if (clobStyle != 0) {
            streamable = new ClobStream(statement);
          }
          if (varrayStyle != 0) {
            streamable = new VarrayStream(statement);
          }
          // The error is decoded from the output stream first. The result stays in the stream
          // until the second phase reads it.
          error = OlapiExceptionHelper.SQL2JavaHelper(this, streamable);
        }
      }
    }
    catch (Exception e) {
      // Every exception from the first phase is logged here, the stream is closed, and the
      // exception is rethrown wrapped in OlapiException. That includes the NOT_SUPPORTED ones
      // thrown above. getID has no cancellation check, unlike the other methods.
      OlapiTracer.log(e);
      if (streamable != null) {
        streamable.close();
      }
      throw new OlapiException(e);
    } finally {
      try {
        // Runs on every exit from the first phase. If statement is still null, the close call
        // throws and the empty catch absorbs it.
        InterfaceStub.currentStmtMap.remove(connection, statement);
        statement.close();
      } catch (Exception ignored) {
      }
    }
    // Second phase: turns the stored result into the return value, or the stored error into a
    // thrown exception, after the statement is already closed.
    try {
      if (error == null) {
        OlapiTracer.leave(new StringBuffer().append(this.getPlsqlPackageName()).append(".getID").toString());
        // The decoder must match the first-phase path, so the same tests are repeated here in the
        // same order: classic version first, then both flags zero, else the stream.
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
          return WstringHelper.SQL2Java92010(classicResult);
        }
        if ((clobStyle == 0) && (varrayStyle == 0)) {
          return WstringHelper.SQL2Java(this, adtResult);
        }
        return WstringHelper.SQL2Java(this, streamable);
      }

      // Classic errors are SQL* structs converted by the SQL2Java92010 helpers. ADT errors are
      // Gen* structs converted with this stub as context. Stream errors are already Java
      // exceptions and are rethrown as they are. Anything that matches none of these falls through
      // to the generic OlapiException.
      if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
        if ((error instanceof SQLExpressException))
          throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)error);
        if ((error instanceof SQLRemoteObjectClosedException))
          throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException)error);
        if ((error instanceof SQLOLAPIException)) {
          throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)error);
        }
      }
      else if ((clobStyle == 0) && (varrayStyle == 0)) {
        if ((error instanceof GenExpressException))
          throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)error);
        if ((error instanceof GenRemoteObjectClosedException))
          throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException)error);
        if ((error instanceof GenOlapiException)) {
          throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)error);
        }
      }
      else {
        if ((error instanceof ExpressException))
          throw ((ExpressException)error);
        if ((error instanceof RemoteObjectClosedException))
          throw ((RemoteObjectClosedException)error);
        if ((error instanceof OlapiException)) {
          throw ((OlapiException)error);
        }
      }
      // The finally block runs after the return expression above has been evaluated. In the stream
      // path, the result is therefore decoded from the stream before ExtraStuff is read from it
      // and before the stream is closed.
      throw new OlapiException(error); } finally { if ((clobStyle != 0) || (varrayStyle != 0))
        extraStuff = ExtraStuffHelper.SQL2Java(this, streamable, getRpcProperties());
      if (getRpcProperties().isRpcTiming()) {
        // Example: with startTime 1000, executeStart 1004, executeEnd 1050 and finishTime 1053,
        // the recorded phases are 4, 46 and 3 milliseconds.
        long finishTime = System.currentTimeMillis();
        if (extraStuff != null)
          extraStuff.addTimingResult(executeStart - startTime, executeEnd - executeStart, finishTime - executeEnd);
      }
      try
      {
        // Closes the stream last on every second-phase exit. Errors while closing are ignored, so
        // they cannot replace the returned value or the mapped exception.
        if (streamable != null)
          streamable.close();
      }
      catch (Exception ignored)
      {
      }
    }
  }

  /**
   * Fetches metadata for the given names into holder.value. The ADT path receives it as a CLOB
   * converted by ClobStreamHelper, and the stream path receives it as a string decoded by
   * WstringHelper. The classic server is rejected.
   */
  public void getMetadataCLOB(String[] names, WstringHolder holder) throws RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException
  {
    // Traced the same way as getID; leave is logged only on success.
    OlapiTracer.enter(new StringBuffer().append(this.getPlsqlPackageName()).append(".getMetadataCLOB").toString());

    Object error = null;

    OracleConnection connection = getOlapiConnection();
    OracleCallableStatement statement = null;
    OlapiStreamable streamable = null;

    ExtraStuff extraStuff = null;
    long startTime = 0L;
    long executeStart = 0L;
    long executeEnd = 0L;

    // RPC marshalling style: clob stream, varray stream, or plain ADT parameters when both are 0
    int clobStyle = ((!isPostServerVsnnum("9.2.0.5.0")) || (getRpcProperties().getRpcStyle() != 1)) ? 0 : 1;
    // Same flag rules as getID, so the same server and style give the same path here.
    int varrayStyle = ((!((isPostServerVsnnum((short) 1, "9.2.0.5.1")) || (isPostServerVsnnum("10.1.0.3.0")))) || (getRpcProperties().getRpcStyle() != 2)) ? 0 : 1;

    if (getRpcProperties().isRpcTiming()) {
      startTime = System.currentTimeMillis();
    }

    try
    {
      synchronized (connection) {
        // The ADT form has four placeholders: object, names, CLOB result and error.
        if ((clobStyle == 0) && (varrayStyle == 0))
          statement = prepareCall("{ call ", ".getMetadataCLOB(?, ?, ?, ?) }");
        else {
          statement = prepareCall("{ call ", ".getMetadataCLOB(?, ?) }");
        }
        if (statement == null) {
          throw new OlapiException("NOT_SUPPORTED", new StringBuffer().append("Not supported by server version ").append(getServerVsnnum()).toString());
        }

        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          OlapiTracer.log("identifying classic 92010 style");

          statement.setNUMBER(1, getRemoteObjectPointer());
          // On the classic server, the method binds the pointer and then always throws
          // NOT_SUPPORTED. Being inside the try, this reaches the caller wrapped by the catch
          // block.
          throw new OlapiException("NOT_SUPPORTED", new StringBuffer().append("Not supported by server version ").append(getServerVsnnum()).toString());
        }
        if ((clobStyle == 0) && (varrayStyle == 0))
        {
          OlapiTracer.log("identifying adt style");

          statement.setNUMBER(1, getRemoteObjectPointer());
          // The names array is converted to the server's string sequence type, with this stub as
          // context.
          statement.setObject(2, WstringSequenceHelper.Java2SQL(this, names));
          statement.registerOutParameter(3, Types.CLOB);
          statement.registerOutParameter(4, Types.STRUCT, "SYS.GENOLAPIEXCEPTION");

          InterfaceStub.currentStmtMap.put(connection, statement);

          if (getRpcProperties().isRpcTiming()) {
            executeStart = System.currentTimeMillis();
          }

          OlapiTracer.log("issuing stmt.executeUpdate");

          statement.executeUpdate();

          OlapiTracer.log("checking results");

          if (getRpcProperties().isRpcTiming()) {
            executeEnd = System.currentTimeMillis();
          }

          // holder.value is set before the error is examined. In the ADT path, the holder can
          // therefore be filled even when the call then throws. The CLOB is read while the
          // statement is still open.
          holder.value = ClobStreamHelper.SQL2Java(this, statement.getCLOB(3));
          error = statement.getObject(4);
          extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException)error, getRpcProperties());
          if ((extraStuff != null) && (ExtraStuffHelper.isNoException((GenOlapiException)error))) {
            error = null;
          }
        }
        else {
          if (clobStyle != 0) {
            OlapiTracer.log("identifying clob style");
            streamable = new ClobStream(connection);
          }
          if (varrayStyle != 0) {
            OlapiTracer.log("identifying varray style");
            streamable = new VarrayStream();
          }
          MetadataProviderInterfaceHelper.Java2SQL(this, streamable, this);
          // Names are written after the stub, following the argument order of the call.
          WstringSequenceHelper.Java2SQL(this, streamable, names);

          streamable.flush();
          streamable.setParams(statement);

          InterfaceStub.currentStmtMap.put(connection, statement);

          if (getRpcProperties().isRpcTiming()) {
            executeStart = System.currentTimeMillis();
          }

          OlapiTracer.log("issuing stmt.executeUpdate");

          statement.executeUpdate();

          OlapiTracer.log("checking results");

          if (getRpcProperties().isRpcTiming()) {
            executeEnd = System.currentTimeMillis();
          }

          streamable.close();

          if (clobStyle != 0) {
            streamable = new ClobStream(statement);
          }
          if (varrayStyle != 0) {
            streamable = new VarrayStream(statement);
          }
          error = OlapiExceptionHelper.SQL2JavaHelper(this, streamable);

          // In the stream path, holder.value is set only when no error was decoded, so a failed
          // call leaves the holder untouched.
          if (error == null)
            holder.value = WstringHelper.SQL2Java(this, streamable);
        }
      }
    }
    catch (Exception e) {
      OlapiTracer.log(e);
      if (streamable != null) {
        streamable.close();
      }
      // ORA-01013: user requested cancel of current operation
      if (((e instanceof SQLException)) && (((SQLException)e).getErrorCode() == 1013))
      {
        // A cancelled execution becomes a plain RemoteTaskInterruptedException without a cause,
        // one of the declared checked exceptions, instead of being wrapped like every other
        // failure.
        throw new RemoteTaskInterruptedException();
      }

      throw new OlapiException(e);
    }
    finally {
      try {
        InterfaceStub.currentStmtMap.remove(connection, statement);
        statement.close();
      } catch (Exception ignored) {
      }
    }
    // On success the method just returns, because the result already sits in holder.value from the
    // first phase.
    try { if (error == null) {
        OlapiTracer.leave(new StringBuffer().append(this.getPlsqlPackageName()).append(".getMetadataCLOB").toString());
        return;
      }

      if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
        if ((error instanceof SQLOLAPIException))
          throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)error);
      }
      else if ((clobStyle == 0) && (varrayStyle == 0)) {
        // Interrupted-task errors are checked first, ahead of the general Express and OLAPI error
        // types.
        if ((error instanceof GenRemoteTaskInterruptedExcept))
          throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (GenRemoteTaskInterruptedExcept)error);
        if ((error instanceof GenExpressException))
          throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)error);
        if ((error instanceof GenRemoteObjectClosedException))
          throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException)error);
        if ((error instanceof GenOlapiException)) {
          throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)error);
        }

      }
      else {
        if ((error instanceof RemoteTaskInterruptedException))
          throw ((RemoteTaskInterruptedException)error);
        if ((error instanceof ExpressException))
          throw ((ExpressException)error);
        if ((error instanceof RemoteObjectClosedException))
          throw ((RemoteObjectClosedException)error);
        if ((error instanceof OlapiException)) {
          throw ((OlapiException)error);
        }
      }
      // Same ExtraStuff and timing handling as getID. Timing is added only when extraStuff is
      // non-null.
      throw new OlapiException(error); } finally { if ((clobStyle != 0) || (varrayStyle != 0))
        extraStuff = ExtraStuffHelper.SQL2Java(this, streamable, getRpcProperties());
      if (getRpcProperties().isRpcTiming()) {
        long finishTime = System.currentTimeMillis();
        if (extraStuff != null)
          extraStuff.addTimingResult(executeStart - startTime, executeEnd - executeStart, finishTime - executeEnd);
      }
      try
      {
        // Final close of the output stream. Any failure is ignored.
        if (streamable != null)
          streamable.close();
      }
      catch (Exception ignored)
      {
      }
    }
  }

  /**
   * Returns the property bags for the given names. MetadataPropertyBagSequenceHelper decodes them
   * from whichever form the first-phase path produced: classic struct, ADT collection, or stream.
   */
  public MetadataPropertyBagUnion[] getMetadataPropertyBags(String[] names) throws RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException
  {
    OlapiTracer.enter(new StringBuffer().append(this.getPlsqlPackageName()).append(".getMetadataPropertyBags").toString());

    // adtBags holds the elements of the SQL collection, and classicBags holds the struct as
    // returned. Both are decoded only in the second phase.
    Object[] adtBags = null;
    Object error = null;
    Object classicBags = null;

    OracleConnection connection = getOlapiConnection();
    OracleCallableStatement statement = null;
    OlapiStreamable streamable = null;

    ExtraStuff extraStuff = null;
    long startTime = 0L;
    long executeStart = 0L;
    long executeEnd = 0L;

    // RPC marshalling style: clob stream, varray stream, or plain ADT parameters when both are 0
    int clobStyle = ((!isPostServerVsnnum("9.2.0.5.0")) || (getRpcProperties().getRpcStyle() != 1)) ? 0 : 1;
    // Same flag rules as the other methods.
    int varrayStyle = ((!((isPostServerVsnnum((short) 1, "9.2.0.5.1")) || (isPostServerVsnnum("10.1.0.3.0")))) || (getRpcProperties().getRpcStyle() != 2)) ? 0 : 1;

    if (getRpcProperties().isRpcTiming()) {
      startTime = System.currentTimeMillis();
    }

    try
    {
      synchronized (connection) {
        // The ADT and classic forms have four placeholders: object, names, bag sequence and error.
        if ((clobStyle == 0) && (varrayStyle == 0))
          statement = prepareCall("{ call ", ".getMetadataPropertyBags(?, ?, ?, ?) }");
        else {
          statement = prepareCall("{ call ", ".getMetadataPropertyBags(?, ?) }");
        }
        if (statement == null) {
          throw new OlapiException("NOT_SUPPORTED", new StringBuffer().append("Not supported by server version ").append(getServerVsnnum()).toString());
        }

        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          OlapiTracer.log("identifying classic 92010 style");

          statement.setNUMBER(1, getRemoteObjectPointer());
          // The classic server takes names through its own IN-argument conversion, without the
          // stub as context.
          statement.setObject(2, WstringSequenceHelper.Java2SQL92010INARG(names));
          // On the classic server the bag sequence arrives as a STRUCT of the sequence
          // type.
          statement.registerOutParameter(3, Types.STRUCT, "SYS.SQLMETADATAPROPERTYBAGSEQUENCE");
          statement.registerOutParameter(4, Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");

          InterfaceStub.currentStmtMap.put(connection, statement);

          if (getRpcProperties().isRpcTiming()) {
            executeStart = System.currentTimeMillis();
          }

          OlapiTracer.log("issuing stmt.executeUpdate");

          statement.executeUpdate();

          OlapiTracer.log("checking results");

          if (getRpcProperties().isRpcTiming()) {
            executeEnd = System.currentTimeMillis();
          }

          // Both out values are read before the statement is closed. Decoding the struct is left
          // to the second phase.
          error = statement.getObject(4);
          classicBags = statement.getObject(3);
        }
        else if ((clobStyle == 0) && (varrayStyle == 0))
        {
          OlapiTracer.log("identifying adt style");

          statement.setNUMBER(1, getRemoteObjectPointer());
          statement.setObject(2, WstringSequenceHelper.Java2SQL(this, names));
          // In the ADT style the bag sequence is a SQL collection (ARRAY).
          statement.registerOutParameter(3, Types.ARRAY, "SYS.GENMETADATAPROPERTYBAGSEQUENCE");
          // The ADT error type again carries extra information, which is read just below.
          statement.registerOutParameter(4, Types.STRUCT, "SYS.GENOLAPIEXCEPTION");

          InterfaceStub.currentStmtMap.put(connection, statement);

          if (getRpcProperties().isRpcTiming()) {
            executeStart = System.currentTimeMillis();
          }

          OlapiTracer.log("issuing stmt.executeUpdate");

          statement.executeUpdate();

          OlapiTracer.log("checking results");

          if (getRpcProperties().isRpcTiming()) {
            executeEnd = System.currentTimeMillis();
          }

          error = statement.getObject(4);
          // getArray turns the collection into an Object array. A null out value would throw here
          // and reach the caller as an OlapiException through the catch block.
          adtBags = (Object[])((ARRAY)statement.getObject(3)).getArray();

          extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException)error, getRpcProperties());
          // As in getID, error is cleared only when extra info exists and the struct reports no
          // exception.
          if ((extraStuff != null) && (ExtraStuffHelper.isNoException((GenOlapiException)error))) {
            error = null;
          }
        }
        else {
          if (clobStyle != 0) {
            OlapiTracer.log("identifying clob style");
            streamable = new ClobStream(connection);
          }
          if (varrayStyle != 0) {
            OlapiTracer.log("identifying varray style");
            streamable = new VarrayStream();
          }
          MetadataProviderInterfaceHelper.Java2SQL(this, streamable, this);
          // Names follow the stub in the stream, in argument order.
          WstringSequenceHelper.Java2SQL(this, streamable, names);

          streamable.flush();
          streamable.setParams(statement);

          InterfaceStub.currentStmtMap.put(connection, statement);

          if (getRpcProperties().isRpcTiming()) {
            executeStart = System.currentTimeMillis();
          }

          OlapiTracer.log("issuing stmt.executeUpdate");

          statement.executeUpdate();

          OlapiTracer.log("checking results");

          if (getRpcProperties().isRpcTiming()) {
            executeEnd = System.currentTimeMillis();
          }

          streamable.close();

          if (clobStyle != 0) {
            streamable = new ClobStream(statement);
          }
          if (varrayStyle != 0) {
            streamable = new VarrayStream(statement);
          }
          // Only the error is decoded now. The bag sequence is read from this stream in the second
          // phase.
          error = OlapiExceptionHelper.SQL2JavaHelper(this, streamable);
        }
      }
    }
    catch (Exception e) {
      OlapiTracer.log(e);
      if (streamable != null) {
        streamable.close();
      }
      // ORA-01013: user requested cancel of current operation
      if (((e instanceof SQLException)) && (((SQLException)e).getErrorCode() == 1013))
      {
        // Cancellation maps to RemoteTaskInterruptedException here as well. Every other failure is
        // wrapped in OlapiException.
        throw new RemoteTaskInterruptedException();
      }

      throw new OlapiException(e);
    }
    finally {
      try {
        InterfaceStub.currentStmtMap.remove(connection, statement);
        statement.close();
      } catch (Exception ignored) {
      }
    }
    try { if (error == null) {
        OlapiTracer.leave(new StringBuffer().append(this.getPlsqlPackageName()).append(".getMetadataPropertyBags").toString());
        // Decoders are chosen by the same tests, in the same order, as the first phase.
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
          return MetadataPropertyBagSequenceHelper.SQL2Java92010(classicBags);
        }
        if ((clobStyle == 0) && (varrayStyle == 0)) {
          return MetadataPropertyBagSequenceHelper.SQL2Java(this, adtBags);
        }
        return MetadataPropertyBagSequenceHelper.SQL2Java(this, streamable);
      }

      if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
        // The classic path maps four error struct types, with the interrupted-task type checked
        // first.
        if ((error instanceof SQLRemoteTaskInterruptedExcept))
          throw RemoteTaskInterruptedExceptionHelper.SQL2Java92010((SQLRemoteTaskInterruptedExcept)error);
        if ((error instanceof SQLExpressException))
          throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)error);
        if ((error instanceof SQLRemoteObjectClosedException))
          throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException)error);
        if ((error instanceof SQLOLAPIException)) {
          throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)error);
        }
      }
      else if ((clobStyle == 0) && (varrayStyle == 0)) {
        if ((error instanceof GenRemoteTaskInterruptedExcept))
          throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (GenRemoteTaskInterruptedExcept)error);
        if ((error instanceof GenExpressException))
          throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)error);
        if ((error instanceof GenRemoteObjectClosedException))
          throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException)error);
        if ((error instanceof GenOlapiException)) {
          throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)error);
        }

      }
      else {
        if ((error instanceof RemoteTaskInterruptedException))
          throw ((RemoteTaskInterruptedException)error);
        if ((error instanceof ExpressException))
          throw ((ExpressException)error);
        if ((error instanceof RemoteObjectClosedException))
          throw ((RemoteObjectClosedException)error);
        if ((error instanceof OlapiException)) {
          throw ((OlapiException)error);
        }
      }
      // The return expression has already decoded the bags from the stream before ExtraStuff is
      // read and the stream is closed.
      throw new OlapiException(error); } finally { if ((clobStyle != 0) || (varrayStyle != 0))
        extraStuff = ExtraStuffHelper.SQL2Java(this, streamable, getRpcProperties());
      if (getRpcProperties().isRpcTiming()) {
        long finishTime = System.currentTimeMillis();
        if (extraStuff != null)
          extraStuff.addTimingResult(executeStart - startTime, executeEnd - executeStart, finishTime - executeEnd);
      }
      try
      {
        // Any failure while closing is ignored.
        if (streamable != null)
          streamable.close();
      }
      catch (Exception ignored)
      {
      }
    }
  }

  /**
   * Takes the same inputs as getMetadataCLOB, but returns the metadata as XML. The ADT path
   * receives it as a string out-parameter and stores it unconverted. The classic server is
   * rejected.
   */
  public void getMetadataXML(String[] names, WstringHolder holder) throws RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException
  {
    // Traced like the other methods.
    OlapiTracer.enter(new StringBuffer().append(this.getPlsqlPackageName()).append(".getMetadataXML").toString());

    Object error = null;

    OracleConnection connection = getOlapiConnection();
    OracleCallableStatement statement = null;
    OlapiStreamable streamable = null;

    ExtraStuff extraStuff = null;
    long startTime = 0L;
    long executeStart = 0L;
    long executeEnd = 0L;

    // RPC marshalling style: clob stream, varray stream, or plain ADT parameters when both are 0
    int clobStyle = ((!isPostServerVsnnum("9.2.0.5.0")) || (getRpcProperties().getRpcStyle() != 1)) ? 0 : 1;
    // Same flag rules as the other methods.
    int varrayStyle = ((!((isPostServerVsnnum((short) 1, "9.2.0.5.1")) || (isPostServerVsnnum("10.1.0.3.0")))) || (getRpcProperties().getRpcStyle() != 2)) ? 0 : 1;

    if (getRpcProperties().isRpcTiming()) {
      startTime = System.currentTimeMillis();
    }

    try
    {
      synchronized (connection) {
        // Four placeholders in the ADT form: object, names, XML string and error.
        if ((clobStyle == 0) && (varrayStyle == 0))
          statement = prepareCall("{ call ", ".getMetadataXML(?, ?, ?, ?) }");
        else {
          statement = prepareCall("{ call ", ".getMetadataXML(?, ?) }");
        }
        if (statement == null) {
          throw new OlapiException("NOT_SUPPORTED", new StringBuffer().append("Not supported by server version ").append(getServerVsnnum()).toString());
        }

        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          OlapiTracer.log("identifying classic 92010 style");

          statement.setNUMBER(1, getRemoteObjectPointer());
          // The classic server is refused after the pointer is bound. The catch block wraps this
          // exception.
          throw new OlapiException("NOT_SUPPORTED", new StringBuffer().append("Not supported by server version ").append(getServerVsnnum()).toString());
        }
        if ((clobStyle == 0) && (varrayStyle == 0))
        {
          OlapiTracer.log("identifying adt style");

          statement.setNUMBER(1, getRemoteObjectPointer());
          // Names are converted with this stub as context, as in getMetadataCLOB.
          statement.setObject(2, WstringSequenceHelper.Java2SQL(this, names));
          // The XML is returned as one string value rather than a
          // CLOB.
          statement.registerOutParameter(3, Types.CHAR);
          statement.registerOutParameter(4, Types.STRUCT, "SYS.GENOLAPIEXCEPTION");

          InterfaceStub.currentStmtMap.put(connection, statement);

          if (getRpcProperties().isRpcTiming()) {
            executeStart = System.currentTimeMillis();
          }

          OlapiTracer.log("issuing stmt.executeUpdate");

          statement.executeUpdate();

          OlapiTracer.log("checking results");

          if (getRpcProperties().isRpcTiming()) {
            executeEnd = System.currentTimeMillis();
          }

          // Set before the error check and stored without WstringHelper conversion. A failing ADT
          // call can therefore still leave text in the holder.
          holder.value = ((String)statement.getObject(3));
          error = statement.getObject(4);
          // ExtraStuff comes from the error struct, which can clear error as in the other ADT
          // paths.
          extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException)error, getRpcProperties());
          if ((extraStuff != null) && (ExtraStuffHelper.isNoException((GenOlapiException)error))) {
            error = null;
          }
        }
        else {
          if (clobStyle != 0) {
            OlapiTracer.log("identifying clob style");
            streamable = new ClobStream(connection);
          }
          if (varrayStyle != 0) {
            OlapiTracer.log("identifying varray style");
            streamable = new VarrayStream();
          }
          MetadataProviderInterfaceHelper.Java2SQL(this, streamable, this);
          // The stub is written first, then the names.
          WstringSequenceHelper.Java2SQL(this, streamable, names);

          streamable.flush();
          streamable.setParams(statement);

          InterfaceStub.currentStmtMap.put(connection, statement);

          if (getRpcProperties().isRpcTiming()) {
            executeStart = System.currentTimeMillis();
          }

          OlapiTracer.log("issuing stmt.executeUpdate");

          statement.executeUpdate();

          OlapiTracer.log("checking results");

          if (getRpcProperties().isRpcTiming()) {
            executeEnd = System.currentTimeMillis();
          }

          streamable.close();

          if (clobStyle != 0) {
            streamable = new ClobStream(statement);
          }
          if (varrayStyle != 0) {
            streamable = new VarrayStream(statement);
          }
          error = OlapiExceptionHelper.SQL2JavaHelper(this, streamable);

          // The stream path fills the holder only after confirming that no error was decoded.
          if (error == null)
            holder.value = WstringHelper.SQL2Java(this, streamable);
        }
      }
    }
    catch (Exception e) {
      OlapiTracer.log(e);
      if (streamable != null) {
        streamable.close();
      }
      // ORA-01013: user requested cancel of current operation
      if (((e instanceof SQLException)) && (((SQLException)e).getErrorCode() == 1013))
      {
        // Cancellation maps to RemoteTaskInterruptedException. Every other failure is wrapped.
        throw new RemoteTaskInterruptedException();
      }

      throw new OlapiException(e);
    }
    finally {
      try {
        InterfaceStub.currentStmtMap.remove(connection, statement);
        statement.close();
      } catch (Exception ignored) {
      }
    }
    // The XML already sits in holder.value, so success just returns.
    try { if (error == null) {
        OlapiTracer.leave(new StringBuffer().append(this.getPlsqlPackageName()).append(".getMetadataXML").toString());
        return;
      }

      if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
        if ((error instanceof SQLOLAPIException))
          throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)error);
      }
      else if ((clobStyle == 0) && (varrayStyle == 0)) {
        // The interrupted-task type is tested before the broader error types.
        if ((error instanceof GenRemoteTaskInterruptedExcept))
          throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (GenRemoteTaskInterruptedExcept)error);
        if ((error instanceof GenExpressException))
          throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)error);
        if ((error instanceof GenRemoteObjectClosedException))
          throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException)error);
        if ((error instanceof GenOlapiException)) {
          throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)error);
        }

      }
      else {
        if ((error instanceof RemoteTaskInterruptedException))
          throw ((RemoteTaskInterruptedException)error);
        if ((error instanceof ExpressException))
          throw ((ExpressException)error);
        if ((error instanceof RemoteObjectClosedException))
          throw ((RemoteObjectClosedException)error);
        if ((error instanceof OlapiException)) {
          throw ((OlapiException)error);
        }
      }
      // Same timing and ExtraStuff handling as the other methods.
      throw new OlapiException(error); } finally { if ((clobStyle != 0) || (varrayStyle != 0))
        extraStuff = ExtraStuffHelper.SQL2Java(this, streamable, getRpcProperties());
      if (getRpcProperties().isRpcTiming()) {
        long finishTime = System.currentTimeMillis();
        if (extraStuff != null)
          extraStuff.addTimingResult(executeStart - startTime, executeEnd - executeStart, finishTime - executeEnd);
      }
      try
      {
        // Any failure while closing is ignored.
        if (streamable != null)
          streamable.close();
      }
      catch (Exception ignored)
      {
      }
    }
  }

  /**
   * Sends the object to the package's invalidate procedure and returns nothing, since only the
   * error out-parameter is read. Unlike the metadata getters, the classic server is supported
   * here.
   */
  public void invalidate() throws RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException
  {
    // Traced like the other methods.
    OlapiTracer.enter(new StringBuffer().append(this.getPlsqlPackageName()).append(".invalidate").toString());

    Object error = null;

    OracleConnection connection = getOlapiConnection();
    OracleCallableStatement statement = null;
    OlapiStreamable streamable = null;

    ExtraStuff extraStuff = null;
    long startTime = 0L;
    long executeStart = 0L;
    long executeEnd = 0L;

    // RPC marshalling style: clob stream, varray stream, or plain ADT parameters when both are 0
    int clobStyle = ((!isPostServerVsnnum("9.2.0.5.0")) || (getRpcProperties().getRpcStyle() != 1)) ? 0 : 1;
    // Same flag rules as the other methods.
    int varrayStyle = ((!((isPostServerVsnnum((short) 1, "9.2.0.5.1")) || (isPostServerVsnnum("10.1.0.3.0")))) || (getRpcProperties().getRpcStyle() != 2)) ? 0 : 1;

    if (getRpcProperties().isRpcTiming()) {
      startTime = System.currentTimeMillis();
    }

    try
    {
      synchronized (connection) {
        // Both forms use two placeholders. The ADT and classic paths bind object and error; the
        // stream paths bind stream input and output.
        if ((clobStyle == 0) && (varrayStyle == 0))
          statement = prepareCall("{ call ", ".invalidate(?, ?) }");
        else {
          statement = prepareCall("{ call ", ".invalidate(?, ?) }");
        }
        if (statement == null) {
          throw new OlapiException("NOT_SUPPORTED", new StringBuffer().append("Not supported by server version ").append(getServerVsnnum()).toString());
        }

        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          OlapiTracer.log("identifying classic 92010 style");

          statement.setNUMBER(1, getRemoteObjectPointer());
          // The classic path reads its error as a SQLOLAPIEXCEPTION struct.
          statement.registerOutParameter(2, Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");

          InterfaceStub.currentStmtMap.put(connection, statement);

          if (getRpcProperties().isRpcTiming()) {
            executeStart = System.currentTimeMillis();
          }

          OlapiTracer.log("issuing stmt.executeUpdate");

          statement.executeUpdate();

          OlapiTracer.log("checking results");

          if (getRpcProperties().isRpcTiming()) {
            executeEnd = System.currentTimeMillis();
          }

          // Only the error is read. A null value means the invalidation succeeded.
          error = statement.getObject(2);
        }
        else if ((clobStyle == 0) && (varrayStyle == 0))
        {
          OlapiTracer.log("identifying adt style");

          statement.setNUMBER(1, getRemoteObjectPointer());
          statement.registerOutParameter(2, Types.STRUCT, "SYS.GENOLAPIEXCEPTION");

          InterfaceStub.currentStmtMap.put(connection, statement);

          if (getRpcProperties().isRpcTiming()) {
            executeStart = System.currentTimeMillis();
          }

          OlapiTracer.log("issuing stmt.executeUpdate");

          statement.executeUpdate();

          OlapiTracer.log("checking results");

          if (getRpcProperties().isRpcTiming()) {
            executeEnd = System.currentTimeMillis();
          }

          error = statement.getObject(2);
          // Extra info comes from the error struct and can clear error as in the other ADT paths.
          extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException)error, getRpcProperties());
          if ((extraStuff != null) && (ExtraStuffHelper.isNoException((GenOlapiException)error))) {
            error = null;
          }
        }
        else {
          if (clobStyle != 0) {
            OlapiTracer.log("identifying clob style");
            streamable = new ClobStream(connection);
          }
          if (varrayStyle != 0) {
            OlapiTracer.log("identifying varray style");
            streamable = new VarrayStream();
          }
          // Only the stub is written, since invalidate takes no other argument.
          MetadataProviderInterfaceHelper.Java2SQL(this, streamable, this);

          streamable.flush();
          streamable.setParams(statement);

          InterfaceStub.currentStmtMap.put(connection, statement);

          if (getRpcProperties().isRpcTiming()) {
            executeStart = System.currentTimeMillis();
          }

          OlapiTracer.log("issuing stmt.executeUpdate");

          statement.executeUpdate();

          OlapiTracer.log("checking results");

          if (getRpcProperties().isRpcTiming()) {
            executeEnd = System.currentTimeMillis();
          }

          streamable.close();

          if (clobStyle != 0) {
            streamable = new ClobStream(statement);
          }
          if (varrayStyle != 0) {
            streamable = new VarrayStream(statement);
          }
          // The decoded error is the only output of the stream path.
          error = OlapiExceptionHelper.SQL2JavaHelper(this, streamable);
        }
      }
    }
    catch (Exception e) {
      OlapiTracer.log(e);
      if (streamable != null) {
        streamable.close();
      }
      // ORA-01013: user requested cancel of current operation
      if (((e instanceof SQLException)) && (((SQLException)e).getErrorCode() == 1013))
      {
        // Cancellation maps to RemoteTaskInterruptedException. Every other failure is wrapped.
        throw new RemoteTaskInterruptedException();
      }

      throw new OlapiException(e);
    }
    finally {
      try {
        InterfaceStub.currentStmtMap.remove(connection, statement);
        statement.close();
      } catch (Exception ignored) {
      }
    }
    // Success returns with nothing further to decode.
    try { if (error == null) {
        OlapiTracer.leave(new StringBuffer().append(this.getPlsqlPackageName()).append(".invalidate").toString());
        return;
      }

      if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
        // The classic path maps four error struct types, with the interrupted-task type checked
        // first.
        if ((error instanceof SQLRemoteTaskInterruptedExcept))
          throw RemoteTaskInterruptedExceptionHelper.SQL2Java92010((SQLRemoteTaskInterruptedExcept)error);
        if ((error instanceof SQLExpressException))
          throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)error);
        if ((error instanceof SQLRemoteObjectClosedException))
          throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException)error);
        if ((error instanceof SQLOLAPIException)) {
          throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)error);
        }
      }
      else if ((clobStyle == 0) && (varrayStyle == 0)) {
        if ((error instanceof GenRemoteTaskInterruptedExcept))
          throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (GenRemoteTaskInterruptedExcept)error);
        if ((error instanceof GenExpressException))
          throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)error);
        if ((error instanceof GenRemoteObjectClosedException))
          throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException)error);
        if ((error instanceof GenOlapiException)) {
          throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)error);
        }

      }
      else {
        if ((error instanceof RemoteTaskInterruptedException))
          throw ((RemoteTaskInterruptedException)error);
        if ((error instanceof ExpressException))
          throw ((ExpressException)error);
        if ((error instanceof RemoteObjectClosedException))
          throw ((RemoteObjectClosedException)error);
        if ((error instanceof OlapiException)) {
          throw ((OlapiException)error);
        }
      }
      // Same timing and ExtraStuff handling as the other methods.
      throw new OlapiException(error); } finally { if ((clobStyle != 0) || (varrayStyle != 0))
        extraStuff = ExtraStuffHelper.SQL2Java(this, streamable, getRpcProperties());
      if (getRpcProperties().isRpcTiming()) {
        long finishTime = System.currentTimeMillis();
        if (extraStuff != null)
          extraStuff.addTimingResult(executeStart - startTime, executeEnd - executeStart, finishTime - executeEnd);
      }
      try
      {
        // Any failure while closing is ignored.
        if (streamable != null)
          streamable.close();
      }
      catch (Exception ignored)
      {
      }
    }
  }

  /**
   * Passes the connection, server version, remote object pointer, package name and RPC properties to the
   * base stub. The package name and properties then govern every call above.
   */
  public MetadataProviderInterfaceStub(OracleConnection olapiConnection, String serverVsnnum, NUMBER remoteObjectPointer, String plsqlPackageName, RpcProperties rpcProperties)
  {
    super(olapiConnection, serverVsnnum, remoteObjectPointer, plsqlPackageName, rpcProperties);
  }
}
