/*
 * Client-side stub for a remote cursor manager. Each public method turns one Java call into one
 * call of a server-side PL/SQL procedure on the shared OLAP connection, then converts the outputs
 * and any reported server error back into Java objects. Each method chooses a wire style for its
 * own call. The classic style applies when the server version string is exactly ORAOLAP9.2.0.1.0.
 * A clob or varray stream applies when the version tests pass and the configured RPC style is 1 or
 * 2. Otherwise the ADT style is used, with typed STRUCT and ARRAY parameters. Under the
 * connection's lock a method prepares the call, binds its inputs, records the statement in
 * InterfaceStub.currentStmtMap, executes it and captures the error object. After the statement is
 * closed, it maps that error object to a Java exception according to the style, and a finally
 * block reads ExtraStuff and attaches pack, execute and unpack timings when RPC timing is on.
 */
package oracle.express.idl.ExpressOlapiDataCursorModule;

import java.sql.SQLException;
import java.sql.Types;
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
import oracle.express.idl.sqlcommon.SQLExpressException;
import oracle.express.idl.sqlcommon.SQLOLAPIException;
import oracle.express.idl.util.ClobStream;
import oracle.express.idl.util.ExtraStuff;
import oracle.express.idl.util.ExtraStuffHelper;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiException;
import oracle.express.idl.util.OlapiExceptionHelper;
import oracle.express.idl.util.OlapiStreamable;
import oracle.express.idl.util.OlapiTracer;
import oracle.express.idl.util.RpcProperties;
import oracle.express.idl.util.VarrayStream;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.sql.NUMBER;
import oracle.express.idl.util.IntegerHelper;
import oracle.sql.ARRAY;
import oracle.express.idl.jpubgen.GenCursorBlockStruct;
import oracle.express.idl.sqlcommon.SQLCursorBlockStruct;
import oracle.express.idl.sqlcommon.SQLInvalidIndexSpecificationEx;
import oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException;
import oracle.express.idl.sqlcommon.SQLRemoteSpecificationUpdateNe;
import oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept;
import oracle.express.idl.ExpressModule.InvalidMetadataException;
import oracle.express.idl.ExpressModule.InvalidMetadataExceptionHelper;
import oracle.express.idl.ExpressOlapiDataSourceModule.UnmatchedInputsException;
import oracle.express.idl.ExpressOlapiDataSourceModule.UnmatchedInputsExceptionHelper;
import oracle.express.idl.jpubgen.GenInvalidMetadataException;
import oracle.express.idl.jpubgen.GenUnmatchedInputsException;
import oracle.express.idl.util.ClobStreamHelper;
import oracle.express.idl.util.WstringHelper;
import oracle.express.idl.util.WstringHolder;
import oracle.jdbc.OracleTypes;
import oracle.express.idl.util.LongHelper;
import oracle.express.idl.ExpressOlapiModule.ShortSequenceHelper;
import oracle.express.idl.ExpressOlapiModule.ShortSequenceHolder;
import oracle.express.idl.sqlcommon.SQLCursorSpecifierSequence;
import oracle.express.idl.sqlcommon.SQLShortSequence;

/**
 * The class declares no fields of its own. Every method reads the connection, server version,
 * object pointer, package name and RPC properties through InterfaceStub getters, so the methods
 * share only the connection monitor and the static InterfaceStub.currentStmtMap.
 */
public class CursorManagerInterfaceStub extends InterfaceStub
                          implements CursorManagerInterface 
{
     //---------------------
     //public Constructors :
     //---------------------
     public 
       CursorManagerInterfaceStub(
           OracleConnection olapiConnection,
           String serverVsnnum,
           NUMBER remoteObjectPointer,
           String plsqlPackageName,
           RpcProperties rpcProperties
       ) 
     {
         // Adds nothing to the superclass. The remote object pointer that classic and ADT calls
         // bind as parameter 1 is later obtained through getRemoteObjectPointer.
         super(
             olapiConnection, 
             serverVsnnum, 
             remoteObjectPointer,
             plsqlPackageName,
             rpcProperties
         );
     }



     //---------------------------------------
     //primary IDL Public Operation method(s) :
     //---------------------------------------
     /**** from CursorManager ****/

     public void 
         close( 
             )
         throws
             ExpressException
     {
         // The trace is entered here but left only at the end of the second try, so a thrown error
         // or server exception skips the matching leave call.
         OlapiTracer.enter(getPlsqlPackageName() + ".close");
         
         // prepareCall combines this suffix with its "{ call " prefix to form the procedure call
         // text, so the suffix must match the server procedure name.
         final String METHOD = ".close";       
        
         // Holds what the server reported. Depending on the style, this is a classic SQL struct, a
         // Gen ADT struct, or a Java exception already translated from the stream. Null means
         // success.
         Object errorIfAny = null;
         OracleConnection conn = getOlapiConnection();

         // RELEASE92010 is compared for exact equality with getServerVsnnum to select the classic
         // style. The other three strings are only passed to isPostServerVsnnum as version
         // thresholds.
         final String RELEASE92010 = "ORAOLAP9.2.0.1.0";
         final String RELEASE925 = "9.2.0.5.0";
         final String RELEASE925VSN = "9.2.0.5.1";
         final String RELEASE103VSN = "10.1.0.3.0";
     
         OracleCallableStatement  stmt = null;
         OlapiStreamable stream = null;
         ExtraStuff extraStuff = null;

         // The three marks split the elapsed time into pack (begin to start), execute (start to
         // end) and unpack (end to the finally block). They stay 0 unless RPC timing is on.
         long beginMillisec = 0;
         long startExecutionMillisec = 0;
         long endExecutionMillisec = 0;

         // client-side (JDB) driver significantly 
         // reduces database round trips by enabling 
         // large object (i.e., array and clob) i/o. 
         // this is done using either varrays or clobs
         // in blind sequence, leading to the need for 
         // RPC style (1 is clob, 2 is varray):

         boolean canUseClobStyle =
             isPostServerVsnnum(RELEASE925) &&
             1 == getRpcProperties().getRpcStyle();

         // Varray streaming needs RPC style 2 plus one of the two version tests, while clob
         // streaming needs style 1. Because the style cannot equal both values, at most one of the
         // two flags is true.
         boolean canUseVarrayStyle =
             (isPostServerVsnnum((short)1, RELEASE925VSN) ||
             isPostServerVsnnum(RELEASE103VSN)) &&
             2 == getRpcProperties().getRpcStyle();

         if (getRpcProperties().isRpcTiming()) {
             beginMillisec = System.currentTimeMillis();
         }
         //the call is made in one of three styles:
         //classic 9.2.0.1.0, adt, or clob/varray stream.
         try {

             // All statement work runs under the connection's monitor. Every method in this stub
             // locks the same connection object, so calls sharing a connection execute one at a
             // time.
             synchronized (conn) {

                 // Both branches produce the same two-placeholder text. The stream styles need the
                 // two parameters that stream.setParams fills, and the classic and ADT forms of
                 // close bind only the object pointer and the exception struct.
                 if (canUseClobStyle || canUseVarrayStyle) {

                     String fnName = METHOD + "(?, ?) }";

                     stmt = prepareCall("{ call ", fnName);
                 }
                 else {
                     String fnName = METHOD + "(?, ?) }";

                     stmt = prepareCall("{ call ", fnName);
                 }
             
                 // This throw sits inside the try, so the catch below wraps the NOT_SUPPORTED
                 // exception in another OlapiException before it reaches the caller.
                 if (stmt == null) {
                     throw new OlapiException(
                         "NOT_SUPPORTED", 
                         "Not supported by server version " + getServerVsnnum()
                     );
                 }

                 // The exact-version test runs before the stream flags are consulted. A server
                 // reporting ORAOLAP9.2.0.1.0 therefore always gets the SQLOLAPIEXCEPTION out
                 // struct, whatever RPC style is configured.
                 if (getServerVsnnum().equals(RELEASE92010)) {

                     OlapiTracer.log("identifying classic 92010 style");

                     stmt.setNUMBER(
                         1, 
                         getRemoteObjectPointer()
                     );
                     
                     // The exception struct is the only output of the classic close. A null value
                     // read back from it later counts as success.
                     stmt.registerOutParameter(
                         2, 
                         Types.STRUCT,
                         "SYS.SQLOLAPIEXCEPTION"
                     );

                     // Registered so a cancel on this connection can find the running statement.
                     // It is removed in the finally block before close.
                     InterfaceStub.currentStmtMap.put(conn, stmt);

                     if(getRpcProperties().isRpcTiming()){
                         startExecutionMillisec = System.currentTimeMillis();
                     }
                     OlapiTracer.log("issuing stmt.executeUpdate");
                     // close does not test for SQL error code 1013. A cancelled close therefore
                     // reaches the catch below and surfaces as a wrapped OlapiException, not as
                     // RemoteTaskInterruptedException.
                     stmt.executeUpdate();

                     OlapiTracer.log("checking results");
                     if(getRpcProperties().isRpcTiming()){
                         endExecutionMillisec = System.currentTimeMillis();
                     }
                     //unwrap svr-level errors
                     errorIfAny = stmt.getObject(2);
                 }
                 else if (! (canUseClobStyle || canUseVarrayStyle)) {
                 
                     // In the ADT style the error comes back as a SYS.GENOLAPIEXCEPTION struct
                     // that can also carry extra data. That is why ExtraStuff is extracted from it
                     // right after execution.
                     OlapiTracer.log("identifying adt style");

                     //java 2 sql

                     stmt.setNUMBER(1, getRemoteObjectPointer());

                     //out-parms
                     stmt.registerOutParameter(2, Types.STRUCT, "SYS.GENOLAPIEXCEPTION");

                     // register in case of cancellation
                     InterfaceStub.currentStmtMap.put(conn, stmt);
                     if(getRpcProperties().isRpcTiming()){
                         startExecutionMillisec = System.currentTimeMillis();
                     }
                     OlapiTracer.log("issuing stmt.executeUpdate");
                     stmt.executeUpdate();

                     OlapiTracer.log("checking results");
                     if(getRpcProperties().isRpcTiming()){
                         endExecutionMillisec = System.currentTimeMillis();
                     }
                     //sql 2 java
                     errorIfAny = stmt.getObject(2);

                     // ExtraStuff is taken from the exception struct even when the call succeeded,
                     // and the ADT timing results are later attached to this object.
                     extraStuff = 
                         ExtraStuffHelper.SQL2Java(
                             this,
                             (GenOlapiException) errorIfAny,
                             getRpcProperties()
                         );

                     // The struct is dropped as an error only when ExtraStuff exists and
                     // isNoException confirms it. If ExtraStuff is null, the struct stays in
                     // errorIfAny and goes through the GenOlapiException mapping below.
                     if (extraStuff != null 
                         && ExtraStuffHelper.isNoException((GenOlapiException) errorIfAny)) {
                         
                         errorIfAny = null;
                     }

                 }
                 else {

                     //java 2 sql

                     if (canUseClobStyle) {
                         OlapiTracer.log("identifying clob style");

                         // The clob request stream is built on the connection. It is written
                         // before execution and replaced afterwards by a reader over the
                         // statement's results.
                         stream = new ClobStream(conn);
                     }
                     if (canUseVarrayStyle) {
                         OlapiTracer.log("identifying varray style");

                         stream = new VarrayStream();
                     }
                     // close has no arguments, so the stub itself is the only value written. flush
                     // must follow the last write and come before setParams, which binds the
                     // stream's contents to the statement.
                     CursorManagerInterfaceHelper.Java2SQL(this, stream, this);
                     stream.flush();
                     stream.setParams(stmt);

                     // The statement is registered only after all binding is done, immediately
                     // before executeUpdate, so a cancel can find it only while the call is
                     // running.
                     InterfaceStub.currentStmtMap.put(conn, stmt);
                     if(getRpcProperties().isRpcTiming()){
                         startExecutionMillisec = System.currentTimeMillis();
                     }
                     OlapiTracer.log("issuing stmt.executeUpdate");
                     stmt.executeUpdate();

                     OlapiTracer.log("checking results");
                     if(getRpcProperties().isRpcTiming()){
                         endExecutionMillisec = System.currentTimeMillis();
                     }

                     // Closing the request stream frees its clob or varray resources before stream
                     // is reassigned. The reader created next is built over the executed statement
                     // and is read while the statement is still open, under the lock.
                     stream.close();
                     if (canUseClobStyle) {
                         stream = new ClobStream(stmt);
                     }
                     if (canUseVarrayStyle) {
                         stream = new VarrayStream(stmt);
                     }
                     //sql 2 java
                     errorIfAny = OlapiExceptionHelper.SQL2JavaHelper(this, stream);
                 }
             }
         }
         catch (Exception e) {

             // Every failure before or during execution ends here. Because the catch rethrows, the
             // second try never runs, so no ExtraStuff is read and no timing is recorded for a
             // failed call.
             OlapiTracer.log(e);

             if (stream != null) {

                 stream.close();
             }
             throw new OlapiException(e);
         }
         finally {

             try {

                 // Runs on every path. If prepareCall failed, stmt is null and stmt.close throws;
                 // the empty catch absorbs that so the exception already propagating is not
                 // replaced.
                 InterfaceStub.currentStmtMap.remove(conn, stmt);
                 stmt.close();
             }
             catch (Exception ignored) {}
         }
         
         //raise server-reported errors as java exceptions
         try {
             // Translation follows the style the call used. Classic SQL structs go through the
             // 92010 helpers, stream styles already hold Java exceptions and are rethrown as they
             // are, and ADT Gen structs go through the SQL2Java helpers with this stub.
             if (errorIfAny != null) {

                 // In the classic branch an object that is neither SQLExpressException nor
                 // SQLOLAPIException falls through to the generic OlapiException wrapper after
                 // this chain.
                 if (getServerVsnnum().equals(RELEASE92010)) {

                     if (errorIfAny instanceof SQLExpressException) {

                         throw ExpressExceptionHelper.SQL2Java92010(
                             (SQLExpressException) errorIfAny
                         );
                     }
                     else if (errorIfAny instanceof SQLOLAPIException) {

                         throw OlapiExceptionHelper.SQL2Java92010(
                             (SQLOLAPIException) errorIfAny
                         );
                     }
                 }
                 else if (canUseClobStyle || canUseVarrayStyle) {
                     
                     // ExpressException is tested before OlapiException. An object matching
                     // neither type reaches the generic wrapper below.
                     if (errorIfAny instanceof ExpressException) {

                         throw (ExpressException) errorIfAny;
                     }
                     else if (errorIfAny instanceof OlapiException) {

                         throw (OlapiException) errorIfAny;
                     }
                 }
                 else {

                     // Gen structs are converted through their helpers with this stub. An unknown
                     // struct type is wrapped whole in a new OlapiException.
                     if (errorIfAny instanceof GenExpressException) {
                         
                         throw ExpressExceptionHelper.SQL2Java(
                             this,
                             (GenExpressException) errorIfAny
                         );
                     } else if (errorIfAny instanceof GenOlapiException) {
                         
                         throw OlapiExceptionHelper.SQL2Java(
                             this,
                             (GenOlapiException) errorIfAny
                         );
                     }
                 }
                 //unexpected error type
                 throw new OlapiException(errorIfAny);
             }
             // Reached only when no server error was reported.
             OlapiTracer.leave(getPlsqlPackageName() + ".close");
         }
         finally {
             if (canUseClobStyle
                 || canUseVarrayStyle) {
                 // This runs after any server error has been thrown. Since it is only reached when
                 // the RPC itself succeeded, stream is the reply stream here in clob and varray
                 // style.
                 extraStuff = ExtraStuffHelper.SQL2Java(this, stream, getRpcProperties());
             }
             // Example: begin 1000, start 1010, end 1050 and a finally time of 1062 give pack 10,
             // execute 40 and unpack 12 milliseconds. In the classic style extraStuff stays null,
             // so no timing is recorded there even when timing is on.
             if(getRpcProperties().isRpcTiming()){

                 long endMillisec = System.currentTimeMillis();                
                 if(extraStuff != null){

                     extraStuff.addTimingResult(
                         startExecutionMillisec - beginMillisec,
                         endExecutionMillisec - startExecutionMillisec,
                         endMillisec - endExecutionMillisec
                     );
                 }
             }
             // Releases the reply stream in the stream styles. A close failure is swallowed so it
             // cannot replace the exception or result already on its way out.
             try {
                 if (stream != null)
                 {
                     stream.close();
                 }
             }
             catch (Exception ignored) {}

         }
     }
      
     /**
      * Fetches a CursorBlock2Struct for the given index, pad and bind-value arrays. The classic
      * server is rejected. The ADT style returns the block as out parameter 5, and the stream
      * styles decode it from the reply after the exception slot.
      */
     public CursorBlock2Struct 
                   fetch2Blocks( 
                       int[/* index */] indexes, 
                       long[/* int64 */] pads, 
                       CursorValue2Union[/* index */] bindValues
                     )
         throws
             RemoteTaskInterruptedException,
             RemoteSpecificationUpdateNeededException,
             ExpressException,
             RemoteObjectClosedException,
             InvalidIndexSpecificationException
     {
       // The outer try catches every Throwable, including the declared checked exceptions and the
       // unchecked OlapiException, and hands it to rethrow$.
       try {
         OlapiTracer.enter(getPlsqlPackageName() + ".fetch2Blocks");
         
         final String METHOD = ".fetch2Blocks";
        
         // result receives the converted block. adtResult keeps the raw GENCURSORBLOCK2STRUCT out
         // value until the error check has passed, so a failed call never converts it.
         Object result = null;
         Object adtResult = null;
         Object errorIfAny = null;
         
         OracleConnection conn = getOlapiConnection();

         final String RELEASE92010 = "ORAOLAP9.2.0.1.0";
         final String RELEASE925 = "9.2.0.5.0";
         final String RELEASE925VSN = "9.2.0.5.1";
         final String RELEASE103VSN = "10.1.0.3.0";
     
         OracleCallableStatement stmt = null;
         OlapiStreamable stream = null;
         ExtraStuff extraStuff = null;

         long beginMillisec = 0;
         long startExecutionMillisec = 0;
         long endExecutionMillisec = 0;
         
         // client-side (JDB) driver significantly 
         // reduces database round trips by enabling 
         // large object (i.e., array and clob) i/o. 
         // this is done using either varrays or clobs
         // in blind sequence, leading to the need for 
         // RPC style (1 is clob, 2 is varray):

         boolean canUseClobStyle =
             isPostServerVsnnum(RELEASE925) &&
             1 == getRpcProperties().getRpcStyle();

         // Same version and style tests as close. At most one flag is true, because the RPC style
         // cannot be both 1 and 2.
         boolean canUseVarrayStyle =
             (isPostServerVsnnum((short)1, RELEASE925VSN) ||
             isPostServerVsnnum(RELEASE103VSN)) &&
             2 == getRpcProperties().getRpcStyle();

         if (getRpcProperties().isRpcTiming()) {
             beginMillisec = System.currentTimeMillis();
         }
         //the call is made in one of three styles:
         //classic 9.2.0.1.0, adt, or clob/varray stream.
         try {

             synchronized (conn) {

                 // Stream styles send everything through two stream parameters, while the ADT call
                 // needs a placeholder for each value.
                 if (canUseClobStyle || canUseVarrayStyle) {

                     String fnName = METHOD + "(?, ?) }";

                     stmt = prepareCall("{ call ", fnName);
                 }
                 else {
                     // Six ADT placeholders, in order: object pointer, indexes, pads, bind values,
                     // the block struct and the exception struct.
                     String fnName = METHOD + "(?, ?, ?, ?, ?, ?) }";

                     stmt = prepareCall("{ call ", fnName);
                 }
             
                 // A null statement becomes NOT_SUPPORTED. This throw is inside the try, so the
                 // catch wraps it again.
                 if (stmt == null) {
                     throw new OlapiException(
                         "NOT_SUPPORTED", 
                         "Not supported by server version " + getServerVsnnum()
                     );
                 }

                 if (getServerVsnnum().equals(RELEASE92010)) {

                     OlapiTracer.log("identifying classic 92010 style");

                     //java 2 sql

                     stmt.setNUMBER(1, getRemoteObjectPointer());
                     // The classic style has no fetch2Blocks. Parameter 1 is bound, but the call
                     // is abandoned here without executing, and the catch below wraps this
                     // exception in another OlapiException.
                     throw new OlapiException(
                         "NOT_SUPPORTED", 
                         "Not supported by server version " + getServerVsnnum()
                     );
                 }
                 else if (! (canUseClobStyle || canUseVarrayStyle)) {
                 
                     OlapiTracer.log("identifying adt style");

                     //java 2 sql

                     stmt.setNUMBER(1, getRemoteObjectPointer());
                     // Each Java array becomes a SQL collection object through its sequence
                     // helper. The int indexes use the long-sequence helper and the long pads use
                     // the long-long helper, matching the SQL element types.
                     stmt.setObject(
                         2, 
                         LongSequenceHelper.Java2SQL(this, indexes)
                     );
                     stmt.setObject(
                         3, 
                         LongLongSequenceHelper.Java2SQL(this, pads)
                     );
                     stmt.setObject(
                         4,
                         CursorValue2UnionSequenceHelper.Java2SQL(this, bindValues)
                     );

                     //out-parms
                     stmt.registerOutParameter(5, Types.STRUCT, "SYS.GENCURSORBLOCK2STRUCT");
                     // Out parameters must be registered with the exact SQL type names before
                     // executeUpdate, or the driver cannot return the structs.
                     stmt.registerOutParameter(6, Types.STRUCT, "SYS.GENOLAPIEXCEPTION");

                     // register in case of cancellation
                     InterfaceStub.currentStmtMap.put(conn, stmt);
                     if(getRpcProperties().isRpcTiming()){
                         startExecutionMillisec = System.currentTimeMillis();
                     }
                     OlapiTracer.log("issuing stmt.executeUpdate");
                     stmt.executeUpdate();

                     OlapiTracer.log("checking results");
                     if(getRpcProperties().isRpcTiming()){
                         endExecutionMillisec = System.currentTimeMillis();
                     }
                     //sql 2 java
                     errorIfAny = stmt.getObject(6);
                     // The block is read even when an error struct came back. It is converted only
                     // after the error check, so on failure it is discarded.
                     adtResult = stmt.getObject(5);

                     extraStuff = 
                         ExtraStuffHelper.SQL2Java(
                             this,
                             (GenOlapiException) errorIfAny,
                             getRpcProperties()
                         );

                     // The exception struct counts as success only when ExtraStuff is present and
                     // isNoException is true. Otherwise it goes through the Gen mapping below.
                     if (extraStuff != null 
                         && ExtraStuffHelper.isNoException((GenOlapiException) errorIfAny)) {
                         
                         errorIfAny = null;
                     }

                 }
                 else {

                     //java 2 sql

                     if (canUseClobStyle) {
                         OlapiTracer.log("identifying clob style");

                         stream = new ClobStream(conn);
                     }
                     if (canUseVarrayStyle) {
                         OlapiTracer.log("identifying varray style");

                         stream = new VarrayStream();
                     }
                     // The request is written in the same order as the ADT binds: stub, indexes,
                     // pads, then bind values. Changing this order changes which value the server
                     // receives in each position.
                     CursorManagerInterfaceHelper.Java2SQL(this, stream, this);
                     LongSequenceHelper.Java2SQL(this, stream, indexes);
                     LongLongSequenceHelper.Java2SQL(this, stream, pads);
                     CursorValue2UnionSequenceHelper.Java2SQL(this, stream, bindValues);
                     // flush completes the request before setParams binds it, so all four values
                     // must be written first.
                     stream.flush();
                     stream.setParams(stmt);

                     // The statement is registered only after binding, so a cancel can find it
                     // only while executeUpdate is running.
                     InterfaceStub.currentStmtMap.put(conn, stmt);
                     if(getRpcProperties().isRpcTiming()){
                         startExecutionMillisec = System.currentTimeMillis();
                     }
                     OlapiTracer.log("issuing stmt.executeUpdate");
                     stmt.executeUpdate();

                     OlapiTracer.log("checking results");
                     if(getRpcProperties().isRpcTiming()){
                         endExecutionMillisec = System.currentTimeMillis();
                     }

                     // The request stream is released before stream is reassigned to the reply
                     // reader. The reply is then read in order: the exception slot now, the block
                     // later, and ExtraStuff last in the finally.
                     stream.close();
                     if (canUseClobStyle) {
                         stream = new ClobStream(stmt);
                     }
                     if (canUseVarrayStyle) {
                         stream = new VarrayStream(stmt);
                     }
                     //sql 2 java
                     errorIfAny = OlapiExceptionHelper.SQL2JavaHelper(this, stream);
                 }
             }
         }
         catch (Exception e) {

             OlapiTracer.log(e);

             if (stream != null) {

                 // Closing here frees whichever stream is current, request or reply, before the
                 // exception is rethrown, because the second try's finally never runs on this
                 // path.
                 stream.close();
             }

             // 1013: user requested cancel of current operation
             if ((e instanceof SQLException) && ((SQLException)e).getErrorCode() == 1013)
             {
               throw new RemoteTaskInterruptedException();
             }
             // Everything other than a cancel, including a NOT_SUPPORTED thrown above, is wrapped
             // in a new OlapiException.
             throw new OlapiException(e);
         }
         finally {

             try {

                 // A null stmt from a failed prepareCall makes stmt.close throw. The empty catch
                 // absorbs that so the exception already propagating is not replaced.
                 InterfaceStub.currentStmtMap.remove(conn, stmt);
                 stmt.close();
             }
             catch (Exception ignored) {}
         }
         
         //raise server-reported errors as java exceptions
         try {
             if (errorIfAny != null) {

                 // For the classic server only SQLOLAPIException is mapped. Any other object falls
                 // through to the generic wrapper.
                 if (getServerVsnnum().equals(RELEASE92010)) {

                     if (errorIfAny instanceof SQLOLAPIException) {

                         throw OlapiExceptionHelper.SQL2Java92010(
                             (SQLOLAPIException) errorIfAny
                         );
                     }
                 }
                 else if (canUseClobStyle || canUseVarrayStyle) {
                     
                     // In the stream styles the reply already holds Java exceptions, so each
                     // declared type is rethrown unchanged in the listed order, with
                     // OlapiException tested last.
                     if (errorIfAny instanceof RemoteTaskInterruptedException) {

                         throw (RemoteTaskInterruptedException) errorIfAny;
                     }
                     else if (errorIfAny instanceof RemoteSpecificationUpdateNeededException) {

                         throw (RemoteSpecificationUpdateNeededException) errorIfAny;
                     }
                     else if (errorIfAny instanceof ExpressException) {

                         throw (ExpressException) errorIfAny;
                     }
                     else if (errorIfAny instanceof RemoteObjectClosedException) {

                         throw (RemoteObjectClosedException) errorIfAny;
                     }
                     else if (errorIfAny instanceof InvalidIndexSpecificationException) {

                         throw (InvalidIndexSpecificationException) errorIfAny;
                     }
                     else if (errorIfAny instanceof OlapiException) {

                         throw (OlapiException) errorIfAny;
                     }
                 }
                 else {

                     // Each Gen struct type is converted into its declared Java exception by the
                     // matching helper. A plain GenOlapiException is tested last and handed to
                     // OlapiExceptionHelper.
                     if (errorIfAny instanceof GenRemoteTaskInterruptedExcept) {
                         
                         throw RemoteTaskInterruptedExceptionHelper.SQL2Java(
                             this,
                             (GenRemoteTaskInterruptedExcept) errorIfAny
                         );
                     }
                     else if (errorIfAny instanceof GenRemoteSpecificationUpdateNe) {
                         
                         throw RemoteSpecificationUpdateNeededExceptionHelper.SQL2Java(
                             this,
                             (GenRemoteSpecificationUpdateNe) errorIfAny
                         );
                     }
                     else if (errorIfAny instanceof GenExpressException) {
                         
                         throw ExpressExceptionHelper.SQL2Java(
                             this,
                             (GenExpressException) errorIfAny
                         );
                     }
                     else if (errorIfAny instanceof GenRemoteObjectClosedException) {
                         
                         throw RemoteObjectClosedExceptionHelper.SQL2Java(
                             this,
                             (GenRemoteObjectClosedException) errorIfAny
                         );
                     }
                     else if (errorIfAny instanceof GenInvalidIndexSpecificationEx) {
                         
                         throw InvalidIndexSpecificationExceptionHelper.SQL2Java(
                             this,
                             (GenInvalidIndexSpecificationEx) errorIfAny
                         );
                     } else if (errorIfAny instanceof GenOlapiException) {
                         
                         throw OlapiExceptionHelper.SQL2Java(
                             this,
                             (GenOlapiException) errorIfAny
                         );
                     }
                 }
                 //unexpected error type
                 throw new OlapiException(errorIfAny);
             }
             // Reached only when no server error was reported.
             OlapiTracer.leave(getPlsqlPackageName() + ".fetch2Blocks");
             if (getServerVsnnum().equals(RELEASE92010)) {

                 throw new OlapiException(
                     "NOT_SUPPORTED", 
                     "Not supported by server version " + getServerVsnnum()
                 );
             }
             else if (canUseClobStyle || canUseVarrayStyle) {
                 // The block follows the exception slot in the reply stream. ExtraStuff is read
                 // after it, in the finally.
                 result = CursorBlock2StructHelper.SQL2Java(this, stream);
             }
             else {

                 // Converts the raw ADT block saved from out parameter 5.
                 result = CursorBlock2StructHelper.SQL2Java(this, (GenCursorBlock2Struct) adtResult);
             }
             return (CursorBlock2Struct) result;
         }
         finally {
             // The finally runs after the block has been converted or an exception thrown. On the
             // success path ExtraStuff is therefore read only after the block, the last item taken
             // from the stream.
             if (canUseClobStyle
                 || canUseVarrayStyle) {
                 extraStuff = ExtraStuffHelper.SQL2Java(this, stream, getRpcProperties());
             }
             if(getRpcProperties().isRpcTiming()){

                 long endMillisec = System.currentTimeMillis();                
                 if(extraStuff != null){

                     // Example: begin 500, start 520, end 600 and a finally time of 610 record
                     // pack 20, execute 80 and unpack 10 milliseconds.
                     extraStuff.addTimingResult(
                         startExecutionMillisec - beginMillisec,
                         endExecutionMillisec - startExecutionMillisec,
                         endMillisec - endExecutionMillisec
                     );
                 }
             }
             // The reply stream is closed last, after ExtraStuff has been read from it. A close
             // failure is swallowed.
             try {
                 if (stream != null)
                 {
                     stream.close();
                 }
             }
             catch (Exception ignored) {}
         }
       }
       catch (Throwable undeclared$) {
           throw rethrow$(undeclared$);
       }
     }
      
	/**
	 * Fetches a block and its cursor specifiers into the two holders and returns the procedure's
	 * int result. In the ADT style the holders are filled before the error is checked. In the
	 * stream styles they are filled only when the exception slot is empty.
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
		// Every Throwable from the body goes to rethrow$ in the matching catch at the end.
		try {

		OlapiTracer.enter(getPlsqlPackageName() + ".fetch2BlocksAndSpecifiers");

		// Receives out parameter 8 in the ADT style. The stream styles read their int from the
		// reply instead, after the specifiers.
		int theReturn = 0;

		// Holds the server error: a Gen struct in the ADT style or a translated Java exception in
		// the stream styles. Null means success.
		java.lang.Object theException = null;

		//The connection
		OracleConnection dbConn = getOlapiConnection();
		//The statement
		OracleCallableStatement stmt = null;
		OlapiStreamable strm = null;
		ExtraStuff timingStuff = null;
		long startMillis = 0;
		long execTimeMillis1 = 0; // time just before executing the statement
		long execTimeMillis2 = 0; // time just after executing the statement

		// Style 1 with a server newer than the threshold selects clob streaming. The strings match
		// the constants named in close and fetch2Blocks.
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
			// Serializes all use of the connection. Every method in this stub locks the same
			// object.
			synchronized (dbConn) {
				//Prepare our call
				if (doClobStreaming || doVarrayStreaming) {
					stmt =
						prepareCall(
							"{ call ",
							".fetch2BlocksAndSpecifiers(?, ?) }");
				} else {
					// Nine ADT placeholders: object pointer, record count, marks, offsets, cursor
					// values, block, specifier array, int result and exception struct.
					stmt =
						prepareCall(
							"{ call ",
							".fetch2BlocksAndSpecifiers(?, ?, ?, ?, ?, ?, ?, ?, ?) }");
				}
				if (stmt == null) {
					throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
				}
				// The classic style is not supported. The NOT_SUPPORTED thrown here is inside the
				// try, so the catch wraps it in another OlapiException.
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

					CursorManagerInterfaceHelper.Java2SQL(
						this,
						strm,
						this);

					// num_records is written right after the stub, in the same position it takes
					// as ADT parameter 2. The server receives the values in the order they are
					// written.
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
					// flush must come after the last write and before setParams binds the stream
					// to the statement.
					strm.flush();


					strm.setParams(stmt);
					// The entry is removed in the outer finally, before the statement is closed.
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
					// The request stream is closed before stream is replaced by a reader over the
					// executed statement, so its resources are released first.
					strm.close();
					if (doClobStreaming) {
						strm = new ClobStream(stmt);
					}
					if (doVarrayStreaming) {
						strm = new VarrayStream(stmt);
					}

					// The exception slot comes first in the reply. The block and specifiers are
					// decoded only when it is null, and the int result stays for the IntegerHelper
					// read after the error check.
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
					// Registered type names must match the procedure's SQL types. The specifiers
					// come back as an ARRAY and the block as a STRUCT, so they are read
					// differently below.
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
					// ExtraStuff is extracted from the exception struct. The struct is cleared as
					// an error only when ExtraStuff exists and isNoException reports no exception.
					timingStuff = ExtraStuffHelper.SQL2Java(this,(GenOlapiException)theException,getRpcProperties());	
					if (timingStuff != null && ExtraStuffHelper.isNoException((GenOlapiException)theException)) {
						theException = null;
					}

				}
			}
		} // across the stub/skel wire exception handling block
		catch (Exception e) {

			// Any failure up to and including reading the results ends here. Because this catch
			// always throws, the translation block and its timing finally never run for such a
			// failure.
			OlapiTracer.log(e);

			if (strm != null) {
				strm.close();
			}

			// ORA-01013: the call was cancelled
			if ((e instanceof SQLException) &&
				((SQLException) e).getErrorCode() == 1013) {
				throw new RemoteTaskInterruptedException();
			}

			// wrap anything else in an OlapiException
			throw new OlapiException(e);

		}
		finally {
			try {
				InterfaceStub.currentStmtMap.remove(dbConn, stmt);
				stmt.close();
			} catch (Exception ex) {
				// ignored: the statement may never have been prepared
			}
		}

		// Stays 0 unless the call succeeds and reaches the style-specific read below.
		int returnMe = 0; // the default value

		try {
			// Translation depends on the style. Classic SQL structs go through the 92010 helper,
			// stream styles already hold Java exceptions, and ADT Gen structs go through their
			// helpers with this stub.
			if ( theException != null ) {
				// some server-side exception occured

				if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {

					// classic 92010 style exception
					if (theException instanceof SQLOLAPIException) {
						throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)theException);
					}

				} else {

					// The reply already holds Java exceptions, so each declared type is rethrown
					// unchanged in this order.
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
						// Each Gen struct becomes its declared Java exception through the matching
						// helper. GenOlapiException is checked last.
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
				// Any object not matched above, including a classic object that is not a
				// SQLOLAPIException, is wrapped in a new OlapiException.
				throw new OlapiException(theException);
			}

			OlapiTracer.leave(getPlsqlPackageName() + ".fetch2BlocksAndSpecifiers");

			// Repeats the classic-version rejection before any return value is produced.
			if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
				throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
			}

			if (doClobStreaming || doVarrayStreaming) {
				// The int result follows the block and specifiers in the reply stream. ExtraStuff
				// comes after it and is read in the finally.
				returnMe = IntegerHelper.SQL2Java(this,strm);
			} else {
				// non-streaming: the return value came back as out parameter 8
				returnMe = theReturn;
			}
		} finally {
			// For the stream styles ExtraStuff is read last, after the return value. In the ADT
			// style timingStuff already came from parameter 9.
			if (doClobStreaming || doVarrayStreaming) {
				timingStuff = ExtraStuffHelper.SQL2Java(this,strm,getRpcProperties());
			}

			if (getRpcProperties().isRpcTiming()) {
				long startMillis2 = System.currentTimeMillis();
				if (timingStuff != null) {
					// Example: start 2000, execTimeMillis1 2004, execTimeMillis2 2054 and
					// startMillis2 2060 record pack 4, exec 50 and unpack 6 milliseconds.
					timingStuff.addTimingResult(
						execTimeMillis1 - startMillis, // pack
						execTimeMillis2 - execTimeMillis1, // exec
						startMillis2 - execTimeMillis2); // unpack
				}
			}

			try {
				if (strm != null) {
					strm.close();
				}
			} catch (Exception e) {
				// do nothing
			}
		}

		return returnMe;
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}
    /**
     * Fetches the first CursorBlock2Struct for the given cursor values. The classic server is
     * rejected. The error mapping has no InvalidIndexSpecificationException case, matching this
     * method's throws clause.
     */
    public CursorBlock2Struct fetch2InitialBlocks(oracle.express.idl.ExpressOlapiDataCursorModule.CursorValue2Union[] cursorValue2Blocks)
    throws oracle.express.idl.ExpressModule.RemoteTaskInterruptedException,
        RemoteSpecificationUpdateNeededException,
        oracle.express.idl.ExpressModule.ExpressException,
        oracle.express.idl.ExpressModule.RemoteObjectClosedException
    {
      // Every Throwable from the body goes to rethrow$ in the final catch.
      try
      {
        OlapiTracer.enter(getPlsqlPackageName() + ".fetch2InitialBlocks");
        // return_value keeps the raw ADT block from out parameter 3 until the error check passes.
        // itsOlapiException holds the server error.
        Object return_value = null;
        Object itsOlapiException = null;
        OracleConnection conn = getOlapiConnection();
        OracleCallableStatement stmt = null;
        OlapiStreamable stream = null;
        ExtraStuff extraStuff = null;

        // afterGetTime and afterExecTime bracket executeUpdate. endTime is set only in the
        // finally, after the result has been decoded.
        long beginTime = 0;
        long afterGetTime = 0;
        long afterExecTime = 0;
        long endTime = 0;

        boolean clobstyle =
            (isPostServerVsnnum("9.2.0.5.0")
            && (getRpcProperties().getRpcStyle() == 1)); // magic number
        // Style 2 with either version test selects varray streaming. Style 1 selects clob
        // streaming, so the two flags are never both true.
        boolean varraystyle =
            ((isPostServerVsnnum((short)1, "9.2.0.5.1")
               || isPostServerVsnnum("10.1.0.3.0"))
             && (getRpcProperties().getRpcStyle() == 2)); // magic number

        if (getRpcProperties().isRpcTiming())
        {
            beginTime = System.currentTimeMillis();
        }

        try
        {
           // All statement work for this call runs under the connection's monitor, so it cannot
           // interleave with another call on the same connection.
           synchronized (conn)
            {
                if (clobstyle || varraystyle)
                {
                    // The stream styles bind only two placeholders, and stream.setParams
                    // fills them. The ADT style binds the cursor, the values and two STRUCT
                    // outputs.
                    stmt = prepareCall("{ call ",
                                          ".fetch2InitialBlocks(?, ?) }");
                }
                else
                {
                    stmt = prepareCall("{ call ",
                                          ".fetch2InitialBlocks(?, ?, ?, ?) }");
                }
                // prepareCall can give null; that becomes NOT_SUPPORTED, and the catch below wraps
                // it again.
                if (stmt == null)
                {
                    throw new OlapiException("NOT_SUPPORTED",
                                    "Not supported by server version " +
                                    getServerVsnnum());
                }
                if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
                {           // 9201 package 
                    OlapiTracer.log("identifying classic 92010 style");
                    stmt.setNUMBER(1, getRemoteObjectPointer());                //  "p_Cursor       " NUMBER,
                    // The classic style has no fetch2InitialBlocks. The call is abandoned after
                    // binding parameter 1, and this exception is wrapped by the catch.
                    throw new OlapiException("NOT_SUPPORTED",
                                    "Not supported by server version " +
                                    getServerVsnnum());
                }
                else if (clobstyle || varraystyle)
                {                                                               // backport packages
                    if (clobstyle)
                    {
                        OlapiTracer.log("identifying clob style");
                        stream = new ClobStream(conn);
                    }
                    if (varraystyle)
                    {
                        OlapiTracer.log("identifying varray style");
                        stream = new VarrayStream();
                    }
                    oracle.express.idl.ExpressOlapiDataCursorModule.CursorManagerInterfaceHelper.Java2SQL(this, stream, this);
                                                                                //  "p_cursor_manager"  CURSORMANAGERINTERFACE
                    oracle.express.idl.ExpressOlapiDataCursorModule.CursorValue2UnionSequenceHelper.Java2SQL(this, stream, cursorValue2Blocks);
                                                                                //  "p_cursor_values  " CURSORVALUE2UNIONSEQUENCE
                    stream.flush();   // must invoke flush for output varray/clob
                    stream.setParams(stmt); //bind outs
                    
                    InterfaceStub.currentStmtMap.put(conn, stmt); //remember it
                    
                    if (getRpcProperties().isRpcTiming())
                    {
                        afterGetTime = System.currentTimeMillis();
                    }

                    OlapiTracer.log("issuing stmt.executeUpdate");
                    stmt.executeUpdate();
                    
                    OlapiTracer.log("checking results");

                    if (getRpcProperties().isRpcTiming())
                    {
                        afterExecTime = System.currentTimeMillis();
                    }

                    // Closing the request stream before creating the reply reader frees the
                    // request's clob or varray resources.
                    stream.close();
                    if (clobstyle)
                    {
                        //"p_Cursor       " NUMBER,     (the anchor of the cursor)
                        stream = new ClobStream(stmt);
                    }
                    if (varraystyle)
                    {
                        //"p_Cursor       " NUMBER,     (the anchor of the cursor)
                        stream = new VarrayStream(stmt);
                    }
                    // Only the exception slot is decoded inside the lock. The block is decoded
                    // from the same reply stream after the error check, and ExtraStuff after that
                    // in the finally.
                    itsOlapiException = OlapiExceptionHelper.SQL2JavaHelper(this, stream);
                }
                else
                {
                    OlapiTracer.log("identifying adt style");
                    stmt.setNUMBER(1, getRemoteObjectPointer());                //  "p_Cursor       " NUMBER,
                    stmt.setObject(2, oracle.express.idl.ExpressOlapiDataCursorModule.CursorValue2UnionSequenceHelper.Java2SQL(this, cursorValue2Blocks));
                                                                                //  "p_cursor_values  " CURSORVALUE2UNIONSEQUENCE
                    stmt.registerOutParameter(3, Types.STRUCT, "SYS.GENCURSORBLOCK2STRUCT");
                    // Parameter 4 is the exception struct. Its ExtraStuff is extracted below and
                    // carries the timing for this style.
                    stmt.registerOutParameter(4, Types.STRUCT, "SYS.GENOLAPIEXCEPTION");

                    InterfaceStub.currentStmtMap.put(conn, stmt); //remember it

                    if (getRpcProperties().isRpcTiming())
                    {
                        afterGetTime = System.currentTimeMillis();
                    }

                    OlapiTracer.log("issuing stmt.executeUpdate");
                    stmt.executeUpdate();

                    OlapiTracer.log("checking results");

                    if (getRpcProperties().isRpcTiming())
                    {
                        afterExecTime = System.currentTimeMillis();
                    }

                    // The exception struct is read first so the no-exception test below can clear
                    // it. The raw block in parameter 3 is converted only on success.
                    itsOlapiException = stmt.getObject(4);
                    return_value = stmt.getObject(3);
                    // ExtraStuff comes from the exception struct itself. The struct is cleared
                    // only when ExtraStuff exists and isNoException confirms there is no error.
                    extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException) itsOlapiException, getRpcProperties());
                    if (extraStuff != null && ExtraStuffHelper.isNoException((GenOlapiException) itsOlapiException))
                    {
                        itsOlapiException = null;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Failures up to the end of the lock end here. This catch always throws, so the
            // translation block and its timing finally are skipped.
            OlapiTracer.log(e);
            if (stream != null)
                stream.close();
            // Error code 1013 is Oracle's cancel error. A cancelled call surfaces as the declared
            // RemoteTaskInterruptedException instead of a wrapped OlapiException.
            if ((e instanceof java.sql.SQLException)
              && (((java.sql.SQLException)e).getErrorCode() == 1013))
            {
                throw new RemoteTaskInterruptedException();
            }
            // Any other failure, including a NOT_SUPPORTED thrown inside the try, is wrapped here.
            throw new OlapiException(e);    // convert checked to unchecked
        }
        finally
        {
            try
            {
                // If stmt is null because prepareCall threw, stmt.close fails and the empty catch
                // absorbs it, so the original exception keeps propagating.
                InterfaceStub.currentStmtMap.remove(conn, stmt);
                stmt.close();
            }
            catch (Exception e)
            {
            }
        }
        try
        {
            if (itsOlapiException != null)
            {
                // Here each style branch ends with its own wrapper, so an unmatched object is
                // wrapped inside the branch that saw it.
                if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
                {           // 9201 package 
                    if (itsOlapiException instanceof SQLOLAPIException)
                    {
                        throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)itsOlapiException);
                    }
                    // For the classic server an object other than SQLOLAPIException is wrapped
                    // whole.
                    throw new OlapiException(itsOlapiException);
                }
                else if (clobstyle || varraystyle)
                {
                    // The reply already holds Java exceptions, so each declared type is rethrown
                    // unchanged in order, with OlapiException last.
                    if (itsOlapiException instanceof oracle.express.idl.ExpressModule.RemoteTaskInterruptedException)
                    {
                        throw (oracle.express.idl.ExpressModule.RemoteTaskInterruptedException)itsOlapiException;
                    }
                    else if (itsOlapiException instanceof RemoteSpecificationUpdateNeededException)
                    {
                        throw (RemoteSpecificationUpdateNeededException)itsOlapiException;
                    }
                    else if (itsOlapiException instanceof oracle.express.idl.ExpressModule.ExpressException)
                    {
                        throw (oracle.express.idl.ExpressModule.ExpressException)itsOlapiException;
                    }
                    else if (itsOlapiException instanceof oracle.express.idl.ExpressModule.RemoteObjectClosedException)
                    {
                        throw (oracle.express.idl.ExpressModule.RemoteObjectClosedException)itsOlapiException;
                    }
                    else if (itsOlapiException instanceof oracle.express.idl.util.OlapiException)
                    {
                        throw (oracle.express.idl.util.OlapiException)itsOlapiException;
                    }
                    throw new OlapiException(itsOlapiException);
                }
                else
                {
                    // Each Gen struct is converted by its helper into the declared Java exception.
                    // GenOlapiException is checked last, and anything else reaches the wrapper at
                    // the end of the branch.
                    if (itsOlapiException instanceof GenRemoteTaskInterruptedExcept)
                    {
                        throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (GenRemoteTaskInterruptedExcept)itsOlapiException);
                    }
                    else if (itsOlapiException instanceof GenRemoteSpecificationUpdateNe)
                    {
                        throw RemoteSpecificationUpdateNeededExceptionHelper.SQL2Java(this, (GenRemoteSpecificationUpdateNe)itsOlapiException);
                    }
                    else if (itsOlapiException instanceof GenExpressException)
                    {
                        throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)itsOlapiException);
                    }
                    else if (itsOlapiException instanceof GenRemoteObjectClosedException)
                    {
                        throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException)itsOlapiException);
                    }
                    else if (itsOlapiException instanceof GenOlapiException)
                    {
                        throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)itsOlapiException);
                    }
                    throw new OlapiException(itsOlapiException);
                }
            }

            //
            // no error
            OlapiTracer.leave(getPlsqlPackageName()
                                       + ".fetch2InitialBlocks");
            // Rejects the classic server again before producing a value.
            if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
            {           // 9201 package 
                throw new OlapiException("NOT_SUPPORTED",
                                    "Not supported by server version " +
                                    getServerVsnnum());
                // no returns
            }
            else if (clobstyle || varraystyle)
            {
                // The block is read from the reply after the exception slot. The finally then
                // reads ExtraStuff from the same stream.
                return  oracle.express.idl.ExpressOlapiDataCursorModule.CursorBlock2StructHelper.SQL2Java(this, stream);
                                                                                //  "" CURSORBLOCK2STRUCT
            }
            else
            {
                // Converts the raw ADT block saved from out parameter 3.
                return  oracle.express.idl.ExpressOlapiDataCursorModule.CursorBlock2StructHelper.SQL2Java(this, (GenCursorBlock2Struct) return_value);
                                                                                //  "" CURSORBLOCK2STRUCT
            }
        }
        finally
        {
            // ExtraStuff is read here even when an exception was thrown, so timing and extra data
            // still reach the caller's extraStuff. In the ADT style extraStuff was already set from parameter 4.
            if (clobstyle || varraystyle)
                extraStuff = ExtraStuffHelper.SQL2Java(this, stream, getRpcProperties());
            // Example: beginTime 300, afterGetTime 305, afterExecTime 345 and endTime 352 record
            // 5, 40 and 7 milliseconds. In the classic style extraStuff stays null, so nothing is
            // recorded.
            if (getRpcProperties().isRpcTiming())
            {
                endTime = System.currentTimeMillis();   // note this happens after clob read/xsv creation
                if (extraStuff != null)
                    extraStuff.addTimingResult( afterGetTime - beginTime,
                                        afterExecTime - afterGetTime,
                                        endTime - afterExecTime);
            }
            // The stream is closed last, after ExtraStuff has been read from it. A failure there
            // is swallowed.
            try
            {
                if (stream != null)
                    stream.close();
            }
            catch (Exception e)
            {
            }
        }
      }
      catch (Throwable undeclared$)
      {
          throw rethrow$(undeclared$);
      }
    }
	
  /**
   * Fetches a CursorBlockStruct for index, index-number and value arrays. Unlike the 2 variants it
   * supports the classic server, binding inputs with the 92010 IN-argument helpers and decoding a
   * SYS.SQLCURSORBLOCKSTRUCT.
   */
  public CursorBlockStruct fetchBlocks(int[] indices, long[] indexNumbers, CursorValueUnion[] values) 
    throws RemoteTaskInterruptedException, RemoteSpecificationUpdateNeededException, ExpressException, RemoteObjectClosedException, InvalidIndexSpecificationException
  {
    // Every Throwable from the body goes to rethrow$ in the final catch.
    try
    {
    OlapiTracer.enter(getPlsqlPackageName() + ".fetchBlocks");
    
    // sqlResult keeps the raw ADT block and sql92010Result the raw classic block. Only the one
    // matching the style is converted after the error check.
    Object sqlResult = null;
    Object sql92010Result = null;
    OracleConnection olapiConnection = getOlapiConnection();
    OracleCallableStatement stmt = null;
    OlapiStreamable stream = null;
    ExtraStuff extraStuff = null;
    // callStartTime and callEndTime bracket executeUpdate. All three stay 0 unless RPC timing is
    // on.
    long startTime = 0L;
    long callStartTime = 0L;
    long callEndTime = 0L;
    

    // RPC style 1 with a server newer than the threshold selects the clob stream. Style 2 selects
    // the varray stream, so at most one flag is set.
    boolean useClob = isPostServerVsnnum("9.2.0.5.0") && getRpcProperties().getRpcStyle() == 1;
    //VARRAY style depends on the server version
    boolean useVarray = (isPostServerVsnnum((short)1, "9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0")) && getRpcProperties().getRpcStyle() == 2;

    if (getRpcProperties().isRpcTiming()) {
      startTime = System.currentTimeMillis();
    }

    // Holds the server error in the form the style returns. Null means success.
    Object err = null;
  
    try
    {

      //serialize the calls on the shared olapi connection
      synchronized (olapiConnection)
      {
        // The six-placeholder text serves both the classic and ADT styles. They differ only in the
        // helpers used for the inputs and the registered type names.
        if (useClob || useVarray)
          stmt = prepareCall("{ call ", ".fetchBlocks(?, ?) }");
        else
          stmt = prepareCall("{ call ", ".fetchBlocks(?, ?, ?, ?, ?, ?) }");



        //prepareCall returns null when the server does not support the call

        if (stmt == null)
          throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
        else if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0") )
        {
          // The exact version match is tested before the stream flags, so a 9.2.0.1.0 server
          // always takes the classic branch.
          OlapiTracer.log("identifying classic 92010 style");

          stmt.setNUMBER(1, getRemoteObjectPointer());
          // Classic inputs go through the Java2SQL92010INARG helpers, which take no stub argument,
          // unlike the ADT helpers.
          stmt.setObject(2, LongSequenceHelper.Java2SQL92010INARG(indices));
          stmt.setObject(3, LongLongSequenceHelper.Java2SQL92010INARG(indexNumbers));
          stmt.setObject(4, CursorValueUnionSequenceHelper.Java2SQL92010INARG(values));

          // Classic out parameters use the SQL-prefixed struct types: SYS.SQLCURSORBLOCKSTRUCT for
          // the block and SYS.SQLOLAPIEXCEPTION for the error.
          stmt.registerOutParameter(5, java.sql.Types.STRUCT, "SYS.SQLCURSORBLOCKSTRUCT");
          stmt.registerOutParameter(6, java.sql.Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");

          // Registered only after binding, right before execution, so a cancel can find the
          // statement only while it runs.
          currentStmtMap.put(olapiConnection, stmt);

          if (getRpcProperties().isRpcTiming()) callStartTime = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();

          OlapiTracer.log("checking results");

          if (getRpcProperties().isRpcTiming()) callEndTime = System.currentTimeMillis();

          // The classic error is taken as is. Classic calls produce no ExtraStuff, so no timing is
          // recorded for them.
          err = stmt.getObject(6);
          sql92010Result = stmt.getObject(5);
        }
        else if (!useClob && !useVarray)
        {
          OlapiTracer.log("identifying adt style");

          stmt.setNUMBER(1, getRemoteObjectPointer());
          // ADT inputs are converted with this stub as context into the Gen SQL types expected by
          // the procedure.
          stmt.setObject(2, LongSequenceHelper.Java2SQL(this, indices));
          stmt.setObject(3, LongLongSequenceHelper.Java2SQL(this, indexNumbers));
          stmt.setObject(4, CursorValueUnionSequenceHelper.Java2SQL(this, values));

          // The ADT style registers Gen-prefixed struct types, which the Gen branch of the error
          // mapping expects.
          stmt.registerOutParameter(5, java.sql.Types.STRUCT, "SYS.GENCURSORBLOCKSTRUCT");
          stmt.registerOutParameter(6, java.sql.Types.STRUCT, "SYS.GENOLAPIEXCEPTION");

          currentStmtMap.put(olapiConnection, stmt);

          if (getRpcProperties().isRpcTiming()) callStartTime = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();

          OlapiTracer.log("checking results");

          if (getRpcProperties().isRpcTiming()) callEndTime = System.currentTimeMillis();

          // The error struct is read before the block so the ExtraStuff test can decide whether it
          // is a real error.
          err = stmt.getObject(6);
          sqlResult = stmt.getObject(5);

          //an error object that only carries extra data is not an error
          extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException)err, getRpcProperties());
          // A struct that isNoException reports as empty is cleared only when ExtraStuff came
          // back. Otherwise it goes through the Gen mapping.
          if (extraStuff != null && ExtraStuffHelper.isNoException((GenOlapiException)err))
            err = null;
        }
        else
        {
          //either CLOB or VARRAY style

          if (useClob)
          {
            OlapiTracer.log("identifying clob style");
            stream = new ClobStream(olapiConnection);

          }

          if (useVarray)
          {
            OlapiTracer.log("identifying varray style");
            stream = new VarrayStream();
          }


          // The request is written in the ADT bind order: stub, indices, index numbers, values.
          // flush then completes it before setParams binds it.
          CursorManagerInterfaceHelper.Java2SQL(this, stream, this);
          LongSequenceHelper.Java2SQL(this, stream, indices);
          LongLongSequenceHelper.Java2SQL(this, stream, indexNumbers);
          CursorValueUnionSequenceHelper.Java2SQL(this, stream, values);
          stream.flush();
          stream.setParams(stmt);

          currentStmtMap.put(olapiConnection, stmt);

          if (getRpcProperties().isRpcTiming()) callStartTime = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();

          OlapiTracer.log("checking results");

          if (getRpcProperties().isRpcTiming()) callEndTime = System.currentTimeMillis();

          // The request stream is closed before the reply is read. stream is then
          // replaced by a reader over the statement's output.
          stream.close();


          //read the reply from the statement's output
          if (useClob)
          {
            stream = new ClobStream(stmt);
          }

          if (useVarray)
          {
            stream = new VarrayStream(stmt);
          }

          // The reply starts with the exception slot. On success the block follows it, and
          // ExtraStuff comes after the block.
          err = OlapiExceptionHelper.SQL2JavaHelper(this, stream);
        }

        
      }

    }
    catch (Exception ex)
    {
      // Any failure up to the end of the lock ends here and always throws, so the translation
      // block and its timing never run for it.
      OlapiTracer.log(ex);
      if(stream != null) 
        stream.close();

      // Error code 1013 is Oracle's cancel error and surfaces as the declared
      // RemoteTaskInterruptedException. Anything else is wrapped.
      if ((ex instanceof SQLException) && ((SQLException)ex).getErrorCode() == 1013)
          throw new RemoteTaskInterruptedException();
      else
        throw new OlapiException(ex);
    }
    finally {
      // If stmt is null, close throws and the empty catch absorbs it, so the original exception
      // still propagates.
      try{
        currentStmtMap.remove(olapiConnection, stmt);
        stmt.close();
      } catch (Exception ex){};

    }

    try
    {
      if (err != null)
      {
        // The classic mapping converts five SQL exception struct types plus SQLOLAPIException
        // through their 92010 helpers. Any other object reaches the generic wrapper after the
        // chains.
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          if (err instanceof SQLRemoteTaskInterruptedExcept)
            throw RemoteTaskInterruptedExceptionHelper.SQL2Java92010((SQLRemoteTaskInterruptedExcept)err);
          if (err instanceof SQLRemoteSpecificationUpdateNe)
            throw RemoteSpecificationUpdateNeededExceptionHelper.SQL2Java92010((SQLRemoteSpecificationUpdateNe)err);
          if (err instanceof SQLExpressException)
            throw ExpressExceptionHelper.SQL2Java92010((SQLExpressException)err);
          if (err instanceof SQLRemoteObjectClosedException)
            throw RemoteObjectClosedExceptionHelper.SQL2Java92010((SQLRemoteObjectClosedException)err);
          if (err instanceof SQLInvalidIndexSpecificationEx)
            throw InvalidIndexSpecificationExceptionHelper.SQL2Java92010((SQLInvalidIndexSpecificationEx)err);
          if (err instanceof SQLOLAPIException)
            throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)err);
        }
        else if (!useClob && !useVarray)
        {
          // Each Gen struct becomes its declared Java exception through the helper with this stub.
          // GenOlapiException is tested last.
          if (err instanceof GenRemoteTaskInterruptedExcept)
            throw RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (GenRemoteTaskInterruptedExcept)err);
          if (err instanceof GenRemoteSpecificationUpdateNe)
            throw RemoteSpecificationUpdateNeededExceptionHelper.SQL2Java(this, (GenRemoteSpecificationUpdateNe)err);
          if (err instanceof GenExpressException)
            throw ExpressExceptionHelper.SQL2Java(this, (GenExpressException)err);
          if (err instanceof GenRemoteObjectClosedException)
            throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException)err);
          if (err instanceof GenInvalidIndexSpecificationEx)
            throw InvalidIndexSpecificationExceptionHelper.SQL2Java(this, (GenInvalidIndexSpecificationEx)err);
          if (err instanceof GenOlapiException)
            throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException)err);
        }
        else
        {
          // Stream styles already hold Java exceptions, which are rethrown unchanged in this
          // order.
          if (err instanceof RemoteTaskInterruptedException)
            throw (RemoteTaskInterruptedException)err;
          if (err instanceof RemoteSpecificationUpdateNeededException)
            throw (RemoteSpecificationUpdateNeededException)err;
          if (err instanceof ExpressException)
            throw (ExpressException)err;
          if (err instanceof RemoteObjectClosedException)
            throw (RemoteObjectClosedException)err;
          if (err instanceof InvalidIndexSpecificationException)
            throw (InvalidIndexSpecificationException)err;
          if (err instanceof OlapiException)
            throw (OlapiException)err;
        }
        // Wraps any error object not matched by its style's chain.
        throw new OlapiException(err);
      }

      OlapiTracer.leave(getPlsqlPackageName() + ".fetchBlocks");

      // Result conversion uses the same three-way split as binding. The stream branch reads the
      // block from the reply after the exception slot.
      if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        return CursorBlockStructHelper.SQL2Java92010((SQLCursorBlockStruct)sql92010Result);
      else if (!useClob && !useVarray)
        return CursorBlockStructHelper.SQL2Java(this, (GenCursorBlockStruct)sqlResult);
      else
        return CursorBlockStructHelper.SQL2Java(this, stream);
    }
    finally
    {
      // For the stream styles ExtraStuff is read after the block. In the ADT style it came from
      // the exception struct, and the classic style has none.
      if (useClob || useVarray)
        extraStuff = ExtraStuffHelper.SQL2Java(this, stream, getRpcProperties());

      if (getRpcProperties().isRpcTiming())
      {
        long endTime = System.currentTimeMillis();
        // Example: startTime 0, callStartTime 8, callEndTime 58 and endTime 61 record 8, 50 and 3
        // milliseconds.
        if (extraStuff != null)
          extraStuff.addTimingResult(callStartTime - startTime, callEndTime - callStartTime, endTime - callEndTime);
      }

      // The reply stream is closed last, after ExtraStuff has been read. Close failures are
      // swallowed.
      try{
        if (stream != null)
          stream.close();
      } catch (Exception ex){};
    }
    }
    catch (Throwable thrown)
    {
      throw rethrow$(thrown);
    }
  }
  

  /**
   * Fetches cursor blocks and cursor specifiers from the server and returns the
   * status code of the call. The wire encoding (classic 9.2.0.1.0, ADT, clob
   * streamed or varray streamed) depends on the server version and RPC style.
   */
  public int fetchBlocksAndSpecifiers(
    int cursorHandle, 
    int[] dimToSpecBufferOffsets, 
    long[] dataSpecificationBuffer, 
    oracle.express.idl.ExpressOlapiDataCursorModule.CursorValueUnion[] dataBuffer, 
    oracle.express.idl.ExpressOlapiDataCursorModule.CursorBlockStructHolder blockStruct, 
    oracle.express.idl.ExpressOlapiDataCursorModule.CursorSpecifierSequenceHolder cursorSpecifiers)
    throws 
      oracle.express.idl.ExpressModule.RemoteTaskInterruptedException, 
      oracle.express.idl.ExpressOlapiDataCursorModule.RemoteSpecificationUpdateNeededException, 
      oracle.express.idl.ExpressModule.ExpressException, 
      oracle.express.idl.ExpressModule.RemoteObjectClosedException, 
      oracle.express.idl.ExpressOlapiDataCursorModule.InvalidIndexSpecificationException
  {
    // Every Throwable from the body goes to rethrow$ in the final catch.
    try
    {
      oracle.express.idl.util.OlapiTracer.enter(getPlsqlPackageName() + ".fetchBlocksAndSpecifiers");
      // resultAdt and result keep the ADT and classic int results apart. The stream style reads
      // its int from the reply at return time.
      int resultAdt = 0;
      int result = 0;
      // Holds the server error in the form the style returns. Null means success.
      Object excp = null;
      oracle.jdbc.OracleConnection olapiConnection = getOlapiConnection();
      oracle.jdbc.OracleCallableStatement stmt = null;
      oracle.express.idl.util.OlapiStreamable stream = null;
      oracle.express.idl.util.ExtraStuff extraStuff = null;
      // startTime, execStart, execEnd and endTime split the call into pack, execute and unpack.
      // They stay 0 unless RPC timing is on.
      long startTime = 0;
      long endTime = 0;
      long execStart = 0;
      long execEnd = 0;

      // version/mode sensitive quantities
      boolean isClobStreamed = false;
      boolean isVarrayStreamed = false;

      // cache these values for the life of this method call
      // rpc style 1: clob streamed
      isClobStreamed = 
         (isPostServerVsnnum("9.2.0.5.0") 
            && (getRpcProperties().getRpcStyle() == 1));
      // rpc style 2: varray streamed
      isVarrayStreamed = 
        ((isPostServerVsnnum((short) 1, "9.2.0.5.1") 
             || isPostServerVsnnum("10.1.0.3.0"))
            && (getRpcProperties().getRpcStyle() == 2));

      if (getRpcProperties().isRpcTiming())
        startTime = System.currentTimeMillis();
      try
      {
        // All statement work runs under the connection's monitor, shared by every method of this
        // stub.
        synchronized(olapiConnection)
        {
          if ((isClobStreamed) || (isVarrayStreamed))
          {
            // do the array-related i.e. clob streaming or varray streaming
            stmt =
              prepareCall("{ call ", 
              ".fetchBlocksAndSpecifiers(?, ?) }");
          }
          else
          {
            // either we're dealing with an adt tuned capability or we're 92010
            stmt =
              prepareCall("{ call ", 
              ".fetchBlocksAndSpecifiers(?, ?, ?, ?, ?, ?, ?, ?, ?) }");
          }
          // A null statement becomes NOT_SUPPORTED. The throw is inside the try, so the catch
          // wraps it again.
          if (stmt == null)
          {
            throw new oracle.express.idl.util.OlapiException("NOT_SUPPORTED","Not supported by server version " + getServerVsnnum());
          }
          // The classic style is supported here. It binds the same nine positions as the ADT
          // style, but with the 92010 IN-argument helpers and SQL-prefixed out types.
          if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
          {
            oracle.express.idl.util.OlapiTracer.log("identifying classic 92010 style");
            stmt.setNUMBER(1, getRemoteObjectPointer());
            stmt.setInt(2, cursorHandle);
            stmt.setObject(3, oracle.express.idl.ExpressOlapiModule.LongSequenceHelper.Java2SQL92010INARG(dimToSpecBufferOffsets));
            stmt.setObject(4, oracle.express.idl.ExpressOlapiModule.LongLongSequenceHelper.Java2SQL92010INARG(dataSpecificationBuffer));
            stmt.setObject(5, oracle.express.idl.ExpressOlapiDataCursorModule.CursorValueUnionSequenceHelper.Java2SQL92010INARG(dataBuffer));
            stmt.registerOutParameter(6, java.sql.Types.STRUCT, "SYS.SQLCURSORBLOCKSTRUCT");
            // In the classic style the specifier sequence is a SYS.SQLCURSORSPECIFIERSEQU struct.
            // In the ADT style it is a SYS.GENCURSORSPECIFIERSEQUENCE array, so the two reads
            // below differ.
            stmt.registerOutParameter(7, java.sql.Types.STRUCT, "SYS.SQLCURSORSPECIFIERSEQU");
            stmt.registerOutParameter(8, java.sql.Types.INTEGER);
            stmt.registerOutParameter(9, java.sql.Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");
            // Registered after binding and just before execution, so a cancel can reach the
            // running statement.
            currentStmtMap.put(olapiConnection, stmt);

            // execute the statement object 
            if (getRpcProperties().isRpcTiming())
              execStart = System.currentTimeMillis();
            oracle.express.idl.util.OlapiTracer.log("issuing stmt.executeUpdate");
            stmt.executeUpdate();
            oracle.express.idl.util.OlapiTracer.log("checking results");
            if (getRpcProperties().isRpcTiming())
              execEnd = System.currentTimeMillis();

            // populate the holders and the return value from the out parameters
            blockStruct.value = oracle.express.idl.ExpressOlapiDataCursorModule.CursorBlockStructHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLCursorBlockStruct) stmt.getObject(6));
            // The holders are filled from out parameters 6 and 7 before the exception in 9 is
            // examined. If an error is thrown below, they may already hold converted values.
            cursorSpecifiers.value = oracle.express.idl.ExpressOlapiDataCursorModule.CursorSpecifierSequenceHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLCursorSpecifierSequence) stmt.getObject(7));
            excp = stmt.getObject(9);
            result = stmt.getInt(8);
          }
          else
          {
            if ((isClobStreamed) || (isVarrayStreamed))
            {
              if (isClobStreamed)
              {
                oracle.express.idl.util.OlapiTracer.log("identifying clob style");
                stream = new oracle.express.idl.util.ClobStream(olapiConnection);
              }
              if (isVarrayStreamed)
              {
                oracle.express.idl.util.OlapiTracer.log("identifying varray style");
                stream = new oracle.express.idl.util.VarrayStream();
              }
              // The request is written in the ADT bind order: stub, cursor handle, offsets,
              // specification buffer, data buffer.
              oracle.express.idl.ExpressOlapiDataCursorModule.CursorManagerInterfaceHelper.Java2SQL(this, stream, this);
              oracle.express.idl.util.IntegerHelper.Java2SQL(this, stream, cursorHandle);
              oracle.express.idl.ExpressOlapiModule.LongSequenceHelper.Java2SQL(this, stream, dimToSpecBufferOffsets);
              oracle.express.idl.ExpressOlapiModule.LongLongSequenceHelper.Java2SQL(this, stream, dataSpecificationBuffer);
              oracle.express.idl.ExpressOlapiDataCursorModule.CursorValueUnionSequenceHelper.Java2SQL(this, stream, dataBuffer);
              // flush completes the request. setParams must come after it and before execution.
              stream.flush();
              stream.setParams(stmt);
              currentStmtMap.put(olapiConnection, stmt);
              // execute the statement object 
              if (getRpcProperties().isRpcTiming())
                execStart = System.currentTimeMillis();
              oracle.express.idl.util.OlapiTracer.log("issuing stmt.executeUpdate");
              stmt.executeUpdate();
              oracle.express.idl.util.OlapiTracer.log("checking results");
              if (getRpcProperties().isRpcTiming())
                execEnd = System.currentTimeMillis();
              // The request stream is closed before stream is reassigned to a reader over the
              // executed statement.
              stream.close();
              if (isClobStreamed)
                stream = new oracle.express.idl.util.ClobStream(stmt);
              if (isVarrayStreamed)
                stream = new oracle.express.idl.util.VarrayStream(stmt);
              excp = oracle.express.idl.util.OlapiExceptionHelper.SQL2JavaHelper(this, stream);
              // The holders are filled only when the exception slot was empty. The int result and
              // ExtraStuff remain in the stream for the later reads.
              if (excp == null)
              {
                blockStruct.value = oracle.express.idl.ExpressOlapiDataCursorModule.CursorBlockStructHelper.SQL2Java(this, stream);
                cursorSpecifiers.value = oracle.express.idl.ExpressOlapiDataCursorModule.CursorSpecifierSequenceHelper.SQL2Java(this, stream);
              }
            }
            else
            {
              oracle.express.idl.util.OlapiTracer.log("identifying adt style");
              stmt.setNUMBER(1, getRemoteObjectPointer());
              stmt.setInt(2, cursorHandle);
              stmt.setObject(3, oracle.express.idl.ExpressOlapiModule.LongSequenceHelper.Java2SQL(this, dimToSpecBufferOffsets));
              stmt.setObject(4, oracle.express.idl.ExpressOlapiModule.LongLongSequenceHelper.Java2SQL(this, dataSpecificationBuffer));
              stmt.setObject(5, oracle.express.idl.ExpressOlapiDataCursorModule.CursorValueUnionSequenceHelper.Java2SQL(this, dataBuffer));
              stmt.registerOutParameter(6, java.sql.Types.STRUCT, "SYS.GENCURSORBLOCKSTRUCT");
              // Parameter 7 comes back as an array of specifier objects, which is why it is
              // registered with an ARRAY type and a collection type name.
              stmt.registerOutParameter(7, oracle.jdbc.OracleTypes.ARRAY, "SYS.GENCURSORSPECIFIERSEQUENCE");
              stmt.registerOutParameter(8, java.sql.Types.INTEGER);
              stmt.registerOutParameter(9, java.sql.Types.STRUCT, "SYS.GENOLAPIEXCEPTION");
              currentStmtMap.put(olapiConnection, stmt);
              // execute the statement object 
              if (getRpcProperties().isRpcTiming())
                execStart = System.currentTimeMillis();
              oracle.express.idl.util.OlapiTracer.log("issuing stmt.executeUpdate");
              stmt.executeUpdate();
              oracle.express.idl.util.OlapiTracer.log("checking results");
              if (getRpcProperties().isRpcTiming())
                execEnd = System.currentTimeMillis();
              // cast the out parameters and populate the holders and the return value
              blockStruct.value = oracle.express.idl.ExpressOlapiDataCursorModule.CursorBlockStructHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenCursorBlockStruct) stmt.getObject(6));
              // getArray returns the collection's elements, cast to Object[] here, and the helper
              // converts them with this stub.
              cursorSpecifiers.value = oracle.express.idl.ExpressOlapiDataCursorModule.CursorSpecifierSequenceHelper.SQL2Java(this, (java.lang.Object[]) ((oracle.sql.ARRAY) stmt.getObject(7)).getArray());
              excp = stmt.getObject(9);
              resultAdt = stmt.getInt(8);
              // ExtraStuff comes from the exception struct. The struct is cleared only when
              // ExtraStuff exists and isNoException is true.
              extraStuff = oracle.express.idl.util.ExtraStuffHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenOlapiException) excp, getRpcProperties());
              if ((extraStuff != null) && 
                      (oracle.express.idl.util.ExtraStuffHelper.isNoException((oracle.express.idl.jpubgen.GenOlapiException) excp)))
                excp = null;
            }
          }
        }
      }
      catch (Exception e)
      {
        // Any failure up to the end of the lock ends here and always throws, so translation and
        // timing are skipped.
        oracle.express.idl.util.OlapiTracer.log(e);
        if (stream != null)
          stream.close();
        // Only an SQLException can carry the 1013 cancel code. Other exceptions go straight to the
        // wrapper.
        if (e instanceof java.sql.SQLException)
        {
          // ORA-01013: user requested cancel of current operation
          if (((java.sql.SQLException) e).getErrorCode() == 1013)
            throw new oracle.express.idl.ExpressModule.RemoteTaskInterruptedException();
        }
        throw new oracle.express.idl.util.OlapiException(e);
      }
      // close the statement object 
      finally
      {
        try
        {
          // A null stmt makes close throw, and the empty catch absorbs it so the exception already
          // in flight is kept.
          currentStmtMap.remove(olapiConnection, stmt);
          stmt.close();
        }
        catch (Exception eClose)
        {}
      }
      try
      {
        // check for exceptions returned by olapi and re-throw type cast 
        if (excp != null)
        {
          // The classic error is converted through the 92010 helpers. Five struct types are
          // tested, with SQLOLAPIException last.
          if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
          {
            if (excp instanceof oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept)
              throw 
                oracle.express.idl.ExpressModule.RemoteTaskInterruptedExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept) excp);
            if (excp instanceof oracle.express.idl.sqlcommon.SQLRemoteSpecificationUpdateNe)
              throw 
                oracle.express.idl.ExpressOlapiDataCursorModule.RemoteSpecificationUpdateNeededExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLRemoteSpecificationUpdateNe) excp);
            if (excp instanceof oracle.express.idl.sqlcommon.SQLExpressException)
              throw 
                oracle.express.idl.ExpressModule.ExpressExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLExpressException) excp);
            if (excp instanceof oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException)
              throw 
                oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException) excp);
            if (excp instanceof oracle.express.idl.sqlcommon.SQLInvalidIndexSpecificationEx)
              throw 
                oracle.express.idl.ExpressOlapiDataCursorModule.InvalidIndexSpecificationExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLInvalidIndexSpecificationEx) excp);
            if (excp instanceof oracle.express.idl.sqlcommon.SQLOLAPIException)
              throw 
                oracle.express.idl.util.OlapiExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLOLAPIException) excp);
          }
          else if ((isClobStreamed) || (isVarrayStreamed))
          {
            // The stream styles already hold Java exceptions, which are rethrown unchanged, with
            // OlapiException tested last.
            if (excp instanceof oracle.express.idl.ExpressModule.RemoteTaskInterruptedException)
              throw 
                (oracle.express.idl.ExpressModule.RemoteTaskInterruptedException) excp;
            if (excp instanceof oracle.express.idl.ExpressOlapiDataCursorModule.RemoteSpecificationUpdateNeededException)
              throw 
                (oracle.express.idl.ExpressOlapiDataCursorModule.RemoteSpecificationUpdateNeededException) excp;
            if (excp instanceof oracle.express.idl.ExpressModule.ExpressException)
              throw 
                (oracle.express.idl.ExpressModule.ExpressException) excp;
            if (excp instanceof oracle.express.idl.ExpressModule.RemoteObjectClosedException)
              throw 
                (oracle.express.idl.ExpressModule.RemoteObjectClosedException) excp;
            if (excp instanceof oracle.express.idl.ExpressOlapiDataCursorModule.InvalidIndexSpecificationException)
              throw 
                (oracle.express.idl.ExpressOlapiDataCursorModule.InvalidIndexSpecificationException) excp;
            if (excp instanceof oracle.express.idl.util.OlapiException)
              throw 
                (oracle.express.idl.util.OlapiException) excp;
          }
          else
          {
            // Each Gen struct becomes its declared Java exception through the matching helper with
            // this stub.
            if (excp instanceof oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept)
              throw 
                oracle.express.idl.ExpressModule.RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept) excp);
            if (excp instanceof oracle.express.idl.jpubgen.GenRemoteSpecificationUpdateNe)
              throw 
                oracle.express.idl.ExpressOlapiDataCursorModule.RemoteSpecificationUpdateNeededExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenRemoteSpecificationUpdateNe) excp);
            if (excp instanceof oracle.express.idl.jpubgen.GenExpressException)
              throw 
                oracle.express.idl.ExpressModule.ExpressExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenExpressException) excp);
            if (excp instanceof oracle.express.idl.jpubgen.GenRemoteObjectClosedException)
              throw 
                oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenRemoteObjectClosedException) excp);
            if (excp instanceof oracle.express.idl.jpubgen.GenInvalidIndexSpecificationEx)
              throw 
                oracle.express.idl.ExpressOlapiDataCursorModule.InvalidIndexSpecificationExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenInvalidIndexSpecificationEx) excp);
            if (excp instanceof oracle.express.idl.jpubgen.GenOlapiException)
              throw 
                oracle.express.idl.util.OlapiExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenOlapiException) excp);
          }
          // Wraps any error object not matched by its style's chain.
          throw new oracle.express.idl.util.OlapiException(excp);
        }
        oracle.express.idl.util.OlapiTracer.leave(getPlsqlPackageName() + ".fetchBlocksAndSpecifiers");
        // The classic style returns out parameter 8 exactly as read.
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
          return result;
        else
        {
          if ((isClobStreamed) || (isVarrayStreamed))
          {
            // in the streamed case the return value follows the out values
            return oracle.express.idl.util.IntegerHelper.SQL2Java(this, stream);
          }
          // The ADT int came from out parameter 8.
          return resultAdt;
        }
      }
      finally
      {
        // For the stream styles ExtraStuff follows the int result in the reply. For the ADT style
        // it came from parameter 9, and the classic style has none.
        if (isClobStreamed || isVarrayStreamed)
          extraStuff = oracle.express.idl.util.ExtraStuffHelper.SQL2Java(this, stream, getRpcProperties());
        if (getRpcProperties().isRpcTiming())
        {
          endTime = System.currentTimeMillis();
          // Example: startTime 40, execStart 43, execEnd 93 and endTime 99 record pack 3, execute
          // 50 and unpack 6 milliseconds.
          if (extraStuff != null)
            extraStuff.addTimingResult(
                                 execStart - startTime, 
                                 execEnd - execStart, 
                                 endTime - execEnd);
        }

        // close the streamables
        try
        {
          // The stream is closed after ExtraStuff has been read. Close failures are swallowed.
          if (stream != null)
            stream.close();
        }
        catch (Exception eClose)
        {}
      }
    }
    catch (Throwable undeclared$)
    {
      throw rethrow$(undeclared$);
    }
  }

    /**
     * Fetches the first CursorBlockStruct for the given column values. It supports the classic
     * style. Unlike most methods in this stub it has no outer catch of Throwable, so exceptions
     * leave it as thrown.
     */
    public CursorBlockStruct fetchInitialBlocks(CursorValueUnion columns[]) throws RemoteTaskInterruptedException, RemoteSpecificationUpdateNeededException, ExpressException,
        RemoteObjectClosedException
    {
        // The trace is left only on success, after the error check.
        OlapiTracer.enter(getPlsqlPackageName() + ".fetchInitialBlocks");
        // error holds the server error. adtRetVal and classicRetVal keep the raw block for their
        // style until the error check passes, and javaRetVal holds the converted result.
        Object error = null;
        Object adtRetVal = null;
        Object classicRetVal = null;
        CursorBlockStruct javaRetVal = null;

        OracleConnection conn = getOlapiConnection();
        OracleCallableStatement stmt = null;
        OlapiStreamable stream = null;
        ExtraStuff extraStuff = null;
        // endTime is set only in the finally. execStartTime and execEndTime bracket executeUpdate.
        long startTime = 0, endTime, execStartTime = 0, execEndTime = 0;
        // RPC style 1 streams through a CLOB, style 2 through a varray
        boolean clob = this.isPostServerVsnnum("9.2.0.5.0") && (this.getRpcProperties().getRpcStyle() == 1);
        // The RPC style cannot be both 1 and 2, so clob and varray are never both true. Every later
        // branch tests classic first, then neither streamed flag, then streamed, and packing and
        // unpacking must keep that same order.
        boolean varray = (this.isPostServerVsnnum((short) 1, "9.2.0.5.1") || this.isPostServerVsnnum("10.1.0.3.0")) && (this.getRpcProperties().getRpcStyle() == 2);

        if (getRpcProperties().isRpcTiming())
            startTime = System.currentTimeMillis();

        /*
         * Invoke remote method
         */
        try
        {
            // All statement work for this call runs under the connection's monitor.
            synchronized (conn)
            {

                // Set up call statement
                if (!clob && !varray)
                    stmt = prepareCall("{ call ", ".fetchInitialBlocks(?, ?, ?, ?) }");
                else
                    stmt = prepareCall("{ call ", ".fetchInitialBlocks(?, ?) }");

                // A null statement becomes NOT_SUPPORTED, which the catch below wraps in another
                // OlapiException.
                if (stmt == null)
                    throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + this.getServerVsnnum());

                // Get and set up IN and OUT parameters
                if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
                {
                    OlapiTracer.log("identifying classic 92010 style");
                    stmt.setNUMBER(1, this.getRemoteObjectPointer());
                    // The classic style converts the column values with the 92010 IN-argument
                    // helper, which takes no stub.
                    stmt.setObject(2, CursorValueUnionSequenceHelper.Java2SQL92010INARG(columns));
                    stmt.registerOutParameter(3, OracleTypes.STRUCT, "SYS.SQLCURSORBLOCKSTRUCT");
                    stmt.registerOutParameter(4, OracleTypes.STRUCT, "SYS.SQLOLAPIEXCEPTION");
                    // Registered only after binding, so a cancel can reach the statement only
                    // while it executes.
                    currentStmtMap.put(conn, stmt);
                    // execute the Oracle statement and retrieve the results
                    if (getRpcProperties().isRpcTiming())
                        execStartTime = System.currentTimeMillis();
                    OlapiTracer.log("issuing stmt.executeUpdate");
                    stmt.executeUpdate();
                    OlapiTracer.log("checking results");
                    if (getRpcProperties().isRpcTiming())
                        execEndTime = System.currentTimeMillis();
                    // The classic error and block are taken as is. The classic style yields no
                    // ExtraStuff, so no timing is recorded.
                    error = stmt.getObject(4);
                    classicRetVal = stmt.getObject(3);
                } else if (!clob && !varray)
                {
                    OlapiTracer.log("identifying adt style");
                    stmt.setNUMBER(1, this.getRemoteObjectPointer());
                    // The ADT style converts the column values with this stub into the Gen
                    // sequence type.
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
                    // ExtraStuff is extracted from the exception struct. The struct is cleared
                    // only when ExtraStuff exists and isNoException is true.
                    extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException) error, getRpcProperties());
                    if ((extraStuff != null) && ExtraStuffHelper.isNoException((GenOlapiException) error))
                        error = null;
                } else
                {
                    if (clob)
                    {
                        OlapiTracer.log("identifying clob style");
                        stream = new ClobStream(conn);
                    }
                    if (varray)
                    {
                        OlapiTracer.log("identifying varray style");
                        stream = new VarrayStream();
                    }

                    // The request is written in the ADT bind order: stub, then column values.
                    CursorManagerInterfaceHelper.Java2SQL(this, stream, this);
                    CursorValueUnionSequenceHelper.Java2SQL(this, stream, columns);

                    // flush completes the request before setParams binds it to the statement.
                    stream.flush();

                    stream.setParams(stmt);
                    currentStmtMap.put(conn, stmt);
                    // execute the Oracle statement and retrieve the results
                    if (getRpcProperties().isRpcTiming())
                        execStartTime = System.currentTimeMillis();
                    OlapiTracer.log("issuing stmt.executeUpdate");
                    stmt.executeUpdate();
                    OlapiTracer.log("checking results");
                    if (getRpcProperties().isRpcTiming())
                        execEndTime = System.currentTimeMillis();
                    // The request stream is closed before stream is replaced by the reply reader
                    // over the executed statement.
                    stream.close();

                    if (clob)
                        stream = new ClobStream(stmt);
                    if (varray)
                        stream = new VarrayStream(stmt);

                    // The exception slot is read first. The block stays in the reply and is
                    // decoded after the error check.
                    error = OlapiExceptionHelper.SQL2JavaHelper(this, stream);
                }
            }
        } catch (Exception ex)
        {
            // Any failure up to the end of the lock ends here and always throws, so translation
            // and timing are skipped.
            OlapiTracer.log(ex);
            if (stream != null)
                stream.close();
            // Error code 1013 is Oracle's cancel error and surfaces as the declared
            // RemoteTaskInterruptedException.
            if ((ex instanceof SQLException) && ((SQLException) ex).getErrorCode() == 1013)
                throw new RemoteTaskInterruptedException();
            throw new OlapiException(ex);
        } finally
        {
            try
            {
                // If stmt is null because prepareCall failed, close throws and the empty catch
                // absorbs it.
                currentStmtMap.remove(conn, stmt);
                stmt.close();
            } catch (Exception ex)
            {
            }
        }

        /*
         * Unpack the remote method results into java form and return it
         */
        try
        {
            if (error != null)
            {
                // The classic error is converted through the 92010 helpers, with SQLOLAPIException
                // tested last.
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
                } else if (!clob && !varray)
                {
                    // Each Gen struct becomes its declared Java exception through the matching
                    // helper with this stub.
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
                    // The stream styles already hold Java exceptions, which are rethrown
                    // unchanged.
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
                // Wraps any error object not matched by its style's chain.
                throw new OlapiException(error);
            }

            OlapiTracer.leave(getPlsqlPackageName() + ".fetchInitialBlocks");
            // The block is converted from the raw object of the style that ran. The stream branch
            // reads it from the reply after the exception slot.
            if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
                javaRetVal = CursorBlockStructHelper.SQL2Java92010((SQLCursorBlockStruct) classicRetVal);
            else if (!clob && !varray)
                javaRetVal = CursorBlockStructHelper.SQL2Java(this, (GenCursorBlockStruct) adtRetVal);
            else
                javaRetVal = CursorBlockStructHelper.SQL2Java(this, stream);

            return (javaRetVal);
        } finally
        {
            // For the stream styles ExtraStuff is read after the block. The ADT style got it from
            // parameter 4.
            if (clob || varray)
                extraStuff = ExtraStuffHelper.SQL2Java(this, stream, getRpcProperties());
            if (getRpcProperties().isRpcTiming())
            {
                endTime = System.currentTimeMillis();
                // Example: startTime 10, execStartTime 12, execEndTime 72 and endTime 75 record 2,
                // 60 and 3 milliseconds.
                if (extraStuff != null)
                    extraStuff.addTimingResult(execStartTime - startTime, execEndTime - execStartTime, endTime - execEndTime);
            }
            // The stream is closed after its last read. Close failures are swallowed.
            try
            {
                if (stream != null)
                    stream.close();
            } catch (Exception ex)
            {
            }
        }
    }

    /**
     * Sends the input text to the server and puts the generated SQL into sqlStmt.value. The ADT
     * style returns it as a CLOB out parameter, and the stream styles as a wide string after the
     * exception slot. The classic server is rejected.
     */
    public void generateSQL(String stmt, WstringHolder sqlStmt) throws UnmatchedInputsException, RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException,
        InvalidMetadataException
    {
        // The trace is left only on success, at the end of the error check. There is no outer
        // catch of Throwable.
        OlapiTracer.enter(getPlsqlPackageName() + ".generateSQL");
        // Holds the server error in the style's form. Null means success.
        Object error = null;

        OracleConnection conn = getOlapiConnection();
        // Named stmt2 because the parameter stmt is the input text.
        OracleCallableStatement stmt2 = null;
        OlapiStreamable stream = null;
        ExtraStuff extraStuff = null;
        // endTime is set only in the finally. execStartTime and execEndTime bracket executeUpdate.
        long startTime = 0, endTime, execStartTime = 0, execEndTime = 0;
        // RPC style 1 streams through a CLOB, style 2 through a varray
        boolean clob = this.isPostServerVsnnum("9.2.0.5.0") && (this.getRpcProperties().getRpcStyle() == 1);
        // RPC style 2 with either version test selects varray streaming. Style 1 selects clob
        // streaming, so the two flags are never both set.
        boolean varray = (this.isPostServerVsnnum((short) 1, "9.2.0.5.1") || this.isPostServerVsnnum("10.1.0.3.0")) && (this.getRpcProperties().getRpcStyle() == 2);

        if (getRpcProperties().isRpcTiming())
            startTime = System.currentTimeMillis();

        /*
         * Invoke remote method
         */
        try
        {
            // All statement work runs under the connection's monitor, shared by every method of
            // this stub.
            synchronized (conn)
            {

                // Set up call statement
                if (!clob && !varray)
                    stmt2 = prepareCall("{ call ", ".generateSQL(?, ?, ?, ?) }");
                else
                    stmt2 = prepareCall("{ call ", ".generateSQL(?, ?) }");

                // A null statement becomes NOT_SUPPORTED, which the catch below wraps again.
                if (stmt2 == null)
                    throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + this.getServerVsnnum());

                // Get and set up IN and OUT parameters
                if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
                {
                    OlapiTracer.log("identifying classic 92010 style");
                    stmt2.setNUMBER(1, this.getRemoteObjectPointer());
                    // The classic style has no generateSQL. The call is abandoned after parameter
                    // 1 is bound, and this exception is wrapped by the catch.
                    throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + this.getServerVsnnum());
                } else if (!clob && !varray)
                {
                    OlapiTracer.log("identifying adt style");
                    stmt2.setNUMBER(1, this.getRemoteObjectPointer());
                    // WstringHelper converts the input text into the string bound as parameter 2.
                    stmt2.setString(2, WstringHelper.Java2SQL(this, stmt));
                    // The generated SQL comes back as a CLOB, so its length is not limited to what
                    // a string out parameter can hold.
                    stmt2.registerOutParameter(3, OracleTypes.CLOB);
                    stmt2.registerOutParameter(4, OracleTypes.STRUCT, "SYS.GENOLAPIEXCEPTION");
                    // Registered only after binding, so a cancel can reach the statement only
                    // while it runs.
                    currentStmtMap.put(conn, stmt2);
                    // execute the Oracle statement and retrieve the results
                    if (getRpcProperties().isRpcTiming())
                        execStartTime = System.currentTimeMillis();
                    OlapiTracer.log("issuing stmt.executeUpdate");
                    stmt2.executeUpdate();
                    OlapiTracer.log("checking results");
                    if (getRpcProperties().isRpcTiming())
                        execEndTime = System.currentTimeMillis();
                    // The CLOB is read into sqlStmt.value before the error struct is examined. The
                    // holder may therefore already be set when an error is thrown below.
                    sqlStmt.value = ClobStreamHelper.SQL2Java(this, stmt2.getCLOB(3));
                    error = stmt2.getObject(4);
                    // ExtraStuff comes from the exception struct. The struct is cleared only when
                    // ExtraStuff exists and isNoException is true.
                    extraStuff = ExtraStuffHelper.SQL2Java(this, (GenOlapiException) error, getRpcProperties());
                    if ((extraStuff != null) && ExtraStuffHelper.isNoException((GenOlapiException) error))
                        error = null;
                } else
                {
                    if (clob)
                    {
                        OlapiTracer.log("identifying clob style");
                        stream = new ClobStream(conn);
                    }
                    if (varray)
                    {
                        OlapiTracer.log("identifying varray style");
                        stream = new VarrayStream();
                    }

                    // The request is written in the ADT bind order: stub, then the input text.
                    CursorManagerInterfaceHelper.Java2SQL(this, stream, this);
                    WstringHelper.Java2SQL(this, stream, stmt);

                    // flush completes the request before setParams binds it.
                    stream.flush();

                    stream.setParams(stmt2);
                    currentStmtMap.put(conn, stmt2);
                    // execute the Oracle statement and retrieve the results
                    if (getRpcProperties().isRpcTiming())
                        execStartTime = System.currentTimeMillis();
                    OlapiTracer.log("issuing stmt.executeUpdate");
                    stmt2.executeUpdate();
                    OlapiTracer.log("checking results");
                    if (getRpcProperties().isRpcTiming())
                        execEndTime = System.currentTimeMillis();
                    // The request stream is closed before stream is replaced by the reply reader.
                    stream.close();

                    if (clob)
                        stream = new ClobStream(stmt2);
                    if (varray)
                        stream = new VarrayStream(stmt2);

                    // The exception slot comes first. The generated SQL is read only when it is
                    // null, and ExtraStuff follows it in the finally.
                    error = OlapiExceptionHelper.SQL2JavaHelper(this, stream);
                    if (error == null)
                        sqlStmt.value = WstringHelper.SQL2Java(this, stream);
                }
            }
        } catch (Exception ex)
        {
            // Any failure up to the end of the lock ends here and always throws, so translation
            // and timing are skipped.
            OlapiTracer.log(ex);
            if (stream != null)
                stream.close();
            // Error code 1013 is Oracle's cancel error and surfaces as the declared
            // RemoteTaskInterruptedException.
            if ((ex instanceof SQLException) && ((SQLException) ex).getErrorCode() == 1013)
                throw new RemoteTaskInterruptedException();
            throw new OlapiException(ex);
        } finally
        {
            try
            {
                // If stmt2 is null, close throws and the empty catch absorbs it.
                currentStmtMap.remove(conn, stmt2);
                stmt2.close();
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
                // For the classic server only SQLOLAPIException is mapped. Other objects reach the
                // generic wrapper.
                if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
                {
                    if (error instanceof SQLOLAPIException)
                        throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException) error);
                } else if (!clob && !varray)
                {
                    // The ADT mapping covers the five declared exceptions plus GenOlapiException,
                    // each converted through its helper with this stub.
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
                    // The stream styles already hold Java exceptions, which are rethrown unchanged
                    // in this order.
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
                // Wraps any error object not matched by its style's chain.
                throw new OlapiException(error);
            }

            // No value is returned. On success the result is already in sqlStmt.value.
            OlapiTracer.leave(getPlsqlPackageName() + ".generateSQL");
        } finally
        {
            // For the stream styles ExtraStuff is read after the generated SQL. The ADT style got
            // it from parameter 4.
            if (clob || varray)
                extraStuff = ExtraStuffHelper.SQL2Java(this, stream, getRpcProperties());
            if (getRpcProperties().isRpcTiming())
            {
                endTime = System.currentTimeMillis();
                // Example: startTime 0, execStartTime 6, execEndTime 106 and endTime 110 record 6,
                // 100 and 4 milliseconds.
                if (extraStuff != null)
                    extraStuff.addTimingResult(execStartTime - startTime, execEndTime - execStartTime, endTime - execEndTime);
            }
            // The stream is closed after its last read. Close failures are swallowed.
            try
            {
                if (stream != null)
                    stream.close();
            } catch (Exception ex)
            {
            }

        }
    }
  /**
   * Returns the cursor definition text for the requested column description in cursorDefn.value.
   * Only RemoteObjectClosedException is declared. OlapiException is unchecked, as its undeclared
   * throws here show, so every other server error arrives as an OlapiException.
   */
  public void getGenerationInfo(long columnDescWanted, oracle.express.idl.util.WstringHolder cursorDefn) throws RemoteObjectClosedException
  {
    // The StringBuffer builds the same qualified name that the other methods build with string
    // concatenation.
    OlapiTracer.enter(new StringBuffer(String.valueOf(getPlsqlPackageName())).append(".getGenerationInfo").toString());

    OracleCallableStatement stmt = null;
    oracle.jdbc.OracleConnection conn = getOlapiConnection();

    // if post-9.2 then we will use the new v. remote buffer
    boolean useClobStream = isPostServerVsnnum ("9.2.0.5.0") && getRpcProperties().getRpcStyle()==1;
    // RPC style 2 with either version test selects varray streaming. Style 1 selects clob
    // streaming.
    boolean useVarrayStream = (isPostServerVsnnum ((short)1, "9.2.0.5.1")||isPostServerVsnnum ("10.1.0.3.0"))&&getRpcProperties().getRpcStyle()==2;
    OlapiStreamable stream = null;   // temp values released after the call
    ExtraStuff extras = null;
    long start = 0;     // for timing results, including buffering
    long t1 = 0;        // for timing results, before RPI
    long t2 = 0;        // for timing results, after RPI
    long t3 = 0;        // for timing results, before returning

    // this is the state variables for the function
    Object error = null;

    // start client timings, including client buffering
    if (getRpcProperties().isRpcTiming()) start = System.currentTimeMillis();
    try
    {
      // synchronize on the connection
      synchronized (conn)
      {
        // The ADT call has four placeholders: pointer, column description, CLOB out and exception
        // struct. The stream styles use two.
        if (!useClobStream && !useVarrayStream )
          stmt = prepareCall("{ call ", ".getGenerationInfo(?, ?, ?, ?) }");
        else
          stmt = prepareCall("{ call ", ".getGenerationInfo(?, ?) }");

        // A null statement becomes NOT_SUPPORTED, which the catch below wraps in another
        // OlapiException.
        if (stmt == null)
          throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());

        if (getServerVsnnum ().equals ("ORAOLAP9.2.0.1.0")) {
          // identifying classic 92010 style
          OlapiTracer.log ("identifying classic 92010 style");
          stmt.setNUMBER (1, getRemoteObjectPointer ());
          // The classic style has no getGenerationInfo. This exception is thrown inside the try
          // and wrapped by the catch.
          throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
        } else if (!useClobStream && !useVarrayStream ) {
          // standard:: identifying adt style
          OlapiTracer.log ("identifying adt style");
          stmt.setNUMBER (1, getRemoteObjectPointer ());
          // columnDescWanted is bound with setLong here. The stream style writes it with
          // LongHelper in the same position.
          stmt.setLong(2, columnDescWanted);
          stmt.registerOutParameter(3, OracleTypes.CLOB);
          stmt.registerOutParameter(4, OracleTypes.STRUCT, "SYS.GENOLAPIEXCEPTION");
          // issue the SQL statement
          currentStmtMap.put (conn, stmt);    // track stmt for interrupts
          if (getRpcProperties().isRpcTiming()) t1=System.currentTimeMillis(); // get time before RPI
          OlapiTracer.log ("issuing stmt.executeUpdate"); stmt.executeUpdate();
          OlapiTracer.log ("checking results");   // check out post-RPI and post-serverBuffering
          if (getRpcProperties().isRpcTiming()) t2=System.currentTimeMillis();
          // The CLOB is read into cursorDefn.value before the error struct is examined, so the
          // holder may be set even when an error follows.
          cursorDefn.value = ClobStreamHelper.SQL2Java(this, stmt.getCLOB(3));
          error = stmt.getObject(4);
          extras = ExtraStuffHelper.SQL2Java (this, (GenOlapiException) error, getRpcProperties());
          // strip of trailing no-exception error structures only if there is extra info
          if (extras != null && ExtraStuffHelper.isNoException((GenOlapiException) error)) error = null;

        } else {

          // The clob request stream is built on the connection. The reply reader later replaces
          // it.
          if (useClobStream) {
            // 9.2:: identifying clob style
            OlapiTracer.log ("identifying clob style");
            stream = new ClobStream (conn);
          }

          if (useVarrayStream ) {
            // 9.2:: identifying varray style
            OlapiTracer.log ("identifying varray style");
            stream = new VarrayStream ();
          }

          // send IN  into the stream
          CursorManagerInterfaceHelper.Java2SQL(this, stream, this);
          // send IN  into the stream
          LongHelper.Java2SQL(this, stream, columnDescWanted);
          stream.flush ();  // does remote/local buffering/bulking as apropriate
          stream.setParams (stmt);  // sets the CLOB or the VARRAY param

          // issue the SQL statement
          currentStmtMap.put (conn, stmt);    // track stmt for interrupts
          if (getRpcProperties().isRpcTiming()) t1=System.currentTimeMillis(); // get time before RPI
          OlapiTracer.log ("issuing stmt.executeUpdate"); stmt.executeUpdate();
          OlapiTracer.log ("checking results");   // check out post-RPI and post-serverBuffering
          if (getRpcProperties().isRpcTiming()) t2=System.currentTimeMillis();
          stream.close();    // does remote/finish buffering/bulking as apropriate
          if (useClobStream) stream = new ClobStream (stmt);
          // The reply reader is built over the executed statement and read while the statement is
          // still open, inside the lock.
          if (useVarrayStream ) stream = new VarrayStream (stmt);

          // check for exception
          error = OlapiExceptionHelper.SQL2JavaHelper(this, stream);
          // The definition text follows the exception slot and is read only when no error was
          // reported.
          if (error==null) cursorDefn.value = WstringHelper.SQL2Java(this, stream);

        }
      }
    }
    catch (Exception e)
    {
      // No 1013 check in this method, so a cancelled call surfaces as an OlapiException wrapping
      // the SQLException.
      OlapiTracer.log(e);
      if (stream!=null)
      {
        stream.close();    // does release temp/LOB as apropriate
      }
      throw new OlapiException(e);
    }
    finally
    {
      // A null stmt makes close throw, and the empty catch absorbs it so the original exception
      // keeps propagating.
      try {currentStmtMap.remove (conn, stmt); stmt.close();} catch (Exception e) {} // clean up stmt, interrupt
    }

    // FOLLOWING MUST NOT THROW RAW EXCEPTIONS
    try
    {
      // check all the returned (and possibly invalid) results
      if (error!=null) {
        // For the classic server only SQLOLAPIException is mapped. Any other object reaches the
        // generic wrapper.
        if (getServerVsnnum ().equals ("ORAOLAP9.2.0.1.0")) {
          if (error instanceof SQLOLAPIException) throw
            OlapiExceptionHelper.SQL2Java92010 ((SQLOLAPIException) error);
        } else if (!useClobStream && !useVarrayStream ) {
          // The ADT mapping covers only the declared RemoteObjectClosedException and the generic
          // GenOlapiException.
          if (error instanceof GenRemoteObjectClosedException) throw RemoteObjectClosedExceptionHelper.SQL2Java(this, (GenRemoteObjectClosedException) error);
          if (error instanceof GenOlapiException) throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException) error);
        } else {
          // The stream styles already hold Java exceptions, which are rethrown unchanged.
          if (error instanceof RemoteObjectClosedException) throw (RemoteObjectClosedException) error;
          if (error instanceof OlapiException) throw (OlapiException) error;
        }
        throw new OlapiException(error);
      }

      // The trace is left only on success.
      OlapiTracer.leave(new StringBuffer(String.valueOf(getPlsqlPackageName())).append(".getGenerationInfo").toString());
    }
    finally
    {
      // update client with performance and tracing results :: FOLLOWING MUST NOT THROW RAW EXCEPTIONS
      if (useClobStream || useVarrayStream ) extras = ExtraStuffHelper.SQL2Java (this, stream, getRpcProperties());
      if (getRpcProperties().isRpcTiming())
      {
        t3=System.currentTimeMillis();
        // Example: start 0, t1 3, t2 33 and t3 35 record 3, 30 and 2 milliseconds. The classic
        // style never gets here with ExtraStuff.
        if (extras!=null) extras.addTimingResult(t1 - start, t2 - t1, t3 - t2);
      }

      try { if (stream!=null) stream.close(); } catch (Exception e) {} // clean up stream
    }
  }

/**
 * Reads a long identifier from the server. The ADT style returns it as NUMBER out parameter 2, and
 * the stream styles as a long after the exception slot. No checked exceptions are declared, so
 * server errors arrive as the unchecked OlapiException.
 */
public long getInternalID() {
  // Every Throwable from the body goes to rethrow$ in the final catch.
  try
  {
    OlapiTracer.enter(new StringBuffer(String.valueOf(getPlsqlPackageName())).append(".getInternalID").toString());

    OracleCallableStatement stmt = null;
    oracle.jdbc.OracleConnection conn = getOlapiConnection();

    // if post-9.2 then we will use the new v. remote buffer
    boolean useClobStream = isPostServerVsnnum ("9.2.0.5.0") && getRpcProperties().getRpcStyle()==1;
    // RPC style 2 with either version test selects varray streaming. Style 1 selects clob
    // streaming.
    boolean useVarrayStream = (isPostServerVsnnum ((short)1, "9.2.0.5.1")||isPostServerVsnnum ("10.1.0.3.0"))&&getRpcProperties().getRpcStyle()==2;
    OlapiStreamable stream = null;   // temp values released after the call
    ExtraStuff extras = null;
    long start = 0;     // for timing results, including buffering
    long t1 = 0;        // for timing results, before RPI
    long t2 = 0;        // for timing results, after RPI
    long t3 = 0;        // for timing results, before returning

    // preset the runtime vars
    long internalID = 0;

    // this is the state variables for the function
    Object error = null;

    // start client timings, including client buffering
    if (getRpcProperties().isRpcTiming()) start = System.currentTimeMillis();
    try
    {
      // synchronize on the connection
      synchronized (conn)
      {
        // The ADT call has three placeholders: pointer, NUMBER out and exception struct. The
        // stream styles use two.
        if (!useClobStream && !useVarrayStream )
          stmt = prepareCall("{ call ", ".getInternalID(?, ?, ?) }");
        else
          stmt = prepareCall("{ call ", ".getInternalID(?, ?) }");

        // A null statement becomes NOT_SUPPORTED, which the catch wraps again.
        if (stmt == null)
          throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());

        if (getServerVsnnum ().equals ("ORAOLAP9.2.0.1.0")) {
          // identifying classic 92010 style
          OlapiTracer.log ("identifying classic 92010 style");
          stmt.setNUMBER (1, getRemoteObjectPointer ());
          // The classic style has no getInternalID. This exception is thrown inside the try and
          // wrapped by the catch.
          throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
        } else if (!useClobStream && !useVarrayStream ) {
          // standard:: identifying adt style
          OlapiTracer.log ("identifying adt style");
          stmt.setNUMBER (1, getRemoteObjectPointer ());
          // The identifier is registered as NUMBER and read with getLong. Per JDBC, getLong
          // returns 0 for a SQL NULL.
          stmt.registerOutParameter(2, OracleTypes.NUMBER);
          stmt.registerOutParameter(3, OracleTypes.STRUCT, "SYS.GENOLAPIEXCEPTION");
          // issue the SQL statement
          currentStmtMap.put (conn, stmt);    // track stmt for interrupts
          if (getRpcProperties().isRpcTiming()) t1=System.currentTimeMillis(); // get time before RPI
          OlapiTracer.log ("issuing stmt.executeUpdate"); stmt.executeUpdate();
          OlapiTracer.log ("checking results");   // check out post-RPI and post-serverBuffering
          if (getRpcProperties().isRpcTiming()) t2=System.currentTimeMillis();
          error = stmt.getObject(3);
          // Read after the error struct, and returned only if the error check below passes.
          internalID=stmt.getLong(2);
          // ExtraStuff comes from the exception struct. The struct is cleared only when ExtraStuff
          // exists and isNoException is true.
          extras = ExtraStuffHelper.SQL2Java (this, (GenOlapiException) error, getRpcProperties());
          // strip of trailing no-exception error structures only if there is extra info
          if (extras != null && ExtraStuffHelper.isNoException((GenOlapiException) error)) error = null;

        } else {

          if (useClobStream) {
            // 9.2:: identifying clob style
            OlapiTracer.log ("identifying clob style");
            // The clob request stream is built on the connection. The method has no inputs besides
            // the stub itself.
            stream = new ClobStream (conn);
          }

          if (useVarrayStream ) {
            // 9.2:: identifying varray style
            OlapiTracer.log ("identifying varray style");
            stream = new VarrayStream ();
          }

          // send IN  into the stream
          CursorManagerInterfaceHelper.Java2SQL(this, stream, this);
          stream.flush ();  // does remote/local buffering/bulking as apropriate
          stream.setParams (stmt);  // sets the CLOB or the VARRAY param

          // issue the SQL statement
          currentStmtMap.put (conn, stmt);    // track stmt for interrupts
          if (getRpcProperties().isRpcTiming()) t1=System.currentTimeMillis(); // get time before RPI
          OlapiTracer.log ("issuing stmt.executeUpdate"); stmt.executeUpdate();
          OlapiTracer.log ("checking results");   // check out post-RPI and post-serverBuffering
          if (getRpcProperties().isRpcTiming()) t2=System.currentTimeMillis();
          stream.close();    // does remote/finish buffering/bulking as apropriate
          // The reply reader is built over the executed statement and read inside the lock, before
          // the statement is closed.
          if (useClobStream) stream = new ClobStream (stmt);
          if (useVarrayStream ) stream = new VarrayStream (stmt);

          // check for exception
          error = OlapiExceptionHelper.SQL2JavaHelper(this, stream);

        }
      }
    }
    catch (Exception e)
    {
      // No 1013 check in this method, so a cancelled call surfaces as an OlapiException wrapping
      // the SQLException.
      OlapiTracer.log(e);
      if (stream!=null)
      {
        stream.close();    // does release temp/LOB as apropriate
      }
      throw new OlapiException(e);
    }
    finally
    {
      // A null stmt makes close throw, and the empty catch absorbs it.
      try {currentStmtMap.remove (conn, stmt); stmt.close();} catch (Exception e) {} // clean up stmt, interrupt
    }

    // FOLLOWING MUST NOT THROW RAW EXCEPTIONS
    try
    {
      // check all the returned (and possibly invalid) results
      if (error!=null) {
        // For the classic server only SQLOLAPIException is mapped.
        if (getServerVsnnum ().equals ("ORAOLAP9.2.0.1.0")) {
          if (error instanceof SQLOLAPIException) throw
            OlapiExceptionHelper.SQL2Java92010 ((SQLOLAPIException) error);
        } else if (!useClobStream && !useVarrayStream ) {
          // Only the generic exception types are mapped in the ADT and stream branches. Anything
          // else is wrapped below.
          if (error instanceof GenOlapiException) throw OlapiExceptionHelper.SQL2Java(this, (GenOlapiException) error);
        } else {
          if (error instanceof OlapiException) throw (OlapiException) error;
        }
        throw new OlapiException(error);
      }
      OlapiTracer.leave(new StringBuffer(String.valueOf(getPlsqlPackageName())).append(".getInternalID").toString());
      // Repeats the classic rejection before a value is returned.
      if (getServerVsnnum ().equals ("ORAOLAP9.2.0.1.0")) {
        throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
      } else if (!useClobStream && !useVarrayStream ) {
        return internalID;
      } else {
      // The long follows the exception slot in the reply. ExtraStuff comes after it and is read in
      // the finally.
      return LongHelper.SQL2Java (this, stream);
      }
    }
    finally
    {
      // update client with performance and tracing results :: FOLLOWING MUST NOT THROW RAW EXCEPTIONS
      if (useClobStream || useVarrayStream ) extras = ExtraStuffHelper.SQL2Java (this, stream, getRpcProperties());
      if (getRpcProperties().isRpcTiming())
      {
        t3=System.currentTimeMillis();
        // Example: start 0, t1 2, t2 22 and t3 23 record 2, 20 and 1 milliseconds.
        if (extras!=null) extras.addTimingResult(t1 - start, t2 - t1, t3 - t2);
      }

      // The stream is closed after its last read. Close failures are swallowed.
      try { if (stream!=null) stream.close(); } catch (Exception e) {} // clean up stream
    }
  }
  catch (Throwable undeclared$)
  {
    // rethrow unchanged, checked or not
    throw rethrow$(undeclared$);
  }
  }
  
    /*** public methods ***/
    public int synchronize(int inputStatus, CursorValueUnion[] inputEvents, CursorBlockStructHolder outputBlock, CursorSpecifierSequenceHolder outputSpecifiers, ShortSequenceHolder nBlockSpecifier) throws RemoteTaskInterruptedException, RemoteSpecificationUpdateNeededException, ExpressException, RemoteObjectClosedException
    {
     // Every Throwable, including the one held in failure, goes to rethrow$ in the final catch.
     try
     {
      // Sends an input status and event values and receives a block, cursor specifiers, a short
      // sequence and an int result. All three styles are supported.
      OlapiTracer.enter(getPlsqlPackageName() + ".synchronize");
      // variables for translation
      Object exc = null; //(SQLOLAPIException, GenOlapiException, or an already translated exception)
      // failure carries a Throwable out of the translation block past its finally, to the throw at
      // the end. It is set only when that block did not return.
      Throwable failure = null;
      OracleConnection conn = getOlapiConnection();
      OracleCallableStatement stmt = null;
      OlapiStreamable streamable = null;
      ExtraStuff extrastuff = null;
      // tctime1 to tctime4 mark the start, the moment before execute, the moment after execute and
      // the finally. For example, 100, 105, 145 and 150 record pack 5, execute 40 and unpack 5
      // milliseconds.
      long tctime1 = 0, tctime2 = 0, tctime3 = 0, tctime4 = 0;
    
      // styles
      boolean doing_clob = false;
      // RPC style 1 with a server newer than the threshold selects clob streaming. Style 2 selects
      // varray streaming, so at most one flag is true.
      if ( isPostServerVsnnum("9.2.0.5.0") == true && getRpcProperties().getRpcStyle() == 1)
            doing_clob = true;

      boolean doing_varray = false;
      if ((isPostServerVsnnum((short) 1, "9.2.0.5.1") == true || isPostServerVsnnum("10.1.0.3.0")) && getRpcProperties().getRpcStyle() == 2)
        doing_varray = true;
      
      // return codes for SQL
      int SQLclassicreturn = 0;
      // SQLclassicreturn and SQLadtreturn keep the int result per style. The stream style reads
      // its int from the reply at return time.
      int SQLadtreturn = 0;
    
      if (getRpcProperties().isRpcTiming() == true) tctime1 = System.currentTimeMillis();
      try
      {
        // All statement work runs under the connection's monitor, shared by every method of this
        // stub.
        synchronized(conn)
        {
          // prepare appropriate callable statement based on rpc style
          if (doing_varray == true || doing_clob == true)
            stmt = prepareCall("{ call ",".synchronize(?, ?) }");
          else
            stmt = prepareCall("{ call ",".synchronize(?, ?, ?, ?, ?, ?, ?, ?) }");
            
          // A null statement becomes NOT_SUPPORTED, which the catch wraps again.
          if (stmt == null)
          {
            throw new OlapiException("NOT_SUPPORTED", "Not supported by server version "+getServerVsnnum());
          }
        
          // classic style
          if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0") == true)
          {
            // The exact version test runs first, so a 9.2.0.1.0 server always takes the classic
            // branch with its eight placeholders.
            OlapiTracer.log("identifying classic 92010 style");
          
            stmt.setNUMBER(1,getRemoteObjectPointer());
            stmt.setInt(2,inputStatus);
            stmt.setObject(3,CursorValueUnionSequenceHelper.Java2SQL92010INARG(inputEvents));
            stmt.registerOutParameter(4,OracleTypes.STRUCT,"SYS.SQLCURSORBLOCKSTRUCT");
            stmt.registerOutParameter(5,OracleTypes.STRUCT,"SYS.SQLCURSORSPECIFIERSEQU");
            // The classic style returns the short sequence as a SYS.SQLSHORTSEQU struct. The ADT
            // style returns a SYS.GENSHORTSEQUENCE array, so their reads differ.
            stmt.registerOutParameter(6,OracleTypes.STRUCT,"SYS.SQLSHORTSEQU");
            stmt.registerOutParameter(7,Types.INTEGER); // as int
            stmt.registerOutParameter(8,OracleTypes.STRUCT,"SYS.SQLOLAPIEXCEPTION");
          
            InterfaceStub.currentStmtMap.put ( conn, stmt );
            
            if (getRpcProperties().isRpcTiming() == true) tctime2 = System.currentTimeMillis();
            
            OlapiTracer.log("issuing stmt.executeUpdate");
            stmt.executeUpdate();
            
            OlapiTracer.log("checking results");
            if (getRpcProperties().isRpcTiming() == true) tctime3 = System.currentTimeMillis();
            
            // The three holders are filled before the exception in parameter 8 is checked. On a
            // server error they may already hold converted values.
            outputBlock.value = CursorBlockStructHelper.SQL2Java92010((SQLCursorBlockStruct) stmt.getObject(4));
            outputSpecifiers.value = CursorSpecifierSequenceHelper.SQL2Java92010((SQLCursorSpecifierSequence) stmt.getObject(5));
            nBlockSpecifier.value = ShortSequenceHelper.SQL2Java92010((SQLShortSequence) stmt.getObject(6));
            
            exc = stmt.getObject(8);
            // Read last. Returned only if the error check below passes.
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
            // Specifiers and short sequence come back as arrays here. Each is unwrapped with
            // getArray before conversion.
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
            
            // ExtraStuff comes from the exception struct, and the struct is cleared only when
            // ExtraStuff exists and isNoException is true.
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
        
              streamable = new ClobStream(conn);
            }
            if (doing_varray == true)
            {
              OlapiTracer.log("identifying varray style");
        
              streamable = new VarrayStream();
            }
        
            // JAVA2SQL _in_ values
            CursorManagerInterfaceHelper.Java2SQL(this,streamable,this);
            // The request is written in the ADT bind order: stub, input status, input events.
            IntegerHelper.Java2SQL(this,streamable,inputStatus);
            CursorValueUnionSequenceHelper.Java2SQL(this,streamable,inputEvents);
            streamable.flush();
        
            // pass the datastream to the callable statement
            streamable.setParams(stmt);
            
            // Registered after binding, just before execution, so a cancel can find the running
            // statement.
            InterfaceStub.currentStmtMap.put ( conn, stmt );
            
            if (getRpcProperties().isRpcTiming() == true) tctime2 = System.currentTimeMillis();
            
            OlapiTracer.log("issuing stmt.executeUpdate");
            stmt.executeUpdate();
            
            OlapiTracer.log("checking results");
            if (getRpcProperties().isRpcTiming() == true) tctime3 = System.currentTimeMillis();
            
            // close and recreate the stream for reading the results
            streamable.close();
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
            // The holders are filled only on success, in reply order: block, specifiers, short
            // sequence. The int result and ExtraStuff remain for the return and the finally.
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
        // Any failure up to the end of the lock ends here and always throws, so translation and
        // timing are skipped.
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
          // Error code 1013 is Oracle's cancel error. It surfaces as the declared
          // RemoteTaskInterruptedException; everything else is wrapped in an OlapiException.
          int ec = ((SQLException)e).getErrorCode();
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
          // If stmt is null because prepareCall failed, close throws and the empty catch absorbs
          // it.
          InterfaceStub.currentStmtMap.remove( conn, stmt );
          stmt.close(); 

        } catch (Exception ignore) {}
      }
    
      // copy the return value if appropriate
    
      try
      {
        // Handle out exception before copying the return value
        if(exc != null)
        {
          // The classic error is converted through the 92010 helpers, with SQLOLAPIException last.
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
              // Each Gen struct becomes its declared Java exception through the matching helper
              // with this stub.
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
        // The trace is left only on success, before the int result is returned.
        OlapiTracer.leave(getPlsqlPackageName() + ".synchronize");
        // The classic and ADT results come from out parameter 7. The stream result follows the
        // short sequence in the reply.
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0") == true)
          return SQLclassicreturn;
        else if (doing_clob == true || doing_varray == true)
          return IntegerHelper.SQL2Java(this,streamable);
        else
          return SQLadtreturn;     
      } 
      catch (Throwable t) 
      {
        // Any Throwable from the translation or the return path is kept here, and the throw after
        // the finally rethrows it unchanged.
        failure = t;
      }
      finally
      {
        // For the stream styles ExtraStuff is read after the int result. The ADT style got it from
        // parameter 8, and the classic style has none.
        if (doing_clob == true || doing_varray == true)
        {
          extrastuff = ExtraStuffHelper.SQL2Java(this,streamable,getRpcProperties());
        }
        
        if (getRpcProperties().isRpcTiming() == true)
        {
          tctime4 = System.currentTimeMillis();
          if (extrastuff != null)
          {
            extrastuff.addTimingResult(tctime2-tctime1, tctime3-tctime2, tctime4-tctime3);
          }
        }
        // The stream is closed after its last read. Close failures are swallowed.
        try
        {
            if (streamable != null)
            {
                streamable.close();
            }
        } catch (Exception e) {}
      }
            
      // Reached only when the try above caught something, so failure is not null here.
      throw failure;
     }
     catch (Throwable undeclared$)
     {
      // rethrow unchanged, also exceptions not listed in the throws clause
      throw rethrow$(undeclared$);
     }
    }

    /**
     * Like synchronize, but with CursorValue2Union inputs and a CursorBlock2Struct holder. The
     * classic server is rejected. It returns the int result and fills the block, specifier and
     * short-sequence holders.
     */
    public int
        synchronize2( int cursor_num
                     ,CursorValue2Union value_struct[]
                     ,CursorBlock2StructHolder block
                     ,CursorSpecifierSequenceHolder spec_seq
                     ,ShortSequenceHolder old_spec_seq )
            throws RemoteTaskInterruptedException, RemoteSpecificationUpdateNeededException
                  ,ExpressException, RemoteObjectClosedException
    {
      // Every Throwable from the body goes to rethrow$ in the final catch.
      try {

        OlapiTracer.enter(getPlsqlPackageName() + ".synchronize2");
        // int_result holds ADT out parameter 7. returnValue is the value actually returned for
        // either supported style.
        int int_result = 0;
        int returnValue = 0;
        // Holds the server error in the style's form. Null means success.
        Object error_object = null;

        OracleConnection    conn = getOlapiConnection();
        OracleCallableStatement stmt = null;
        OlapiStreamable    stream = null;
        ExtraStuff          extraStuff = null;
        // The three marks bracket executeUpdate. They stay 0 unless RPC timing is on.
        long                block_begin_time = 0, stmt_execute_begin_time = 0, stmt_execute_end_time = 0;
        boolean             clob = isPostServerVsnnum("9.2.0.5.0")
                                                 && (getRpcProperties().getRpcStyle() == 1);
        // RPC style 2 with either version test selects varray streaming. Style 1 selects clob
        // streaming.
        boolean             varray = (  isPostServerVsnnum((short)1,"9.2.0.5.1")
                                        || isPostServerVsnnum("10.1.0.3.0")) && (
                                        getRpcProperties().getRpcStyle() == 2);

        if (getRpcProperties().isRpcTiming())
            block_begin_time = System.currentTimeMillis();  // perhaps use System.nanoTime()

        try {
          // do not allow multiple threads to execute at the same time on the same connection
          synchronized(conn) {
              // In the stream styles all inputs and outputs travel inside the stream, so the call
              // binds only the two parameters that stream.setParams fills.
              if (clob || varray)
                stmt = prepareCall( "{ call ", ".synchronize2(?, ?) }" );
              else
                stmt = prepareCall( "{ call ", ".synchronize2(?, ?, ?, ?, ?, ?, ?, ?) }" );

              // A null statement becomes NOT_SUPPORTED, which the catch below wraps again.
              if (stmt == null) {
                  throw new OlapiException("NOT_SUPPORTED"
                                          ,"Not supported by server version " + getServerVsnnum());
              }
              if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
               OlapiTracer.log("identifying classic 92010 style");
               stmt.setNUMBER(1, getRemoteObjectPointer());
               
               // The classic style has no synchronize2. The call is abandoned after binding
               // parameter 1, and this exception is wrapped by the catch.
               throw new OlapiException("NOT_SUPPORTED"
                                       ,"Not supported by server version " + getServerVsnnum());
              }
              else
              if (clob || varray) {
                if (clob) {
                    OlapiTracer.log("identifying clob style");
                    stream = new ClobStream( conn );
                }

                if (varray) {
                    OlapiTracer.log("identifying varray style");
                    stream = new VarrayStream( );
                }

                // The request is written in the ADT bind order: stub, cursor number, value
                // structs.
                CursorManagerInterfaceHelper.Java2SQL( this, stream, this );
                IntegerHelper.Java2SQL( this, stream, cursor_num );
                CursorValue2UnionSequenceHelper.Java2SQL( this, stream, value_struct );
                // flush completes the request before setParams binds it.
                stream.flush();
                stream.setParams( stmt );

                // The statement stays registered for this connection only while it runs. The
                // finally block removes it again before closing it.
                currentStmtMap.put(conn, stmt); // save stmt as the connection's current statement

                if (getRpcProperties().isRpcTiming())
                    stmt_execute_begin_time = System.currentTimeMillis();  // perhaps use System.nanoTime()
                
                OlapiTracer.log("issuing stmt.executeUpdate");
                stmt.executeUpdate();

                OlapiTracer.log("checking results");
                if (getRpcProperties().isRpcTiming())
                    stmt_execute_end_time = System.currentTimeMillis();  // perhaps use System.nanoTime()
                // The request stream is closed before stream is replaced by the reply reader.
                stream.close();

                if (clob) stream = new ClobStream( stmt );
                if (varray) stream = new VarrayStream( stmt );

                // The holders are filled only on success, in reply order: block, specifiers, old
                // specifier sequence. The int result follows.
                error_object = OlapiExceptionHelper.SQL2JavaHelper( this, stream );
                if (error_object == null) {
                    block.value = CursorBlock2StructHelper.SQL2Java( this, stream );
                    spec_seq.value = CursorSpecifierSequenceHelper.SQL2Java( this, stream );
                    old_spec_seq.value = ShortSequenceHelper.SQL2Java( this, stream );
                }
              }
              else
              {
                 OlapiTracer.log("identifying adt style");
                 stmt.setNUMBER(1, getRemoteObjectPointer());
                 stmt.setInt(2, cursor_num);
                 stmt.setObject(3, CursorValue2UnionSequenceHelper.Java2SQL( this, value_struct ));

                 // Registered types must match the procedure's parameters. Block and exception are
                 // STRUCTs, and the two sequences are ARRAYs.
                 stmt.registerOutParameter(4, OracleTypes.STRUCT, "SYS.GENCURSORBLOCK2STRUCT" );
                 stmt.registerOutParameter(5, OracleTypes.ARRAY, "SYS.GENCURSORSPECIFIERSEQUENCE" );
                 stmt.registerOutParameter(6, OracleTypes.ARRAY, "SYS.GENSHORTSEQUENCE" );
                 stmt.registerOutParameter(7, OracleTypes.INTEGER);
                 stmt.registerOutParameter(8, OracleTypes.STRUCT, "SYS.GENOLAPIEXCEPTION" );

                 currentStmtMap.put(conn, stmt); // save stmt as the connection's current statement

                 if (getRpcProperties().isRpcTiming())
                     stmt_execute_begin_time = System.currentTimeMillis();  // perhaps use System.nanoTime()
                 
                 OlapiTracer.log("issuing stmt.executeUpdate");
                 stmt.executeUpdate();
                 
                 OlapiTracer.log("checking results");
                 if (getRpcProperties().isRpcTiming())
                     stmt_execute_end_time = System.currentTimeMillis();  // perhaps use System.nanoTime()

                 // The holders are filled before the error struct is examined, so they may hold
                 // values when an error is thrown below.
                 block.value = CursorBlock2StructHelper.SQL2Java( this, (GenCursorBlock2Struct)stmt.getObject( 4 ));
                 spec_seq.value = CursorSpecifierSequenceHelper.SQL2Java( this, (Object [])((ARRAY)stmt.getObject( 5 )).getArray());
                 old_spec_seq.value = ShortSequenceHelper.SQL2Java( this, (Object [])((ARRAY)stmt.getObject( 6 )).getArray());

                 error_object = stmt.getObject( 8 );
                 int_result = stmt.getInt( 7 );
                 // ExtraStuff comes from the exception struct. The struct is cleared only when
                 // ExtraStuff exists and isNoException is true.
                 extraStuff = ExtraStuffHelper.SQL2Java( this, (GenOlapiException)error_object, getRpcProperties());
                 if (extraStuff != null && ExtraStuffHelper.isNoException( (GenOlapiException)error_object ))
                     error_object = null;

              }
          } // synchronized(conn)
        } catch (Exception e) {
            // Any failure up to the end of the lock ends here and always throws, so translation
            // and timing are skipped.
            OlapiTracer.log(e);
            if (stream != null)
                stream.close();
            // Error code 1013 is Oracle's cancel error and surfaces as the declared
            // RemoteTaskInterruptedException.
            if ((e instanceof SQLException) && (((SQLException)e).getErrorCode() == 1013))
                throw new RemoteTaskInterruptedException();

            throw new OlapiException(e);
        } finally {
            // A null stmt makes close throw, and the empty catch absorbs it so the original
            // exception keeps propagating.
            try {currentStmtMap.remove(conn, stmt);stmt.close();}catch (Exception e) {}
        }

        try {
        if (error_object != null) {
            // For the classic server only SQLOLAPIException is mapped.
            if  (getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
            if  (error_object instanceof SQLOLAPIException)
                throw OlapiExceptionHelper.SQL2Java92010((SQLOLAPIException)error_object);
            } else
            if  (clob || varray) {
            // The stream styles already hold Java exceptions, which are rethrown unchanged, with
            // OlapiException last.
            if  (error_object instanceof RemoteTaskInterruptedException)
                throw (RemoteTaskInterruptedException)error_object;
            if  (error_object instanceof RemoteSpecificationUpdateNeededException)
                throw (RemoteSpecificationUpdateNeededException)error_object;
            if  (error_object instanceof ExpressException)
                throw (ExpressException)error_object;
            if  (error_object instanceof RemoteObjectClosedException)
                throw (RemoteObjectClosedException)error_object;
            if  (error_object instanceof OlapiException)
                throw (OlapiException)error_object;
            }
            else
            {
            // Each Gen struct becomes its declared Java exception through the matching helper with
            // this stub.
            if  (error_object instanceof GenRemoteTaskInterruptedExcept)
                throw RemoteTaskInterruptedExceptionHelper.SQL2Java( this, (GenRemoteTaskInterruptedExcept)error_object);
            if  (error_object instanceof GenRemoteSpecificationUpdateNe)
                throw RemoteSpecificationUpdateNeededExceptionHelper.SQL2Java( this, (GenRemoteSpecificationUpdateNe)error_object);
            if  (error_object instanceof GenExpressException)
                throw ExpressExceptionHelper.SQL2Java( this, (GenExpressException)error_object);
            if  (error_object instanceof GenRemoteObjectClosedException)
                throw RemoteObjectClosedExceptionHelper.SQL2Java( this, (GenRemoteObjectClosedException)error_object);
            if  (error_object instanceof GenOlapiException)
                throw OlapiExceptionHelper.SQL2Java( this, (GenOlapiException)error_object);
            }
            // Wraps any error object not matched by its style's chain.
            throw new OlapiException(error_object);
        }

        OlapiTracer.leave(getPlsqlPackageName() + ".synchronize2");
        // Repeats the classic rejection before a value is returned.
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        throw new OlapiException("NOT_SUPPORTED"
                                ,"Not supported by server version " + getServerVsnnum());
        else
        if (clob || varray)
        {
         // The int result follows the three out values in the reply. ExtraStuff comes after it.
         returnValue = IntegerHelper.SQL2Java( this, stream );
        }
        else
        {
         returnValue = int_result;
        }

        return returnValue;
        }
        finally
        {
          // For the stream styles ExtraStuff is read last. The ADT style got it from parameter 8.
          if ( clob || varray )
          {
            extraStuff = ExtraStuffHelper.SQL2Java( this, stream, getRpcProperties() );
          }

          if ( getRpcProperties().isRpcTiming() )
          {
              long block_end_time = System.currentTimeMillis();  // perhaps use System.nanoTime()
              if ( extraStuff != null ) {
                  // Example: begin 0, execute begin 4, execute end 84 and block end 90 record 4,
                  // 80 and 6 milliseconds.
                  extraStuff.addTimingResult( stmt_execute_begin_time - block_begin_time
                                              ,stmt_execute_end_time - stmt_execute_begin_time
                                              ,block_end_time - stmt_execute_end_time );
              }
          }

          // The stream is closed after its last read. Close failures are swallowed.
          try {
              if (stream != null)
                  stream.close();
          }
          catch (Exception e) {}
        }
      } catch (Throwable undeclared) {
          throw rethrow$(undeclared);
      }
    }



  /**
   * Like synchronize, but it sends only the session integer and receives only the specifiers, the
   * short sequence and the int result, with no block. All three styles are supported.
   */
  public int
  synchronizeWithoutFetch(int sessionId,
                          CursorSpecifierSequenceHolder cursorSpecifiers,
                          ShortSequenceHolder shortSequences) throws RemoteTaskInterruptedException, RemoteSpecificationUpdateNeededException, ExpressException, RemoteObjectClosedException
  {
    // exceptions not declared by this method are rethrown unchanged
    try {
    // The trace is left only on success, before the result is returned.
    OlapiTracer.enter(this.getPlsqlPackageName() + ".synchronizeWithoutFetch");

    int _result = 0;

    // resultSQL92010 and resultAdt keep the int result per style. _result receives whichever one
    // applies, or the value read from the stream.
    int resultSQL92010 = 0;
    int resultAdt = 0;
    // Holds the server error in the style's form. Null means success.
    Object exceptionObject = null;
    OracleConnection conn = getOlapiConnection();
    OracleCallableStatement stmt = null;
    OlapiStreamable stream = null;
    ExtraStuff extraStuff = null;

    // used for rpc timing
    long startTime = 0;
    // executeTime and resultTime bracket executeUpdate. They stay 0 unless RPC timing is on.
    long executeTime = 0;
    long resultTime = 0;

    boolean isClob = (this.isPostServerVsnnum("9.2.0.5.0")
                      && this.getRpcProperties().getRpcStyle()
                      == 1);
    // RPC style 2 with either version test selects varray streaming. Style 1 selects clob
    // streaming, so the two never both hold.
    boolean isVarray = (this.isPostServerVsnnum((short) 1, "9.2.0.5.1")
                        || this.isPostServerVsnnum("10.1.0.3.0"))
                       && (this.getRpcProperties().getRpcStyle()
                           == 2);

    if (this.getRpcProperties().isRpcTiming()) {
      startTime = java.lang.System.currentTimeMillis();
    }

    try {
      // All statement work runs under the connection's monitor, shared by every method of this
      // stub.
      synchronized (conn) {
        if (isClob || isVarray) {
          stmt = prepareCall("{ call ", ".synchronizeWithoutFetch(?, ?) }");
        } else {
          // Six placeholders for the classic and ADT styles: pointer, session id, specifiers,
          // short sequence, int result and exception struct.
          stmt = prepareCall("{ call ",
                             ".synchronizeWithoutFetch(?, ?, ?, ?, ?, ?) }");
        }
        // A null statement becomes NOT_SUPPORTED, which the catch below wraps again.
        if (stmt == null) {
          throw new oracle.express.idl.util.OlapiException("NOT_SUPPORTED",
              "Not supported by server version " + this.
              getServerVsnnum());
        }

        // if the oracle server is version *.*.9201 then call a procedure using
        // special 9.2.0.1.0-style data types and then mutate the results
        // within this method.
        if (this.getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
          OlapiTracer.log("identifying classic 92010 style");
          stmt.setNUMBER(1, this.getRemoteObjectPointer());
          stmt.setInt(2, sessionId);
          stmt
              .registerOutParameter(3, Types.STRUCT,
                                    "SYS.SQLCURSORSPECIFIERSEQU");
          // The classic style returns the short sequence as a struct, while the ADT style
          // registers an array for the same position.
          stmt.registerOutParameter(4, Types.STRUCT, "SYS.SQLSHORTSEQU");
          stmt.registerOutParameter(5, Types.INTEGER);
          stmt
              .registerOutParameter(6, Types.STRUCT,
                                    "SYS.SQLOLAPIEXCEPTION");
          // Registered after binding, just before execution, so a cancel can find the running
          // statement.
          currentStmtMap.put(conn, stmt);
          if (this.getRpcProperties().isRpcTiming()) {
            executeTime = java.lang.System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (this.getRpcProperties().isRpcTiming()) {
            resultTime = java.lang.System.currentTimeMillis();
          }
          // The holders are filled before the exception in parameter 6 is examined, so they may
          // hold values when an error is thrown below.
          cursorSpecifiers
              .value = CursorSpecifierSequenceHelper.SQL2Java92010(
                  (SQLCursorSpecifierSequence)stmt.getObject(3));
          shortSequences
              .value = ShortSequenceHelper.SQL2Java92010(
                  (SQLShortSequence)stmt
                  .getObject(4));
          exceptionObject = stmt.getObject(6);
          // Read last. Returned only if the error check passes.
          resultSQL92010 = stmt.getInt(5);
        }

        // if the ResultStyle is CLOB or VARRAY, then stream the input and
        // output parameters through the matching stream within this method.
        else if (isClob || isVarray) {
          if (isClob) {
            OlapiTracer.log("identifying clob style");
            stream = new ClobStream(conn);
          }
          if (isVarray) {
            OlapiTracer.log("identifying varray style");
            stream = new VarrayStream();
          }
          // The request is written in the ADT bind order: stub, then session id.
          oracle.express.idl.ExpressOlapiDataCursorModule.CursorManagerInterfaceHelper
              .Java2SQL(this, stream, this);
          oracle.express.idl.util.IntegerHelper.Java2SQL(this, stream,
              sessionId);
          // flush completes the request before setParams binds it.
          stream.flush();
          stream.setParams(stmt);
          currentStmtMap.put(conn, stmt);
          if (this.getRpcProperties().isRpcTiming()) {
            executeTime = java.lang.System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (this.getRpcProperties().isRpcTiming()) {
            resultTime = java.lang.System.currentTimeMillis();
          }
          // The request stream is closed before stream is replaced by the reply reader.
          stream.close();
          if (isClob) {
            stream = new ClobStream(stmt);
          }
          if (isVarray) {
            stream = new VarrayStream(stmt);
          }
          exceptionObject = OlapiExceptionHelper.SQL2JavaHelper(this,
              stream);
          // The holders are filled only on success, in reply order: specifiers, then short
          // sequence. The int result follows them.
          if (exceptionObject == null) {
            cursorSpecifiers
                .value
                = CursorSpecifierSequenceHelper
                    .SQL2Java(this, stream);
            shortSequences
                .value
                = ShortSequenceHelper
                    .SQL2Java(this, stream);
          }

        } else {

          // otherwise call a procedure using ADT-style data types and then
          // mutate the results within this method.
          OlapiTracer.log("identifying adt style");
          stmt.setNUMBER(1, this.getRemoteObjectPointer());
          stmt.setInt(2, sessionId);
          stmt
              .registerOutParameter(3, Types.ARRAY,
                                    "SYS.GENCURSORSPECIFIERSEQUENCE");
          stmt.registerOutParameter(4, Types.ARRAY, "SYS.GENSHORTSEQUENCE");
          stmt.registerOutParameter(5, Types.INTEGER);
          stmt
              .registerOutParameter(6, Types.STRUCT,
                                    "SYS.GENOLAPIEXCEPTION");
          currentStmtMap.put(conn, stmt);
          if (this.getRpcProperties().isRpcTiming()) {
            executeTime = java.lang.System.currentTimeMillis();
          }
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (this.getRpcProperties().isRpcTiming()) {
            resultTime = java.lang.System.currentTimeMillis();
          }
          // getArray unwraps each ARRAY into an Object array before conversion with this stub.
          cursorSpecifiers
              .value
              = CursorSpecifierSequenceHelper
                  .SQL2Java(this,
                            (Object[])((ARRAY)stmt.getObject(3)).getArray());
          shortSequences
              .value
              = ShortSequenceHelper
                  .SQL2Java(this,
                            (Object[])((ARRAY)stmt.getObject(4)).getArray());
          exceptionObject = stmt.getObject(6);
          resultAdt = stmt.getInt(5);
          // ExtraStuff comes from the exception struct. The struct is cleared only when ExtraStuff
          // exists and isNoException is true.
          extraStuff = ExtraStuffHelper.SQL2Java(this,
              (GenOlapiException)exceptionObject,
              this.getRpcProperties());
          if (extraStuff != null
              && ExtraStuffHelper.isNoException(
                  (GenOlapiException)exceptionObject)) {
            exceptionObject = null;
          }
        }
      }
    } catch (Exception e) {
      // Any failure up to the end of the lock ends here and always throws, so translation and
      // timing are skipped.
      OlapiTracer.log(e);
      if (stream != null) {
        stream.close();
      }
      if (e instanceof SQLException) {
        int errorCode = ((SQLException)e).getErrorCode();
        // Error code 1013 is Oracle's cancel error and surfaces as the declared
        // RemoteTaskInterruptedException.
        if (errorCode == 1013) {
          throw new RemoteTaskInterruptedException();
        }
      }
      throw new oracle.express.idl.util.OlapiException(e);
    } finally {
      // If stmt is null because prepareCall failed, close throws and the empty catch absorbs it.
      try {
        currentStmtMap.remove(conn, stmt);
        stmt.close();
      } catch (Exception e) {
      }
    }
    try {
      if (exceptionObject != null) {
        // The classic error is converted through the 92010 helpers, with SQLOLAPIException last.
        if (this.getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
          if (exceptionObject instanceof SQLRemoteTaskInterruptedExcept) {
            throw RemoteTaskInterruptedExceptionHelper
                .SQL2Java92010((SQLRemoteTaskInterruptedExcept)
                               exceptionObject);
          } else if (exceptionObject instanceof
                     SQLRemoteSpecificationUpdateNe) {
            throw RemoteSpecificationUpdateNeededExceptionHelper
                .SQL2Java92010((SQLRemoteSpecificationUpdateNe)
                               exceptionObject);
          } else if (exceptionObject instanceof SQLExpressException) {
            throw ExpressExceptionHelper
                .SQL2Java92010((SQLExpressException)exceptionObject);
          } else if (exceptionObject instanceof
                     SQLRemoteObjectClosedException) {
            throw RemoteObjectClosedExceptionHelper
                .SQL2Java92010((SQLRemoteObjectClosedException)
                               exceptionObject);
          } else if (exceptionObject instanceof SQLOLAPIException) {
            throw OlapiExceptionHelper
                .SQL2Java92010((SQLOLAPIException)exceptionObject);
          }
        } else if (isClob || isVarray) {
          // The stream styles already hold Java exceptions, which are rethrown unchanged.
          if (exceptionObject instanceof RemoteTaskInterruptedException) {
            throw (RemoteTaskInterruptedException)exceptionObject;
          } else if (exceptionObject instanceof
                     RemoteSpecificationUpdateNeededException) {
            throw (RemoteSpecificationUpdateNeededException)exceptionObject;
          } else if (exceptionObject instanceof ExpressException) {
            throw (ExpressException)exceptionObject;
          } else if (exceptionObject instanceof RemoteObjectClosedException) {
            throw (RemoteObjectClosedException)exceptionObject;
          } else if (exceptionObject instanceof OlapiException) {
            throw (OlapiException)exceptionObject;
          }
        } else {
          // Each Gen struct becomes its declared Java exception through the matching helper with
          // this stub.
          if (exceptionObject instanceof GenRemoteTaskInterruptedExcept) {
            throw RemoteTaskInterruptedExceptionHelper
                .SQL2Java(this,
                          (GenRemoteTaskInterruptedExcept)exceptionObject);
          } else if (exceptionObject instanceof
                     GenRemoteSpecificationUpdateNe) {
            throw RemoteSpecificationUpdateNeededExceptionHelper
                .SQL2Java(this,
                          (GenRemoteSpecificationUpdateNe)exceptionObject);
          } else if (exceptionObject instanceof GenExpressException) {
            throw ExpressExceptionHelper
                .SQL2Java(this, (GenExpressException)exceptionObject);
          } else if (exceptionObject instanceof
                     GenRemoteObjectClosedException) {
            throw RemoteObjectClosedExceptionHelper
                .SQL2Java(this, (GenRemoteObjectClosedException)
                          exceptionObject);
          } else if (exceptionObject instanceof GenOlapiException) {
            throw OlapiExceptionHelper
                .SQL2Java(this, (GenOlapiException)exceptionObject);
          }
        }
        // Wraps any error object not matched by its style's chain.
        throw new oracle.express.idl.util.OlapiException(exceptionObject);
      }

      OlapiTracer.leave(this.getPlsqlPackageName() + ".synchronizeWithoutFetch");
      if (this.getServerVsnnum().equals("ORAOLAP9.2.0.1.0")) {
        _result = resultSQL92010;
      } else if (isClob || isVarray) {
        // The int result follows the specifiers and short sequence in the reply. ExtraStuff comes
        // after it.
        _result = oracle.express.idl.util.IntegerHelper.SQL2Java(this, stream);
      } else {
        _result = resultAdt;
      }
      return _result;
    } finally {
      // For the stream styles ExtraStuff is read after the int result. The ADT style got it from
      // parameter 6, and the classic style has none.
      if (isClob || isVarray) {
        extraStuff = ExtraStuffHelper.SQL2Java(this, stream,
                                               this.getRpcProperties());
      }
      if (this.getRpcProperties().isRpcTiming()) {
        long endTime = java.lang.System.currentTimeMillis();
        if (extraStuff != null) {
          // Example: startTime 0, executeTime 5, resultTime 35 and endTime 38 record 5, 30 and 3
          // milliseconds.
          extraStuff
              .addTimingResult(executeTime - startTime,
                               resultTime - executeTime, endTime - resultTime);
        }
      }
      try {
        if (stream != null) {
          stream.close();
        }
      } catch (Exception e) {
        // don't let close exceptions get thrown
      }
    }
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }


  /**
   * Sends the cursor specifiers to the server and maps any error returned
   * by the call back to a Java exception.
   */
  public void updateSpecification(CursorSpecifierStruct [] cursorSpecifiers) throws RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException
  {
    // The trace is left only on success. There is no outer catch of Throwable, so exceptions leave
    // as thrown.
    OlapiTracer.enter(getPlsqlPackageName() + ".updateSpecification");
    OracleConnection conn = getOlapiConnection();
    OracleCallableStatement stmt = null;
    OlapiStreamable stream = null;
    ExtraStuff extraStuff = null;
    // t1 is the start, t3 the moment before execute, t4 the moment after execute, and t2 the
    // finally. The recorded triple is therefore t3-t1, t4-t3, t2-t4.
    long t1 = 0;
    long t2 = 0;
    long t3 = 0;
    long t4 = 0;
    // The arguments travel either as a CLOB stream, as a VARRAY stream or as ADT objects,
    // depending on the server version and the configured RPC style
    boolean passClob = isPostServerVsnnum("9.2.0.5.0") && getRpcProperties().getRpcStyle() == 1;
    // RPC style 2 with either version test selects varray streaming. At most one of passClob and
    // passVarray is true.
    boolean passVarray = (isPostServerVsnnum((short) 1, "9.2.0.5.1") || isPostServerVsnnum("10.1.0.3.0")) && getRpcProperties().getRpcStyle() == 2;
    if (getRpcProperties().isRpcTiming())
      t1 = System.currentTimeMillis();
    // Holds the server error in the style's form. Null means success.
    Object error = null;
    try
    {
      // All statement work runs under the connection's monitor, shared by every method of this
      // stub.
      synchronized(conn)
      {
        // Three placeholders for the classic and ADT styles: pointer, specifier sequence and
        // exception struct.
        if (!passClob && !passVarray)
          stmt = prepareCall("{ call ", ".updateSpecification(?, ?, ?) }");
        else
          stmt = prepareCall("{ call ", ".updateSpecification(?, ?) }");
        // A null statement becomes NOT_SUPPORTED, which the catch below wraps again.
        if (stmt == null)
          throw new OlapiException("NOT_SUPPORTED", "Not supported by server version " + getServerVsnnum());
        // The classic style is supported. The exact version test runs before the stream flags.
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          OlapiTracer.log("identifying classic 92010 style");
          stmt.setNUMBER(1, getRemoteObjectPointer());
          // The classic style converts the specifiers with the 92010 IN-argument helper, which
          // takes no stub.
          stmt.setObject(2, CursorSpecifierSequenceHelper.Java2SQL92010INARG(cursorSpecifiers));
          stmt.registerOutParameter(3, Types.STRUCT, "SYS.SQLOLAPIEXCEPTION");
          // Registered after binding, just before execution, so a cancel can find the running
          // statement.
          currentStmtMap.put(conn, stmt);
          if (getRpcProperties().isRpcTiming())
            t3 = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming())
            t4 = System.currentTimeMillis();
          // The classic style has no ExtraStuff, so no timing is recorded for it.
          error = stmt.getObject(3);
        }
        else if (passClob || passVarray)
        {
          if (passClob)
          {
            OlapiTracer.log("identifying clob style");
            stream = new ClobStream(conn);
          }
          if (passVarray)
          {
            OlapiTracer.log("identifying varray style");
            stream = new VarrayStream();
          }
          oracle.express.idl.ExpressOlapiDataCursorModule.CursorManagerInterfaceHelper.Java2SQL(this, stream, this);
          // The request is written in the ADT bind order: stub, then the specifier sequence.
          oracle.express.idl.ExpressOlapiDataCursorModule.CursorSpecifierSequenceHelper.Java2SQL(this, stream, cursorSpecifiers);
          stream.flush();
          stream.setParams(stmt);
          currentStmtMap.put(conn, stmt);
          if (getRpcProperties().isRpcTiming())
            t3 = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming())
            t4 = System.currentTimeMillis();
          // The request stream is closed before stream is replaced by the reply reader.
          stream.close();
          if (passClob)
            stream = new ClobStream(stmt);
          if (passVarray)
            stream = new VarrayStream(stmt);
          // The call returns nothing but the exception slot and ExtraStuff. ExtraStuff is read in
          // the finally.
          error = oracle.express.idl.util.OlapiExceptionHelper.SQL2JavaHelper(this, stream);
        }
        else
        {
          OlapiTracer.log("identifying adt style");
          stmt.setNUMBER(1, getRemoteObjectPointer());
          stmt.setObject(2, CursorSpecifierSequenceHelper.Java2SQL(this, cursorSpecifiers));
          stmt.registerOutParameter(3, Types.STRUCT, "SYS.GENOLAPIEXCEPTION");
          currentStmtMap.put(conn, stmt);
          if (getRpcProperties().isRpcTiming())
            t3 = System.currentTimeMillis();
          OlapiTracer.log("issuing stmt.executeUpdate");
          stmt.executeUpdate();
          OlapiTracer.log("checking results");
          if (getRpcProperties().isRpcTiming())
            t4 = System.currentTimeMillis();
          error = stmt.getObject(3);
          // ExtraStuff comes from the exception struct. The struct is cleared only when ExtraStuff
          // exists and isNoException is true.
          extraStuff = oracle.express.idl.util.ExtraStuffHelper.SQL2Java(this, (GenOlapiException) error, getRpcProperties());
          if (extraStuff != null && oracle.express.idl.util.ExtraStuffHelper.isNoException((GenOlapiException) error))
            error = null;
        }
      } /* end synchronized */
    } /* end try */
    catch (java.lang.Exception e)
    {
      // Any failure up to the end of the lock ends here and always throws, so translation and
      // timing are skipped.
      OlapiTracer.log(e);
      if (stream != null)
        stream.close();
      if (e instanceof java.sql.SQLException)
      {
        // Error code 1013 is Oracle's cancel error and surfaces as the declared
        // RemoteTaskInterruptedException.
        if (((java.sql.SQLException) e).getErrorCode() == 1013)
          throw new RemoteTaskInterruptedException();
      }
      throw new OlapiException(e);
    }
    finally
    {
      // If stmt is null, close throws and the empty catch absorbs it so the original exception
      // keeps propagating.
      try { currentStmtMap.remove(conn, stmt); stmt.close();} catch (Exception e) {}
    }

    try
    {
      if (error != null)
      {
        // The classic error is converted through the 92010 helpers, with SQLOLAPIException last.
        if (getServerVsnnum().equals("ORAOLAP9.2.0.1.0"))
        {
          if (error instanceof oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept)
            throw oracle.express.idl.ExpressModule.RemoteTaskInterruptedExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLRemoteTaskInterruptedExcept) error);
          else if (error instanceof oracle.express.idl.sqlcommon.SQLExpressException)
            throw oracle.express.idl.ExpressModule.ExpressExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLExpressException) error);
          else if (error instanceof oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException)
            throw oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLRemoteObjectClosedException) error);
          else if (error instanceof oracle.express.idl.sqlcommon.SQLOLAPIException)
            throw oracle.express.idl.util.OlapiExceptionHelper.SQL2Java92010((oracle.express.idl.sqlcommon.SQLOLAPIException) error);
        }
        else if (!passClob && !passVarray)
        {
          // Each Gen struct becomes its declared Java exception through the matching helper with
          // this stub. GenOlapiException is last.
          if (error instanceof oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept)
            throw  oracle.express.idl.ExpressModule.RemoteTaskInterruptedExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenRemoteTaskInterruptedExcept) error);
          else if (error instanceof oracle.express.idl.jpubgen.GenExpressException)
            throw oracle.express.idl.ExpressModule.ExpressExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenExpressException) error);
          else if (error instanceof oracle.express.idl.jpubgen.GenRemoteObjectClosedException)
            throw oracle.express.idl.ExpressModule.RemoteObjectClosedExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenRemoteObjectClosedException) error);
          else if (error instanceof oracle.express.idl.jpubgen.GenOlapiException)
            throw  oracle.express.idl.util.OlapiExceptionHelper.SQL2Java(this, (oracle.express.idl.jpubgen.GenOlapiException) error);
        }
        else
        {
          // The stream styles already hold Java exceptions, which are rethrown unchanged.
          if (error instanceof oracle.express.idl.ExpressModule.RemoteTaskInterruptedException)
            throw (oracle.express.idl.ExpressModule.RemoteTaskInterruptedException) error;
          else if (error instanceof oracle.express.idl.ExpressModule.ExpressException)
            throw (oracle.express.idl.ExpressModule.ExpressException) error;
          else if (error instanceof oracle.express.idl.ExpressModule.RemoteObjectClosedException)
            throw (oracle.express.idl.ExpressModule.RemoteObjectClosedException) error;
          else if (error instanceof oracle.express.idl.util.OlapiException)
            throw (oracle.express.idl.util.OlapiException) error;
        }
        // Wraps any error object not matched by its style's chain.
        throw new oracle.express.idl.util.OlapiException(error);
      }
      OlapiTracer.leave(getPlsqlPackageName() + ".updateSpecification");
    }
    finally
    {
      // For the stream styles ExtraStuff is the only thing left in the reply after the exception
      // slot.
      if (passClob || passVarray)
        extraStuff = oracle.express.idl.util.ExtraStuffHelper.SQL2Java(this, stream, getRpcProperties());
      if (getRpcProperties().isRpcTiming())
      {
        t2 = System.currentTimeMillis();
        // Example: t1 0, t3 2, t4 22 and t2 24 record 2, 20 and 2 milliseconds.
        if (extraStuff != null)
          extraStuff.addTimingResult(t3 - t1, t4 - t3, t2 - t4);
      }
      // stream is null in the ADT and 9.2.0.1.0 styles; the exception raised here is ignored.
      try { stream.close(); } catch (Exception e) {}
    }
  }

}
