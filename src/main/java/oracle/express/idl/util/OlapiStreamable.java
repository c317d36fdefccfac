package oracle.express.idl.util;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.jdbc.OracleCallableStatement;

/**
 * A request or a reply of the stream styles: one ordered list of items, written and read by the
 * helpers. A request is bound to placeholder 1 of "{ call PKG.proc(?, ?) }"; the reply comes back
 * in the OUT placeholder 2 and is read in full when its stream is constructed.
 */
public abstract class OlapiStreamable
{
    protected final List<String> items = new ArrayList<>();
    private int next;

    public void write(String item)
    {
        items.add(item);
    }

    public String read()
    {
        return items.get(next++);
    }

    /** Makes the written items ready for setParams. */
    public abstract void flush() throws SQLException;

    /** Binds the request at 1 and registers the reply at 2. */
    public abstract void setParams(OracleCallableStatement stmt) throws SQLException;

    public void close()
    {
        items.clear();
    }
}
