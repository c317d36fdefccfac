/*
 * Stand-in server: a call prepared on the connection, an OracleCallableStatement made through a
 * proxy. It parses "{ [? =] call PKG.proc(?, ...) }", reads the request from the positional
 * parameters or from the clob or varray stream bound at 1, runs the procedure, and sets the OUT
 * parameters or writes the reply stream at 2. cancel() makes the running call fail with error 1013.
 */
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.OracleConnection;
import oracle.sql.CLOB;
import oracle.sql.NUMBER;

class StandinStatement implements InvocationHandler
{
    private static final Pattern CALL =
        Pattern.compile("\\{\\s*(\\?\\s*=\\s*)?call\\s+(\\w+)\\.(\\w+)\\s*\\([?,\\s]*\\)\\s*\\}");

    /** A registered OUT parameter and the value the call gave it. */
    private static class Out
    {
        final int type;
        final String typeName;
        Object value;

        Out(int type, String typeName)
        {
            this.type = type;
            this.typeName = typeName;
        }
    }

    private final StandinServer server;
    private final OracleConnection connection;
    private final String sql;
    private final Map<String, Class<?>> typeMap;
    private final TreeMap<Integer, Object> in = new TreeMap<>();
    private final TreeMap<Integer, Out> out = new TreeMap<>();
    private volatile Call running;

    StandinStatement(StandinServer server, OracleConnection connection, String sql, Map<String, Class<?>> typeMap)
    {
        this.server = server;
        this.connection = connection;
        this.sql = sql;
        this.typeMap = typeMap;
    }

    /**
     * Only registerOutParameter, two-argument setters and one-argument getters by index, execute,
     * executeUpdate, cancel, getConnection and close are handled, and any other method throws
     * SQLException, unlike OracleCallableStatement. close has no effect, so the statement stays
     * usable afterwards, whereas a closed JDBC statement throws on further calls.
     */
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        String name = method.getName();
        if (name.equals("registerOutParameter"))
            out.put((Integer)args[0], new Out((Integer)args[1], args.length > 2 ? (String)args[2] : null));
        else if (name.startsWith("set") && args != null && args.length == 2 && args[0] instanceof Integer)
            in.put((Integer)args[0], args[1]);
        else if (name.startsWith("get") && args != null && args.length == 1 && args[0] instanceof Integer)
            return Values.convert(out.get(args[0]).value, method.getReturnType(), typeMap);
        else if (name.equals("executeUpdate") || name.equals("execute"))
        {
            execute();
            return method.getReturnType() == boolean.class ? (Object)false : (Object)0;
        }
        else if (name.equals("cancel"))
        {
            Call call = running;
            if (call != null)
                call.cancel();
        }
        else if (name.equals("getConnection"))
            return connection;
        else if (!name.equals("close"))
            throw new SQLException("not supported by the stand-in: " + name);
        return null;
    }

    private void execute() throws SQLException
    {
        Matcher m = CALL.matcher(sql);
        // Only the call escape is accepted here, so an anonymous PL/SQL block, which
        // OracleCallableStatement would run, fails with this error.
        if (!m.matches())
            throw new SQLException("cannot parse the call " + sql);
        Object request = in.get(1);
        List<Object> items = new ArrayList<>();
        if (request instanceof CLOB)
            items = decode((CLOB)request);
        else if (request instanceof StandinArray)
            items.addAll(Arrays.asList(((StandinArray)request).elements));
        else
            for (Object v : in.values())
                Values.flatten(Values.capture(v), items);

        Call call = new Call(server, items);
        running = call;
        long start = System.currentTimeMillis();
        ServerError error = null;
        try
        {
            server.execute(m.group(2), m.group(3), call);
        }
        catch (ServerError e)
        {
            error = e;
        }
        catch (Exception e)
        {
            if (call.cancelled)
                throw new SQLException("ORA-01013: user requested cancel of current operation", "72000", 1013);
            error = new ServerError(e instanceof SQLException ? "ExpressException" : "OlapiException", e.getMessage());
        }
        finally
        {
            running = null;
        }
        String millis = Long.toString(System.currentTimeMillis() - start);
        if (request instanceof CLOB || request instanceof StandinArray)
            reply(request instanceof CLOB, call, error, millis);
        else
            setOutParameters(m.group(1) != null, call, error, millis);
    }

    /** The reply stream: the exception slot, the results if there was none, the server's time. */
    private void reply(boolean clob, Call call, ServerError error, String millis) throws SQLException
    {
        List<Object> reply = new ArrayList<>();
        if (error != null)
        {
            reply.add(error.kind);
            reply.add(error.getMessage());
        }
        else
        {
            reply.add("");
            for (Object r : call.results)
                Values.flatten(r, reply);
        }
        reply.add(millis);
        out.get(2).value = clob ? encode(reply) : new StandinArray(reply.toArray(), typeMap);
    }

    /**
     * The OUT parameters in index order take the results; a new object's handle takes the function
     * result; the last one is the exception holder, which in the ADT style also carries the time.
     */
    private void setOutParameters(boolean function, Call call, ServerError error, String millis) throws SQLException
    {
        String prefix = server.classic ? "SYS.SQL" : "SYS.GEN";
        List<Out> slots = new ArrayList<>(out.values());
        Out exception = slots.remove(slots.size() - 1);
        Out result = function ? slots.remove(0) : null;
        if (error != null)
        {
            exception.value = new Struct(prefix + error.kind.substring(0, Math.min(27, error.kind.length())).toUpperCase(),
                error.getMessage() == null ? "" : error.getMessage(), millis);
            // collections come back empty, not null, beside an exception
            for (Out slot : slots)
                if (slot.type == Types.ARRAY)
                    slot.value = new StandinArray(new Object[0], typeMap);
        }
        else
        {
            exception.value = server.classic ? null : new Struct(prefix + "OLAPIEXCEPTION", null, millis);
            int next = 0;
            for (Object r : call.results)
            {
                if (r instanceof RemoteObject)
                {
                    result.value = new NUMBER(((RemoteObject)r).handle);
                    r = ((RemoteObject)r).pkg;
                }
                Out slot = slots.get(next++);
                slot.value = slot.type == Types.CLOB ? clob((String)r)
                    // a classic sequence is a STRUCT whose one attribute holds the elements
                    : slot.type == Types.STRUCT && r instanceof List ? new Struct(slot.typeName, positional(r, prefix))
                    : positional(r, prefix);
            }
        }
    }

    /** Structs get their full SQL names, sequences become ARRAYs. */
    private Object positional(Object v, String prefix)
    {
        if (v instanceof Struct)
        {
            Object[] attributes = ((Struct)v).attributes.clone();
            for (int i = 0; i < attributes.length; i++)
                attributes[i] = positional(attributes[i], prefix);
            return new Struct(prefix + ((Struct)v).name, attributes);
        }
        if (v instanceof List)
        {
            List<Object> elements = new ArrayList<>();
            for (Object e : (List<?>)v)
                elements.add(positional(e, prefix));
            return new StandinArray(elements.toArray(), typeMap);
        }
        return v;
    }

    /** The clob stream's text: each item as its length, a colon and its characters; null as -1. */
    private static CLOB encode(List<Object> items) throws SQLException
    {
        StringBuilder text = new StringBuilder();
        for (Object item : items)
            text.append(item == null ? "-1:" : ((String)item).length() + ":" + item);
        return clob(text.toString());
    }

    private static CLOB clob(String text) throws SQLException
    {
        CLOB clob = new CLOB();
        clob.setString(1, text);
        return clob;
    }

    private static List<Object> decode(CLOB clob) throws SQLException
    {
        String text = clob.getSubString(1, (int)clob.length());
        List<Object> items = new ArrayList<>();
        for (int at = 0; at < text.length(); )
        {
            int colon = text.indexOf(':', at);
            int length = Integer.parseInt(text.substring(at, colon));
            items.add(length < 0 ? null : text.substring(colon + 1, colon + 1 + length));
            at = colon + 1 + Math.max(length, 0);
        }
        return items;
    }
}
