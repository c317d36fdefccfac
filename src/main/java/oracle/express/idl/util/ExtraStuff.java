package oracle.express.idl.util;

/**
 * What the server sends beside a call's results: the time it spent on the call.
 */
public class ExtraStuff
{
    private final long serverMillis;

    public ExtraStuff(long serverMillis)
    {
        this.serverMillis = serverMillis;
    }

    /** Reports the client's three times, in milliseconds, with the server's. */
    public void addTimingResult(long pack, long execute, long unpack)
    {
        OlapiTracer.log("rpc timing: pack " + pack + " ms, execute " + execute + " ms (server " + serverMillis
            + " ms), unpack " + unpack + " ms");
    }
}
