package oracle.express.idl.ExpressOlapiDataCursorModule;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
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
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.NUMBER;

/**
 * Client stub that runs CursorManagerInterface calls as PL/SQL procedure calls on the stub's
 * connection. Each call picks one of three argument styles from the server version and the RPC
 * style in RpcProperties.
 */
public class CursorManagerInterfaceStub extends InterfaceStub
                          implements CursorManagerInterface 
{
     //---------------------
     //public Constructors :
     //---------------------
     public 
       CursorManagerInterfaceStub(
           OracleConnection sqlConnection,
           String plsqlPackageName,
           NUMBER remoteObjectPointer,
           String serverVsnnum,
           RpcProperties rpcProperties
       ) 
     {
         super(
             sqlConnection, 
             plsqlPackageName, 
             remoteObjectPointer,
             serverVsnnum,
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
         // Releases the remote object that the remote object pointer identifies. Server errors
         // come back as ExpressException or OlapiException, and a failed call is wrapped in
         // OlapiException.
         OlapiTracer.enter(getPlsqlPackageName() + ".close");
         
         final String METHOD = ".close";       
        
         Object errorIfAny = null;
         OracleConnection osc = getOlapiConnection();

         // RELEASE92010 is matched exactly against getServerVsnnum(). The other three strings are
         // only thresholds passed to isPostServerVsnnum.
         final String RELEASE92010 = "ORAOLAP9.2.0.1.0";
         final String RELEASE925 = "9.2.0.5.0";
         final String RELEASE925VSN = "9.2.0.5.1";
         final String RELEASE103VSN = "10.1.0.3.0";
     
         OracleCallableStatement  sts = null;
         OlapiStreamable xfr = null;
         ExtraStuff extraStuff = null;

         long beginMillisec = 0;
         long executionMillisec = 0;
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

         // Clob and varray style need different RPC style values (1 and 2), so at most one of the
         // two flags is true. If both are false, the call uses adt style, or classic style when
         // the server string equals RELEASE92010.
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

             // Holding the connection lock from prepare through execute keeps one call at a time
             // per connection. currentStmtMap keys on the connection, so it can only hold the
             // statement of the call in progress.
             synchronized (osc) {

                 if (canUseClobStyle || canUseVarrayStyle) {

                     // Both branches build the same text: parameter 1 is the object handle or the
                     // stream, and parameter 2 is the error slot.
                     String fnName = METHOD + "(?, ?) }";

                     sts = prepareCall("{ call ", fnName);
                 }
                 else {
                     String fnName = METHOD + "(?, ?) }";

                     sts = prepareCall("{ call ", fnName);
                 }
             
                 // A null statement means the server has no such call, and the caller gets
                 // NOT_SUPPORTED.
                 if (sts == null) {
                     throw new OlapiException(
                         "NOT_SUPPORTED", 
                         "Not supported by server version " + getServerVsnnum()
                     );
                 }

                 if (getServerVsnnum().equals(RELEASE92010)) {

                     OlapiTracer.log("identifying classic 92010 style");

                     ((OraclePreparedStatement)sts).setNUMBER(
                         1, 
                         getRemoteObjectPointer()
                     );
                     
                     sts.registerOutParameter(
                         2, 
                         Types.STRUCT,
                         "SYS.SQLOLAPIEXCEPTION"
                     );

                     // Registered so a cancel on this connection can find the running statement.
                     // It is removed in the finally block after close.
                     InterfaceStub.currentStmtMap.put(osc, sts);

                     if(getRpcProperties().isRpcTiming()){
                         startExecutionMillisec = System.currentTimeMillis();
                     }
                     OlapiTracer.log("issuing stmt.executeUpdate");
                     ((PreparedStatement)sts).executeUpdate();

                     OlapiTracer.log("checking results");
                     if(getRpcProperties().isRpcTiming()){
                         endExecutionMillisec = System.currentTimeMillis();
                     }
                     //unwrap svr-level errors
                     errorIfAny = sts.getObject(2);
                 }
                 else if (! (canUseClobStyle || canUseVarrayStyle)) {
                 
                     OlapiTracer.log("identifying adt style");

                     //java 2 sql

                     ((OraclePreparedStatement) sts).setNUMBER(1, getRemoteObjectPointer());

                     //out-parms
                     sts.registerOutParameter(2, Types.STRUCT, "SYS.GENOLAPIEXCEPTION");

                     // register in case of cancellation
                     InterfaceStub.currentStmtMap.put(osc, sts);
                     if(getRpcProperties().isRpcTiming()){
                         startExecutionMillisec = System.currentTimeMillis();
                     }
                     OlapiTracer.log("issuing stmt.executeUpdate");
                     ((PreparedStatement) sts).executeUpdate();

                     OlapiTracer.log("checking results");
                     if(getRpcProperties().isRpcTiming()){
                         endExecutionMillisec = System.currentTimeMillis();
                     }
                     //sql 2 java
                     errorIfAny = sts.getObject(2);

                     extraStuff = 
                         ExtraStuffHelper.SQL2Java(
                             this,
                             (GenOlapiException) errorIfAny,
                             getRpcProperties()
                         );

                     // A non-null GenOlapiException struct can carry ExtraStuff even on success.
                     // It is dropped as an error only when the helper reports no exception;
                     // otherwise it is raised below.
                     if (extraStuff != null 
                         && ExtraStuffHelper.isNoException((GenOlapiException) errorIfAny)) {
                         
                         errorIfAny = null;
                     }

                 }
                 else {

                     //java 2 sql

                     if (canUseClobStyle) {
                         OlapiTracer.log("identifying clob style");

                         xfr = new ClobStream(osc);
                     }
                     if (canUseVarrayStyle) {
                         OlapiTracer.log("identifying varray style");

                         xfr = new VarrayStream();
                     }
                     // The target object goes into the stream first, ahead of any arguments. flush
                     // must come before setParams so the statement is bound to the complete
                     // buffer.
                     CursorManagerInterfaceHelper.Java2SQL(this, xfr, this);
                     xfr.flush();
                     xfr.setParams(sts);

                     InterfaceStub.currentStmtMap.put(osc, sts);
                     if(getRpcProperties().isRpcTiming()){
                         startExecutionMillisec = System.currentTimeMillis();
                     }
                     OlapiTracer.log("issuing stmt.executeUpdate");
                     ((PreparedStatement)sts).executeUpdate();

                     OlapiTracer.log("checking results");
                     if(getRpcProperties().isRpcTiming()){
                         endExecutionMillisec = System.currentTimeMillis();
                     }

                     // The write stream is closed, and a new stream of the same kind is opened
                     // over the statement's out parameters to read the reply.
                     xfr.close();
                     if (canUseClobStyle) {
                         xfr = new ClobStream(sts);
                     }
                     if (canUseVarrayStyle) {
                         xfr = new VarrayStream(sts);
                     }
                     //sql 2 java
                     errorIfAny = OlapiExceptionHelper.SQL2JavaHelper(this, xfr);
                 }
             }
         }
         catch (Exception e) {

             OlapiTracer.log(e);

             // Any failure in the RPC, including the NOT_SUPPORTED thrown above, leaves through
             // here wrapped in a new OlapiException. The second try block below is then never
             // reached.
             if (xfr != null) {

                 xfr.close();
             }
             throw new OlapiException(e);
         }
         finally {

             try {

                 sts.close();
                 InterfaceStub.currentStmtMap.remove(osc);
             }
             catch (Exception FINE_IGNORE_CLOSE) {}
         }
         
         //raise server-reported errors as java exceptions
         try {
             // The form errorIfAny takes depends on the style used: SQL structs for classic,
             // already-converted Java exceptions for the streams, Gen structs for adt. Any type
             // not matched falls through to a generic OlapiException.
             if (errorIfAny != null) {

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
                     
                     if (errorIfAny instanceof ExpressException) {

                         throw (ExpressException) errorIfAny;
                     }
                     else if (errorIfAny instanceof OlapiException) {

                         throw (OlapiException) errorIfAny;
                     }
                 }
                 else {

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
             // Only reached when the server reported no error.
             OlapiTracer.leave(getPlsqlPackageName() + ".close");
         }
         finally {
             if (canUseClobStyle
                 || canUseVarrayStyle) {
                 // This runs after any server error has been thrown. Since it is only reached when
                 // the RPC itself succeeded, xfr is the reply stream here in clob and varray
                 // style.
                 extraStuff = ExtraStuffHelper.SQL2Java(this, xfr, getRpcProperties());
             }
             // Three spans are recorded: setup, execution, and decoding. For example, begin 1000,
             // start 1040, end 1290 and finish 1300 give 40, 250 and 10 ms. Without an ExtraStuff
             // the figures are discarded.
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
             try {
                 if (xfr != null)
                 {
                     xfr.close();
                 }
             }
             catch (Exception FINE_IGNORE_CLOSE1) {}

         }
     }
      
     /**
      * Sends indexes, pads and bindValues for this cursor manager and returns the server's
      * CursorBlock2Struct. On a server whose version string equals RELEASE92010 it always fails
      * with NOT_SUPPORTED, wrapped in OlapiException.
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
       try {
         OlapiTracer.enter(getPlsqlPackageName() + ".fetch2Blocks");
         
         final String METHOD = ".fetch2Blocks";
        
         Object result = null;
         Object fetchArgsStruct = null;
         Object errorIfAny = null;
         
         OracleConnection osc = getOlapiConnection();

         final String RELEASE92010 = "ORAOLAP9.2.0.1.0";
         final String RELEASE925 = "9.2.0.5.0";
         final String RELEASE925VSN = "9.2.0.5.1";
         final String RELEASE103VSN = "10.1.0.3.0";
     
         OracleCallableStatement sts = null;
         OlapiStreamable xfr = null;
         ExtraStuff extraStuff = null;

         long beginMillisec = 0;
         long executionMillisec = 0;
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

             synchronized (osc) {

                 if (canUseClobStyle || canUseVarrayStyle) {

                     String fnName = METHOD + "(?, ?) }";

                     sts = prepareCall("{ call ", fnName);
                 }
                 else {
                     // Adt style passes each value as its own parameter: 1 handle, 2 indexes, 3
                     // pads, 4 bind values, 5 result struct out, 6 error struct out. Stream style
                     // sends everything through the two parameters set by setParams.
                     String fnName = METHOD + "(?, ?, ?, ?, ?, ?) }";

                     sts = prepareCall("{ call ", fnName);
                 }
             
                 if (sts == null) {
                     throw new OlapiException(
                         "NOT_SUPPORTED", 
                         "Not supported by server version " + getServerVsnnum()
                     );
                 }

                 if (getServerVsnnum().equals(RELEASE92010)) {

                     OlapiTracer.log("identifying classic 92010 style");

                     //java 2 sql

                     ((OraclePreparedStatement) sts).setNUMBER(1, getRemoteObjectPointer());
                     // fetch2Blocks has no classic form, so this path never executes the
                     // statement.
                     throw new OlapiException(
                         "NOT_SUPPORTED", 
                         "Not supported by server version " + getServerVsnnum()
                     );
                 }
                 else if (! (canUseClobStyle || canUseVarrayStyle)) {
                 
                     OlapiTracer.log("identifying adt style");

                     //java 2 sql

                     ((OraclePreparedStatement) sts).setNUMBER(1, getRemoteObjectPointer());
                     ((PreparedStatement) sts).setObject(
                         2, 
                         LongSequenceHelper.Java2SQL(this, indexes)
                     );
                     ((PreparedStatement) sts).setObject(
                         3, 
                         LongLongSequenceHelper.Java2SQL(this, pads)
                     );
                     ((PreparedStatement) sts).setObject(
                         4,
                         CursorValue2UnionSequenceHelper.Java2SQL(this, bindValues)
                     );

                     //out-parms
                     sts.registerOutParameter(5, Types.STRUCT, "SYS.GENCURSORBLOCK2STRUCT");
                     sts.registerOutParameter(6, Types.STRUCT, "SYS.GENOLAPIEXCEPTION");

                     // register in case of cancellation
                     InterfaceStub.currentStmtMap.put(osc, sts);
                     if(getRpcProperties().isRpcTiming()){
                         startExecutionMillisec = System.currentTimeMillis();
                     }
                     OlapiTracer.log("issuing stmt.executeUpdate");
                     ((PreparedStatement) sts).executeUpdate();

                     OlapiTracer.log("checking results");
                     if(getRpcProperties().isRpcTiming()){
                         endExecutionMillisec = System.currentTimeMillis();
                     }
                     //sql 2 java
                     errorIfAny = sts.getObject(6);
                     // The result struct is kept unconverted until the error check below has
                     // passed.
                     fetchArgsStruct = sts.getObject(5);

                     extraStuff = 
                         ExtraStuffHelper.SQL2Java(
                             this,
                             (GenOlapiException) errorIfAny,
                             getRpcProperties()
                         );

                     if (extraStuff != null 
                         && ExtraStuffHelper.isNoException((GenOlapiException) errorIfAny)) {
                         
                         errorIfAny = null;
                     }

                 }
                 else {

                     //java 2 sql

                     if (canUseClobStyle) {
                         OlapiTracer.log("identifying clob style");

                         xfr = new ClobStream(osc);
                     }
                     if (canUseVarrayStyle) {
                         OlapiTracer.log("identifying varray style");

                         xfr = new VarrayStream();
                     }
                     // The write order is the target object, then indexes, pads and bind values.
                     // It has to match the order of the adt parameters 1 to 4.
                     CursorManagerInterfaceHelper.Java2SQL(this, xfr, this);
                     LongSequenceHelper.Java2SQL(this, xfr, indexes);
                     LongLongSequenceHelper.Java2SQL(this, xfr, pads);
                     CursorValue2UnionSequenceHelper.Java2SQL(this, xfr, bindValues);
                     xfr.flush();
                     xfr.setParams(sts);

                     InterfaceStub.currentStmtMap.put(osc, sts);
                     if(getRpcProperties().isRpcTiming()){
                         startExecutionMillisec = System.currentTimeMillis();
                     }
                     OlapiTracer.log("issuing stmt.executeUpdate");
                     ((PreparedStatement)sts).executeUpdate();

                     OlapiTracer.log("checking results");
                     if(getRpcProperties().isRpcTiming()){
                         endExecutionMillisec = System.currentTimeMillis();
                     }

                     xfr.close();
                     if (canUseClobStyle) {
                         xfr = new ClobStream(sts);
                     }
                     if (canUseVarrayStyle) {
                         xfr = new VarrayStream(sts);
                     }
                     //sql 2 java
                     errorIfAny = OlapiExceptionHelper.SQL2JavaHelper(this, xfr);
                 }
             }
         }
         catch (Exception e) {

             OlapiTracer.log(e);

             if (xfr != null) {

                 xfr.close();
             }

             // 1013: user requested cancel of current operation
             if ((e instanceof SQLException) && ((SQLException)e).getErrorCode() == 1013)
             {
               throw new RemoteTaskInterruptedException();
             }
             throw new OlapiException(e);
         }
         finally {

             try {

                 sts.close();
                 InterfaceStub.currentStmtMap.remove(osc);
             }
             catch (Exception FINE_IGNORE_CLOSE) {}
         }
         
         //raise server-reported errors as java exceptions
         try {
             if (errorIfAny != null) {

                 if (getServerVsnnum().equals(RELEASE92010)) {

                     if (errorIfAny instanceof SQLOLAPIException) {

                         throw OlapiExceptionHelper.SQL2Java92010(
                             (SQLOLAPIException) errorIfAny
                         );
                     }
                 }
                 else if (canUseClobStyle || canUseVarrayStyle) {
                     
                     // The more specific exception types are tested before OlapiException, so each
                     // declared type reaches the caller as itself.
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
             OlapiTracer.leave(getPlsqlPackageName() + ".fetch2Blocks");
             if (getServerVsnnum().equals(RELEASE92010)) {

                 throw new OlapiException(
                     "NOT_SUPPORTED", 
                     "Not supported by server version " + getServerVsnnum()
                 );
             }
             else if (canUseClobStyle || canUseVarrayStyle) {
                 // In stream style the result is read from the reply stream after the error and
                 // before ExtraStuff in the finally block. This keeps the sequential read order
                 // intact.
                 result = CursorBlock2StructHelper.SQL2Java(this, xfr);
             }
             else {

                 // In adt style the struct from out parameter 5 is converted only after a
                 // successful call.
                 result = CursorBlock2StructHelper.SQL2Java(this, (GenCursorBlock2Struct) fetchArgsStruct);
             }
             return (CursorBlock2Struct) result;
         }
         finally {
             if (canUseClobStyle
                 || canUseVarrayStyle) {
                 extraStuff = ExtraStuffHelper.SQL2Java(this, xfr, getRpcProperties());
             }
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
             try {
                 if (xfr != null)
                 {
                     xfr.close();
                 }
             }
             catch (Exception FINE_IGNORE_CLOSE1) {}
         }
       }
       catch (Throwable undeclared$) {
           // Every Throwable, including the declared exception types, passes through rethrow$
           // before it leaves this method.
           throw rethrow$(undeclared$);
       }
     }
      
}
