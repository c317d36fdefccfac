/*
 * Holds the server's name and version number, which Example prints from getServerStruct.
 */
package oracle.express.idl.ExpressConnectionModule;

/**
 * The server: its name and version.
 */
public class ServerStruct
{
    public String name;
    public String vsnnum;

    public ServerStruct()
    {
    }

    public ServerStruct(String name, String vsnnum)
    {
        this.name = name;
        this.vsnnum = vsnnum;
    }
}
