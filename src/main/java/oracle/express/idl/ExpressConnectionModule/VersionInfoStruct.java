package oracle.express.idl.ExpressConnectionModule;

/**
 * The server's version, as dotted numbers.
 */
public class VersionInfoStruct
{
    public String version;

    public VersionInfoStruct()
    {
    }

    public VersionInfoStruct(String version)
    {
        this.version = version;
    }
}
