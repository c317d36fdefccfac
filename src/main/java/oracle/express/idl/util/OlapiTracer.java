package oracle.express.idl.util;

/**
 * Traces remote calls to standard error when the system property olapi.trace is true.
 */
public final class OlapiTracer
{
    private static final boolean TRACING = Boolean.getBoolean("olapi.trace");

    private OlapiTracer() {}

    public static void enter(String call)
    {
        log("enter " + call);
    }

    public static void leave(String call)
    {
        log("leave " + call);
    }

    public static void log(String message)
    {
        if (TRACING)
            System.err.println("olapi: " + message);
    }

    public static void log(Throwable t)
    {
        log(String.valueOf(t));
    }
}
