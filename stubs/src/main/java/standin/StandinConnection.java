/* Stand-in server: the JDBC connection to it, an OracleConnection made through a proxy. */
package standin;

import java.lang.reflect.Array;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;

final class StandinConnection
{
    private StandinConnection() {}

    static OracleConnection open(StandinServer server)
    {
        Map<String, Class<?>> typeMap = new HashMap<>();
        OracleConnection[] self = new OracleConnection[1];
        self[0] = Values.proxy(OracleConnection.class, "standin connection", (proxy, method, args) -> {
            switch (method.getName())
            {
                case "prepareCall":
                    return Values.proxy(OracleCallableStatement.class, (String)args[0],
                        new StandinStatement(server, self[0], (String)args[0], typeMap));
                case "getTypeMap":
                    return typeMap;
                case "setTypeMap":
                    Map<String, Class<?>> given = new HashMap<>((Map<String, Class<?>>)args[0]);
                    typeMap.clear();
                    typeMap.putAll(given);
                    return null;
                case "createARRAY":
                    Object[] elements = new Object[Array.getLength(args[1])];
                    for (int i = 0; i < elements.length; i++)
                        elements[i] = Array.get(args[1], i);
                    return new StandinArray(elements, typeMap);
                // close does nothing and isClosed always gives false, even after close, unlike a
                // JDBC connection, which reports true once closed; every other method throws.
                case "close":
                case "isClosed":
                    return method.getReturnType() == boolean.class ? false : null;
                default:
                    throw new SQLException("not supported by the stand-in: " + method.getName());
            }
        });
        return self[0];
    }
}
