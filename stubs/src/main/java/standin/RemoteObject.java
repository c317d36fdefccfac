/*
 * Stand-in server: one entry of the remote object table. Each object has its handle, the package
 * name it reports (whose procedures it answers) and the object that made it; closing an object
 * closes what it made.
 */
package standin;

class RemoteObject
{
    final StandinServer server;
    final long handle;
    final String pkg;
    final RemoteObject owner;
    volatile boolean closed;
    int calls;

    RemoteObject(StandinServer server, String pkg, RemoteObject owner)
    {
        this.server = server;
        this.pkg = pkg;
        this.owner = owner;
        this.handle = server.register(this);
    }

    /** Releases what the object holds; closing the owner closes it too. */
    void close()
    {
        closed = true;
        server.closeOwnedBy(this);
    }
}
