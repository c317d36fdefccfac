package oracle.express.idl.util;

/**
 * How a stub calls the server: the rpc style (0 ADT positional binding, the default; 1 a clob
 * stream; 2 a varray stream) and whether each call's timing is reported.
 */
public class RpcProperties implements Cloneable
{
    private int rpcStyle;
    private boolean rpcTiming;

    public int getRpcStyle()
    {
        return rpcStyle;
    }

    public void setRpcStyle(int rpcStyle)
    {
        this.rpcStyle = rpcStyle;
    }

    public boolean isRpcTiming()
    {
        return rpcTiming;
    }

    public void setRpcTiming(boolean rpcTiming)
    {
        this.rpcTiming = rpcTiming;
    }

    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e);
        }
    }
}
