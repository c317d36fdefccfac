/*
 * Stand-in server: a structured value on the wire. The server builds them with the type's base
 * name (e.g. "SERVERSTRUCT"); the positional writer gives them their full SQL name; values the
 * client binds come in with the name their SQLData class reports.
 */
package standin;

import java.util.Map;

public class Struct implements java.sql.Struct
{
    final String name;
    final Object[] attributes;

    public Struct(String name, Object... attributes)
    {
        this.name = name;
        this.attributes = attributes;
    }

    public String getSQLTypeName()
    {
        return name;
    }

    public Object[] getAttributes()
    {
        return attributes;
    }

    public Object[] getAttributes(Map<String, Class<?>> map)
    {
        return attributes;
    }
}
