package oracle.express.idl.util;

import oracle.express.idl.jpubgen.GenOlapiException;

public final class ExtraStuffHelper
{
    private ExtraStuffHelper() {}

    /** The ADT style's extra stuff rides in the exception holder; null without a holder. */
    public static ExtraStuff SQL2Java(InterfaceStub stub, GenOlapiException holder, RpcProperties props)
    {
        return holder == null ? null : new ExtraStuff(holder.serverMillis);
    }

    /** The stream styles' extra stuff is the reply's last item. */
    public static ExtraStuff SQL2Java(InterfaceStub stub, OlapiStreamable s, RpcProperties props)
    {
        return new ExtraStuff(Long.parseLong(s.read()));
    }

    /** Whether the holder is the marker of a call that raised no exception. */
    public static boolean isNoException(GenOlapiException holder)
    {
        return holder.message == null;
    }
}
