package oracle.express.idl.ExpressConnectionModule;

/**
 * A connection parameter the server accepts, with its current value.
 */
public class ConnectionParameterInfoStruct
{
    public String name;
    public String value;

    public ConnectionParameterInfoStruct()
    {
    }

    public ConnectionParameterInfoStruct(String name, String value)
    {
        this.name = name;
        this.value = value;
    }
}
