/*
 * Declares the calls a client makes on a remote cursor manager. The fetch and synchronize calls
 * come in two matching families: the plain one uses CursorValueUnion and CursorBlockStruct, and
 * the one with 2 in its name uses CursorValue2Union and CursorBlock2Struct. Holder arguments carry
 * results back through their value field. In the arguments, int[] is the IDL long sequence and
 * long[] the IDL long long sequence, as LongSequenceHelper and LongLongSequenceHelper map them.
 */
package oracle.express.idl.ExpressOlapiDataCursorModule;

import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressModule.InvalidMetadataException;
import oracle.express.idl.ExpressModule.RemoteObjectClosedException;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedException;
import oracle.express.idl.ExpressOlapiDataSourceModule.UnmatchedInputsException;
import oracle.express.idl.ExpressOlapiModule.ShortSequenceHolder;
import oracle.express.idl.util.WstringHolder;

/**
 * A cursor manager on the server: it fetches blocks of a cursor's values and keeps the cursor's
 * specification in step with the client.
 */
public interface CursorManagerInterface
{
    /**
     * close and getInternalID are the only calls here that do not declare
     * RemoteObjectClosedException.
     */
    void close() throws ExpressException;

    /**
     * The same call as fetchBlocks, for the 2 value and block types.
     */
    CursorBlock2Struct fetch2Blocks(int[] indexes, long[] pads, CursorValue2Union[] bindValues)
        throws RemoteTaskInterruptedException, RemoteSpecificationUpdateNeededException, ExpressException,
        RemoteObjectClosedException, InvalidIndexSpecificationException;

    /**
     * Mirrors fetchBlocksAndSpecifiers for the 2 types; the block and the specifiers come back in
     * the two holders.
     */
    int fetch2BlocksAndSpecifiers(int num_records, int[] marks, long[] offsets, CursorValue2Union[] cursor_values,
                                  CursorBlock2StructHolder query2structHolder, CursorSpecifierSequenceHolder query_specsHolder)
        throws RemoteTaskInterruptedException, RemoteSpecificationUpdateNeededException, ExpressException,
        RemoteObjectClosedException, InvalidIndexSpecificationException;

    /**
     * Unlike fetch2Blocks, it takes no index arrays and declares no
     * InvalidIndexSpecificationException.
     */
    CursorBlock2Struct fetch2InitialBlocks(CursorValue2Union[] cursorValue2Blocks)
        throws RemoteTaskInterruptedException, RemoteSpecificationUpdateNeededException, ExpressException,
        RemoteObjectClosedException;

    /**
     * The block comes back as the return value, not through a holder.
     */
    CursorBlockStruct fetchBlocks(int[] indices, long[] indexNumbers, CursorValueUnion[] values)
        throws RemoteTaskInterruptedException, RemoteSpecificationUpdateNeededException, ExpressException,
        RemoteObjectClosedException, InvalidIndexSpecificationException;

    /**
     * Fills both holders and also returns an int.
     */
    int fetchBlocksAndSpecifiers(int cursorHandle, int[] dimToSpecBufferOffsets, long[] dataSpecificationBuffer,
                                 CursorValueUnion[] dataBuffer, CursorBlockStructHolder blockStruct,
                                 CursorSpecifierSequenceHolder cursorSpecifiers)
        throws RemoteTaskInterruptedException, RemoteSpecificationUpdateNeededException, ExpressException,
        RemoteObjectClosedException, InvalidIndexSpecificationException;

    CursorBlockStruct fetchInitialBlocks(CursorValueUnion[] columns)
        throws RemoteTaskInterruptedException, RemoteSpecificationUpdateNeededException, ExpressException,
        RemoteObjectClosedException;

    /**
     * The generated statement comes back in the value of sqlStmt; this is the only call here that
     * can throw InvalidMetadataException or UnmatchedInputsException.
     */
    void generateSQL(String stmt, WstringHolder sqlStmt)
        throws UnmatchedInputsException, RemoteTaskInterruptedException, ExpressException,
        RemoteObjectClosedException, InvalidMetadataException;

    /**
     * Declares only RemoteObjectClosedException; the definition comes back in cursorDefn.
     */
    void getGenerationInfo(long columnDescWanted, WstringHolder cursorDefn) throws RemoteObjectClosedException;

    long getInternalID();

    /**
     * Besides the block and the specifiers, it fills a short sequence through nBlockSpecifier.
     */
    int synchronize(int inputStatus, CursorValueUnion[] inputEvents, CursorBlockStructHolder outputBlock,
                    CursorSpecifierSequenceHolder outputSpecifiers, ShortSequenceHolder nBlockSpecifier)
        throws RemoteTaskInterruptedException, RemoteSpecificationUpdateNeededException, ExpressException,
        RemoteObjectClosedException;

    /**
     * The 2 form of synchronize, with the same holders.
     */
    int synchronize2(int cursor_num, CursorValue2Union[] value_struct, CursorBlock2StructHolder block,
                     CursorSpecifierSequenceHolder spec_seq, ShortSequenceHolder old_spec_seq)
        throws RemoteTaskInterruptedException, RemoteSpecificationUpdateNeededException, ExpressException,
        RemoteObjectClosedException;

    /**
     * Like synchronize, it fills specifiers and a short sequence, but it takes no values and hands
     * back no block.
     */
    int synchronizeWithoutFetch(int sessionId, CursorSpecifierSequenceHolder cursorSpecifiers,
                                ShortSequenceHolder shortSequences)
        throws RemoteTaskInterruptedException, RemoteSpecificationUpdateNeededException, ExpressException,
        RemoteObjectClosedException;

    /**
     * Sends specifiers and returns nothing; it cannot throw
     * RemoteSpecificationUpdateNeededException.
     */
    void updateSpecification(CursorSpecifierStruct[] cursorSpecifiers)
        throws RemoteTaskInterruptedException, ExpressException, RemoteObjectClosedException;
}
