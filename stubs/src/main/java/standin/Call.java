/*
 * Stand-in server: one running remote call. Procedures read their arguments from it in order,
 * whether they came positionally or in a stream, and add their results in the order of the
 * stream reply; the statement lays both out for the form the client used.
 */
package standin;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

class Call
{
    final StandinServer server;
    RemoteObject self;
    private final List<Object> items;
    private int next;
    final List<Object> results = new ArrayList<>();
    private volatile Statement running;
    volatile boolean cancelled;

    Call(StandinServer server, List<Object> items)
    {
        this.server = server;
        this.items = items;
    }

    String str()
    {
        return (String)items.get(next++);
    }

    int integer()
    {
        return Integer.parseInt(str());
    }

    long lng()
    {
        return Long.parseLong(str());
    }

    /** A sequence: its length; its elements are read next. */
    int sequence()
    {
        return integer();
    }

    /** Name-value pairs, as a sequence of property structs holds them. */
    List<String[]> properties()
    {
        List<String[]> result = new ArrayList<>();
        for (int n = sequence(); n > 0; n--)
            result.add(new String[] {str(), str()});
        return result;
    }

    void result(Object value)
    {
        results.add(value);
    }

    /** A statement on an H2 session that cancel() can stop. */
    Statement statement(Connection session) throws SQLException
    {
        running = session.createStatement();
        if (cancelled)
            running.cancel();
        return running;
    }

    void cancel() throws SQLException
    {
        cancelled = true;
        Statement s = running;
        if (s != null)
            s.cancel();
    }
}
