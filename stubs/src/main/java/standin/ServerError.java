/* Stand-in server: an error a procedure reports, sent back as the server exception of that kind. */
package standin;

class ServerError extends Exception
{
    final String kind;

    ServerError(String kind, String message)
    {
        super(message);
        this.kind = kind;
    }
}
