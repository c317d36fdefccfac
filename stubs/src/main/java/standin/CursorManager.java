/*
 * Stand-in server: a cursor manager object, over one H2 query on a connection's session. It keeps
 * the values bound to the query's parameters and the blocks of rows it keeps in step.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

class CursorManager extends RemoteObject
{
    static final String PACKAGE = "STANDIN_CURSORMANAGER";

    final String query;
    /** The values bound to the query's parameters, from the first on. */
    final List<Object> values = new ArrayList<>();
    /** The specifiers: each block's first row (from 0) and its number of rows. */
    List<int[]> specifiers = new ArrayList<>();
    /** How many times the input has changed one of the values. */
    int changes;

    CursorManager(Session session, String query)
    {
        super(session.server, PACKAGE, session);
        this.query = query;
    }

    Session session()
    {
        return (Session)owner;
    }
}
