/*
 * Asks a remote data provider, through PL/SQL package calls over a JDBC OracleConnection, to
 * create definition managers, and returns a DefinitionManagerInterface for each one. Each call
 * picks one of three wire styles. The classic style is used when the server version string is
 * exactly ORAOLAP9.2.0.1.0. A streamed CLOB or VARRAY style is used when the rpc style and server
 * version allow it, and an ADT style of typed binds is used otherwise. Preparing, binding,
 * executing and reading all happen while the connection's monitor is held, and the running
 * statement sits in the inherited currentStmtMap under its connection until the statement is
 * closed. Server errors come back as data and are rethrown as the declared exceptions, while JDBC
 * failures become OlapiException, or RemoteTaskInterruptedException for error code 1013.
 */
package oracle.express.idl.ExpressOlapiDataSourceModule;

import java.sql.SQLException;

import oracle.express.idl.ExpressConnectionModule.ConnectionInterfaceStub;
import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressModule.ExpressExceptionHelper;
import oracle.express.idl.ExpressModule.RemoteObjectClosedException;
import oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedException;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedExceptionHelper;
import oracle.express.idl.ExpressOlapiModule.ShortSequenceHelper;
import oracle.express.idl.jpubgen.GenExpressException;
import oracle.express.idl.jpubgen.GenOlapiException;
import oracle.express.idl.jpubgen.GenRemoteObjectClosedException;
import oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept;
import oracle.express.idl.jpubgen.GenUnmatchedInputsException;
import oracle.express.idl.sqlcommon.SQLExpressException;
import oracle.express.idl.sqlcommon.SQLOLAPIException;
import oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException;
import oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept;
import oracle.express.idl.sqlcommon.SQLUnmatchedInputsException;
import oracle.express.idl.util.ClobStream;
import oracle.express.idl.util.ExtraStuff;
import oracle.express.idl.util.ExtraStuffHelper;
import oracle.express.idl.util.OlapiException;
import oracle.express.idl.util.OlapiExceptionHelper;
import oracle.express.idl.util.OlapiStreamable;
import oracle.express.idl.util.OlapiTracer;
import oracle.express.idl.util.RpcProperties;
import oracle.express.idl.util.VarrayStream;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleTypes;
import oracle.sql.NUMBER;

/**
 * Holds no fields of its own; the connection, server version, remote object pointer, package name
 * and rpc properties all come from ConnectionInterfaceStub.
 */
public class DataProviderInterfaceStub extends ConnectionInterfaceStub implements DataProviderInterface {
  /**
   * Hands everything to the superclass; in the classic and ADT styles, the remote object pointer
   * kept there is bound as parameter 2 of every call.
   */
  public DataProviderInterfaceStub(OracleConnection olapiConnection,
    String serverVsnnum,
    NUMBER remoteObjectPointer,
    String plsqlPackageName,
    RpcProperties rpcProperties)
  {
    super(olapiConnection, serverVsnnum, remoteObjectPointer, plsqlPackageName, rpcProperties);
  }

  /**
   * Sends the definitions and two short sequences to the server and returns the manager it
   * creates. In the classic and ADT styles the manager is built from the returned pointer and
   * package name; in the streamed styles it is read from the reply stream.
   */
  public DefinitionManagerInterface createDefinitionManager(
    DefinitionUnion[] definitions,
    short[] convertErrors,short[] convertWarnings)
    throws UnmatchedInputsException,RemoteTaskInterruptedException,
      ExpressException,
      RemoteObjectClosedException
  {
  OlapiTracer.enter(getPlsqlPackageName() + ".createDefinitionManager");
  // The classic style sets ret920 and the ADT style sets ret; each style leaves the other pointer
  // null.
  NUMBER ret920 = null;
  NUMBER ret = null;
  String packageName = null;
  // Stays null on success; otherwise its runtime type decides which exception is thrown once the
  // statement is closed.
  Object error = null;
  OracleConnection olapiConnection = getOlapiConnection();
  OracleCallableStatement stmt = null;
  OlapiStreamable myStreamable = null;
  // Filled from the ADT exception struct inside the try, or from the reply stream in the last
  // finally in the streamed styles; the classic style leaves it null, so no timing is recorded
  // there.
  ExtraStuff exdata = null;

  // Timing example in milliseconds: with startTime 1000, executeStart 1005, executeEnd 1045 and
  // finishTime 1050, addTimingResult gets 5 for setup, 40 for the execute and 5 for reading the
  // reply.
  long startTime = 0L;
  {
  long executeStart = 0L;
  long executeEnd = 0L;
  // rpc style 1 = CLOB
  boolean useClob = 
        (isPostServerVsnnum("9.2.0.5.0") && 
        getRpcProperties().getRpcStyle() == 1);

  // rpc style 2 = VARRAY
  boolean useVarray = 
        (isPostServerVsnnum((short)1, "9.2.0.5.1") ||
         isPostServerVsnnum("10.1.0.3.0")) &&
        getRpcProperties().getRpcStyle() == 2;
    
  if (getRpcProperties().isRpcTiming())
    {
    // startTime is taken before the lock is acquired, so the first timing span includes any wait
    // for another thread that holds the connection.
    startTime = System.currentTimeMillis();
    }
  try
    {

    // Any other code that synchronizes on the same connection waits until this statement has run
    // and its outputs have been read.
    synchronized(olapiConnection)
      {

      // The stream styles bind only two parameters, filled by setParams. The other styles bind the
      // return value (1), object pointer (2), three arguments (3 to 5), package name (6) and
      // exception struct (7).
      if (useClob || useVarray)
        stmt = prepareCall("{ call ", ".createDefinitionManager(?, ?) }");
      else
        stmt = prepareCall("{ ? = call ", ".createDefinitionManager(?, ?, ?, ?, ?, ?) }");
      // A null from prepareCall is reported as not supported by this server version; the catch
      // below wraps this OlapiException in a new OlapiException.
      if (stmt == null)
        throw new OlapiException("NOT_SUPPORTED",
          "Not supported by server version " + getServerVsnnum());
      // The classic check comes first, so a server that reports exactly this version takes the
      // classic path whatever the rpc style. useClob and useVarray can't both be true, because one
      // needs rpc style 1 and the other style 2.
      if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
        // 92010 code
        OlapiTracer.log("identifying classic 92010 style");
        stmt.registerOutParameter(1, OracleTypes.NUMBER);
        stmt.setNUMBER(2, getRemoteObjectPointer());

        // The classic style converts each argument with the 92010 helpers, and errors come back
        // through a SYS.SQLOLAPIEXCEPTION struct in parameter 7.
        stmt.setObject(3,DefinitionSequenceHelper.Java2SQL92010INARG(definitions));

        stmt.setObject(4,ShortSequenceHelper.Java2SQL92010INARG(convertErrors));

        stmt.setObject(5,ShortSequenceHelper.Java2SQL92010INARG(convertWarnings));

        stmt.registerOutParameter(6, OracleTypes.CHAR);
        stmt.registerOutParameter(7, OracleTypes.STRUCT, "SYS.SQLOLAPIEXCEPTION");

        // The statement is put in the map just before it runs and removed in the finally below, so
        // the entry exists only while this call is in progress.
        currentStmtMap.put(olapiConnection, stmt);

        if (getRpcProperties().isRpcTiming())
          executeStart = System.currentTimeMillis();
        OlapiTracer.log("issuing stmt.executeUpdate");
        stmt.executeUpdate();

        OlapiTracer.log("checking results");
        if (getRpcProperties().isRpcTiming())
          executeEnd = System.currentTimeMillis();
        // Outputs are read only after executeUpdate returns; a SQLException from the execute skips
        // these reads and goes to the catch.
        error = stmt.getObject(7);
        ret920 = stmt.getNUMBER(1);

        packageName = stmt.getString(6);

        }
      else if (useClob || useVarray)
        {
        // VARRAY or CLOB style
        if (useClob)
          {
          OlapiTracer.log("identifying clob style");
          // The order of the four Java2SQL calls below sets the order of the data in the request:
          // this stub, then definitions, then convertErrors, then convertWarnings.
          myStreamable = new ClobStream(olapiConnection);
          }
        if (useVarray)
          {
          OlapiTracer.log("identifying varray style");
          myStreamable = new VarrayStream();
          }

        DataProviderInterfaceHelper.Java2SQL(this, 
          myStreamable, 
          this);

        DefinitionSequenceHelper.Java2SQL(this, 
          myStreamable, 
          definitions);

        ShortSequenceHelper.Java2SQL(this, 
          myStreamable, 
          convertErrors);

        ShortSequenceHelper.Java2SQL(this, 
          myStreamable, 
          convertWarnings);

        // flush completes the buffered request before setParams binds it to the statement's two
        // parameters.
        myStreamable.flush();
        myStreamable.setParams(stmt);

        currentStmtMap.put(olapiConnection, stmt);

        if (getRpcProperties().isRpcTiming())
          executeStart = System.currentTimeMillis();
        OlapiTracer.log("issuing stmt.executeUpdate");
        stmt.executeUpdate();

        OlapiTracer.log("checking results");
        if (getRpcProperties().isRpcTiming())
          executeEnd = System.currentTimeMillis();
        // The request stream is closed and replaced by a reply stream over the executed statement.
        // That same variable is then read for the error here, for the result on success, and for
        // the extra data in the last finally, in that order.
        myStreamable.close();
        if (useClob)
          myStreamable = new ClobStream(stmt);
        if (useVarray)
          myStreamable = new VarrayStream(stmt);

        // A null error here means the reply carries no error.
        error = OlapiExceptionHelper.SQL2JavaHelper(this,myStreamable);

        }
      else
        {
        // ADT style
        OlapiTracer.log("identifying adt style");
        stmt.registerOutParameter(1, OracleTypes.NUMBER);
        stmt.setNUMBER(2, getRemoteObjectPointer());

        
        // The ADT style binds typed objects built by the helpers, and errors come back through a
        // SYS.GENOLAPIEXCEPTION struct in parameter 7.
        stmt.setObject(3,DefinitionSequenceHelper.Java2SQL(this, 
          definitions));

        
        stmt.setObject(4,ShortSequenceHelper.Java2SQL(this, 
          convertErrors));

        
        stmt.setObject(5,ShortSequenceHelper.Java2SQL(this, 
          convertWarnings));

        stmt.registerOutParameter(6, OracleTypes.CHAR);
        stmt.registerOutParameter(7, OracleTypes.STRUCT, "SYS.GENOLAPIEXCEPTION");

        currentStmtMap.put(olapiConnection, stmt);

        if (getRpcProperties().isRpcTiming())
          executeStart = System.currentTimeMillis();
        OlapiTracer.log("issuing stmt.executeUpdate");
        stmt.executeUpdate();

        OlapiTracer.log("checking results");
        if (getRpcProperties().isRpcTiming())
          executeEnd = System.currentTimeMillis();
        error = stmt.getObject(7);
        ret = stmt.getNUMBER(1);

        packageName = stmt.getString(6);
        // In the ADT style the exception struct always comes back. When extra data is present and
        // the struct marks no exception, error is cleared so the success branch runs. When exdata
        // is null, error stays set and is treated as an error below.
        exdata = ExtraStuffHelper.SQL2Java(this, 
          (GenOlapiException)error, getRpcProperties());
        if (exdata != null)
          {
          if (ExtraStuffHelper.isNoException((GenOlapiException)error))
            error = null;
          }
        }
      }
    } 

  catch (Exception e)
    {
    // Any exception from preparing, binding, executing or reading output lands here, and the
    // request or reply stream is closed before the exception is rethrown.
    OlapiTracer.log(e);
    if (myStreamable != null)
      myStreamable.close();
    // SQL error code 1013 becomes RemoteTaskInterruptedException; every other exception, including
    // the NOT_SUPPORTED OlapiException thrown above, is wrapped in a new OlapiException.
    if (e instanceof SQLException && 
        ((SQLException)e).getErrorCode() == 1013)
      throw new RemoteTaskInterruptedException();
    else
      throw new OlapiException(e);
    } 

  finally
    {
    // The statement is null if prepareCall threw. Failures here are ignored so they don't replace
    // the result or the exception from the try.
    try
      {
      currentStmtMap.remove(olapiConnection, stmt);
      stmt.close();
      }
    catch (Exception e)
      {
      }
    } 

  // The result or error is handled only after the statement is closed and the connection's monitor
  // is released.
  try
    {
    if (error == null)
      {
      // Leaving is traced only on success; a failed call has an enter entry with no matching
      // leave.
      OlapiTracer.leave(getPlsqlPackageName() + ".createDefinitionManager");

      // The classic and ADT styles return a new stub built from the returned pointer and package
      // name. Each stub gets its own clone of the rpc properties.
      if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        { 
      // classic 92010 style

        return new DefinitionManagerInterfaceStub(getOlapiConnection(), 
          getServerVsnnum(), 
          ret920, packageName, 
          (RpcProperties)getRpcProperties().clone());

        }
      else if (useClob || useVarray)
        { 
      // using clob or varray style

        return DefinitionManagerInterfaceHelper.SQL2Java(this,
          myStreamable);

        }
      else
        { 
      // adt style

        return new DefinitionManagerInterfaceStub(getOlapiConnection(), 
          getServerVsnnum(), 
          ret, packageName, 
          (RpcProperties)getRpcProperties().clone());
        }
      }
    else
      {
      // Each style maps its own error types. Classic SQL structs go through the 92010 helpers,
      // streamed errors arrive already as Java exceptions and are rethrown as they are, and ADT
      // Gen structs go through the SQL2Java helpers.
      if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        { 

        if (error instanceof SQLUnmatchedInputsException)
          throw UnmatchedInputsExceptionHelper.SQL2Java92010((SQLUnmatchedInputsException)error);

        if (error instanceof SQLRemoteTaskInterruptedExcept)
          throw RemoteTaskInterruptedExceptionHelper.SQL2Java92010((SQLRemoteTaskInterruptedExcept)error);

        if (error instanceof SQLExpressException)
          throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)error);

        if (error instanceof SQLRemoteObjectClosedException)
          throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException)error);

        if (error instanceof SQLOLAPIException)
          throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)error);

        }
      else if (useClob || useVarray)
        {
        if (error instanceof UnmatchedInputsException)
          throw (UnmatchedInputsException)error;

        if (error instanceof RemoteTaskInterruptedException)
          throw (RemoteTaskInterruptedException)error;

        if (error instanceof ExpressException)
          throw (ExpressException)error;

        if (error instanceof RemoteObjectClosedException)
          throw (RemoteObjectClosedException)error;

        if (error instanceof OlapiException)
          throw (OlapiException)error;

        }
      else
        { 

        // In the ADT style the first instanceof match decides the exception, and each helper is
        // given this stub along with the struct.
        if (error instanceof GenUnmatchedInputsException)
          throw UnmatchedInputsExceptionHelper.SQL2Java(this,
            (GenUnmatchedInputsException)error);

        if (error instanceof GenRemoteTaskInterruptedExcept)
          throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this,
            (GenRemoteTaskInterruptedExcept)error);

        if (error instanceof GenExpressException)
          throw ExpressExceptionHelper.SQL2Java(this,
            (GenExpressException)error);

        if (error instanceof GenRemoteObjectClosedException)
          throw RemoteObjectClosedExceptionHelper.SQL2Java(this,
            (GenRemoteObjectClosedException)error);

        if (error instanceof GenOlapiException)
          throw OlapiExceptionHelper.SQL2Java(this,
            (GenOlapiException)error);

        }
      // Reached only when the error object matches none of the checks for its style.
      throw new OlapiException(error);
      }
    }
  finally
    {
    // Runs whether the block above returns or throws, so in the streamed styles the extra data is
    // read after the error and, on success, after the result.
    if (useClob || useVarray)
      exdata = ExtraStuffHelper.SQL2Java(this, myStreamable, getRpcProperties());
    if (getRpcProperties().isRpcTiming())
      {
      long finishTime = System.currentTimeMillis();
      if (exdata != null)
        {
        // exdata can be null, for example in the classic style or when the ADT helper returns
        // none; the timing spans are then dropped.
        exdata.addTimingResult(executeStart - startTime,
          executeEnd - executeStart,
          finishTime - executeEnd);
        }
      }
        // Close failures are swallowed so they don't replace the value being returned or the
        // exception in flight.
        try {if (myStreamable != null) myStreamable.close();} catch (Exception e){}
    }
  }
  }

  /**
   * This follows the same protocol as createDefinitionManager, but the only thing sent is this
   * stub. The ADT binds are return value (1), object pointer (2), package name (3) and exception
   * struct (4).
   */
  public DefinitionManagerInterface createDfnMgrWithNoArgs()
    throws UnmatchedInputsException,RemoteTaskInterruptedException,
      ExpressException,
      RemoteObjectClosedException
  {
  OlapiTracer.enter(getPlsqlPackageName() + ".createDfnMgrWithNoArgs");
  NUMBER ret = null;
  String packageName = null;
  Object error = null;
  OracleConnection olapiConnection = getOlapiConnection();
  OracleCallableStatement stmt = null;
  OlapiStreamable myStreamable = null;
  ExtraStuff exdata = null;

  long startTime = 0L;
  {
  long executeStart = 0L;
  long executeEnd = 0L;
  // rpc style 1 = CLOB
  boolean useClob = 
        (isPostServerVsnnum("9.2.0.5.0") && 
        getRpcProperties().getRpcStyle() == 1);

  // rpc style 2 = VARRAY
  boolean useVarray = 
        (isPostServerVsnnum((short)1, "9.2.0.5.1") ||
         isPostServerVsnnum("10.1.0.3.0")) &&
        getRpcProperties().getRpcStyle() == 2;
    
  if (getRpcProperties().isRpcTiming())
    {
    startTime = System.currentTimeMillis();
    }
  try
    {

    synchronized(olapiConnection)
      {

      // The stream styles bind the two stream parameters; the ADT form binds the four listed
      // above.
      if (useClob || useVarray)
        stmt = prepareCall("{ call ", ".createDfnMgrWithNoArgs(?, ?) }");
      else
        stmt = prepareCall("{ ? = call ", ".createDfnMgrWithNoArgs(?, ?, ?) }");
      if (stmt == null)
        throw new OlapiException("NOT_SUPPORTED",
          "Not supported by server version " + getServerVsnnum());
      // For the classic version, the first two parameters are registered and then NOT_SUPPORTED is
      // always thrown before any execute; the catch below wraps it.
      if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
        // 92010 code
        OlapiTracer.log("identifying classic 92010 style");
        stmt.registerOutParameter(1, OracleTypes.NUMBER);
        stmt.setNUMBER(2, getRemoteObjectPointer());

        throw new OlapiException("NOT_SUPPORTED",
          "Not supported by server version " + getServerVsnnum());
        }
      else if (useClob || useVarray)
        {
        // VARRAY or CLOB style
        if (useClob)
          {
          OlapiTracer.log("identifying clob style");
          myStreamable = new ClobStream(olapiConnection);
          }
        if (useVarray)
          {
          OlapiTracer.log("identifying varray style");
          myStreamable = new VarrayStream();
          }

        // The request carries only this stub, so nothing else is written before flush.
        DataProviderInterfaceHelper.Java2SQL(this, 
          myStreamable, 
          this);

        myStreamable.flush();
        myStreamable.setParams(stmt);

        currentStmtMap.put(olapiConnection, stmt);

        if (getRpcProperties().isRpcTiming())
          executeStart = System.currentTimeMillis();
        OlapiTracer.log("issuing stmt.executeUpdate");
        stmt.executeUpdate();

        OlapiTracer.log("checking results");
        if (getRpcProperties().isRpcTiming())
          executeEnd = System.currentTimeMillis();
        // As in createDefinitionManager, the request stream is swapped for a reply stream that is
        // read in order: error, result, extra data.
        myStreamable.close();
        if (useClob)
          myStreamable = new ClobStream(stmt);
        if (useVarray)
          myStreamable = new VarrayStream(stmt);

        error = OlapiExceptionHelper.SQL2JavaHelper(this,myStreamable);

        }
      else
        {
        // ADT style
        OlapiTracer.log("identifying adt style");
        stmt.registerOutParameter(1, OracleTypes.NUMBER);
        stmt.setNUMBER(2, getRemoteObjectPointer());

        // No arguments are sent beyond the object pointer in parameter 2; parameter 3 returns the
        // package name and parameter 4 the exception struct.
        stmt.registerOutParameter(3, OracleTypes.CHAR);
        stmt.registerOutParameter(4, OracleTypes.STRUCT, "SYS.GENOLAPIEXCEPTION");

        currentStmtMap.put(olapiConnection, stmt);

        if (getRpcProperties().isRpcTiming())
          executeStart = System.currentTimeMillis();
        OlapiTracer.log("issuing stmt.executeUpdate");
        stmt.executeUpdate();

        OlapiTracer.log("checking results");
        if (getRpcProperties().isRpcTiming())
          executeEnd = System.currentTimeMillis();
        error = stmt.getObject(4);
        ret = stmt.getNUMBER(1);

        // An exception struct that marks no exception clears error only when extra data is
        // present.
        packageName = stmt.getString(3);
        // As in createDefinitionManager, a struct that marks no exception clears error only when
        // extra data is present.
        exdata = ExtraStuffHelper.SQL2Java(this, 
          (GenOlapiException)error, getRpcProperties());
        if (exdata != null)
          {
          if (ExtraStuffHelper.isNoException((GenOlapiException)error))
            error = null;
          }
        }
      }
    } 

  catch (Exception e)
    {
    // The handling matches createDefinitionManager: error code 1013 becomes
    // RemoteTaskInterruptedException, and any other exception becomes a wrapped OlapiException.
    OlapiTracer.log(e);
    if (myStreamable != null)
      myStreamable.close();
    if (e instanceof SQLException && 
        ((SQLException)e).getErrorCode() == 1013)
      throw new RemoteTaskInterruptedException();
    else
      throw new OlapiException(e);
    } 

  finally
    {
    try
      {
      // stmt is null when prepareCall threw; the resulting failure is swallowed here like any
      // other.
      currentStmtMap.remove(olapiConnection, stmt);
      stmt.close();
      }
    catch (Exception e)
      {
      }
    } 

  try
    {
    // A null error means success for the streamed and ADT styles; the classic style throws before
    // it gets here.
    if (error == null)
      {
      OlapiTracer.leave(getPlsqlPackageName() + ".createDfnMgrWithNoArgs");

      if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        { 
      // classic 92010 style

        throw new OlapiException("NOT_SUPPORTED",
          "Not supported by server version " + getServerVsnnum());

        }
      else if (useClob || useVarray)
        { 
      // using clob or varray style

        return DefinitionManagerInterfaceHelper.SQL2Java(this,
          myStreamable);

        }
      else
        { 
      // adt style

        return new DefinitionManagerInterfaceStub(getOlapiConnection(), 
          getServerVsnnum(), 
          ret, packageName, 
          (RpcProperties)getRpcProperties().clone());
        }
      }
    else
      {
      // For the classic version only SQLOLAPIException is mapped; any other error object falls
      // through to the generic OlapiException at the end.
      if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        { 

        if (error instanceof SQLOLAPIException)
          throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)error);

        }
      else if (useClob || useVarray)
        {
        if (error instanceof UnmatchedInputsException)
          throw (UnmatchedInputsException)error;

        if (error instanceof RemoteTaskInterruptedException)
          throw (RemoteTaskInterruptedException)error;

        if (error instanceof ExpressException)
          throw (ExpressException)error;

        if (error instanceof RemoteObjectClosedException)
          throw (RemoteObjectClosedException)error;

        if (error instanceof OlapiException)
          throw (OlapiException)error;

        }
      else
        { 

        // The ADT mapping matches createDefinitionManager: Gen structs are converted by the
        // helpers, and the first instanceof match wins.
        if (error instanceof GenUnmatchedInputsException)
          throw UnmatchedInputsExceptionHelper.SQL2Java(this,
            (GenUnmatchedInputsException)error);

        if (error instanceof GenRemoteTaskInterruptedExcept)
          throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this,
            (GenRemoteTaskInterruptedExcept)error);

        if (error instanceof GenExpressException)
          throw ExpressExceptionHelper.SQL2Java(this,
            (GenExpressException)error);

        if (error instanceof GenRemoteObjectClosedException)
          throw RemoteObjectClosedExceptionHelper.SQL2Java(this,
            (GenRemoteObjectClosedException)error);

        if (error instanceof GenOlapiException)
          throw OlapiExceptionHelper.SQL2Java(this,
            (GenOlapiException)error);

        }
      // Reached only when the error object matches none of the checks for its style.
      throw new OlapiException(error);
      }
    }
  finally
    {
    // Only the streamed styles read extra data here; the ADT style filled exdata inside the try.
    if (useClob || useVarray)
      exdata = ExtraStuffHelper.SQL2Java(this, myStreamable, getRpcProperties());
    if (getRpcProperties().isRpcTiming())
      {
      long finishTime = System.currentTimeMillis();
      if (exdata != null)
        {
        // The three spans are setup before the execute, the execute itself, and everything from
        // the end of the execute to here, including reading the reply.
        exdata.addTimingResult(executeStart - startTime,
          executeEnd - executeStart,
          finishTime - executeEnd);
        }
      }
        // The reply stream is closed last, and any failure is ignored so the outcome of the call
        // stays unchanged.
        try {if (myStreamable != null) myStreamable.close();} catch (Exception e){}
    }
  }
  }
}
