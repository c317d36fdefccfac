/*
 * Stand-in server: how values cross between the library and the stand-in. Getters and SQLInput
 * reads convert by the Java type asked for; STRUCTs become the SQLData classes of the type map;
 * SQLData values the library binds are recorded through SQLOutput; and every request, positional
 * or stream, becomes one ordered list of items.
 */
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import oracle.sql.CLOB;
import oracle.sql.NUMBER;

final class Values
{
    private Values() {}

    /** A proxy of the given interface; Object's methods answer by identity. */
    static <T> T proxy(Class<T> type, String name, InvocationHandler handler)
    {
        return type.cast(Proxy.newProxyInstance(Values.class.getClassLoader(), new Class<?>[] {type},
            (proxy, method, args) -> {
                if (method.getDeclaringClass() != Object.class)
                    return handler.invoke(proxy, method, args);
                switch (method.getName())
                {
                    case "equals": return proxy == args[0];
                    case "hashCode": return System.identityHashCode(proxy);
                    default: return name;
                }
            }));
    }

    /** A STRUCT becomes the SQLData class that the type map names for it. */
    static Object toJava(Object v, Map<String, Class<?>> typeMap) throws SQLException
    {
        if (!(v instanceof Struct) || !typeMap.containsKey(((Struct)v).name))
            return v;
        Struct s = (Struct)v;
        try
        {
            SQLData d = (SQLData)typeMap.get(s.name).getDeclaredConstructor().newInstance();
            d.readSQL(input(s.attributes, typeMap), s.name);
            return d;
        }
        catch (ReflectiveOperationException e)
        {
            throw new SQLException("cannot build " + s.name, e);
        }
    }

    /** Converts a value to the type a getter or an SQLInput read returns. */
    static Object convert(Object v, Class<?> type, Map<String, Class<?>> typeMap) throws SQLException
    {
        if (type == String.class)
            return v == null ? null : v instanceof NUMBER ? ((NUMBER)v).stringValue()
                : v instanceof CLOB ? ((CLOB)v).getSubString(1, (int)((CLOB)v).length()) : v.toString();
        if (type == boolean.class)
            return v instanceof Boolean ? v : v != null && number(v) != 0;
        if (type == int.class)
            return (int)number(v);
        if (type == long.class)
            return number(v);
        if (type == short.class)
            return (short)number(v);
        if (type == double.class)
            return v == null ? 0.0 : v instanceof Number ? ((Number)v).doubleValue() : Double.parseDouble(v.toString());
        if (type == float.class)
            return (float)(double)(Double)convert(v, double.class, typeMap);
        if (type == java.sql.Date.class)
            return v == null ? null : new java.sql.Date(((java.util.Date)v).getTime());
        return toJava(v, typeMap);
    }

    private static long number(Object v) throws SQLException
    {
        if (v == null)
            return 0;
        if (v instanceof NUMBER)
            return ((NUMBER)v).longValue();
        if (v instanceof Boolean)
            return (Boolean)v ? 1 : 0;
        if (v instanceof Number)
            return ((Number)v).longValue();
        return Long.parseLong(v.toString());
    }

    /** Reads a STRUCT's attributes in order, as SQLData.readSQL asks for them. */
    static SQLInput input(Object[] attributes, Map<String, Class<?>> typeMap)
    {
        int[] next = {0};
        boolean[] wasNull = {false};
        return proxy(SQLInput.class, "SQLInput", (proxy, method, args) -> {
            if (method.getName().equals("wasNull"))
                return wasNull[0];
            Object v = attributes[next[0]++];
            wasNull[0] = v == null;
            Class<?> type = args != null && args.length == 1 ? (Class<?>)args[0] : method.getReturnType();
            return convert(v, type, typeMap);
        });
    }

    /** Records what a value the library binds holds: SQLData through writeSQL, arrays element-wise. */
    static Object capture(Object v) throws SQLException
    {
        if (v instanceof SQLData)
        {
            List<Object> attributes = new ArrayList<>();
            ((SQLData)v).writeSQL(proxy(SQLOutput.class, "SQLOutput", (proxy, method, args) -> {
                attributes.add(capture(args[0]));
                return null;
            }));
            return new Struct(((SQLData)v).getSQLTypeName(), attributes.toArray());
        }
        if (v instanceof StandinArray)
            v = ((StandinArray)v).elements;
        if (v instanceof Object[])
        {
            List<Object> elements = new ArrayList<>();
            for (Object e : (Object[])v)
                elements.add(capture(e));
            return elements;
        }
        return v;
    }

    /**
     * Lays a value out as items: a struct as its fields in order, a sequence as its length then its
     * elements, an object as its handle then its package name.
     */
    static void flatten(Object v, List<Object> items) throws SQLException
    {
        if (v instanceof Struct)
            for (Object a : ((Struct)v).attributes)
                flatten(a, items);
        else if (v instanceof List)
        {
            items.add(Integer.toString(((List<?>)v).size()));
            for (Object e : (List<?>)v)
                flatten(e, items);
        }
        else if (v instanceof Object[])
            flatten(Arrays.asList((Object[])v), items);
        else if (v instanceof RemoteObject)
        {
            items.add(Long.toString(((RemoteObject)v).handle));
            items.add(((RemoteObject)v).pkg);
        }
        else if (v instanceof java.util.Date)
            items.add(Long.toString(((java.util.Date)v).getTime()));
        else
            items.add(v == null ? null : v instanceof NUMBER ? ((NUMBER)v).stringValue() : v.toString());
    }
}
