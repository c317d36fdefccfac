/* Stand-in server: the procedures of the server object. */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ServerProcedures
{
    static final String PACKAGE = "STANDIN_SERVER";

    /** The connection parameters the server accepts, with their defaults. */
    static final Map<String, String> PARAMETERS = new TreeMap<>(Map.of("ODBOMode", "NO", "HierarchyValueType", "unique"));

    private ServerProcedures() {}

    static void define(StandinServer server)
    {
        server.define(PACKAGE, "makeConnection", call -> {
            String user = call.str();
            String password = call.str();
            String role = call.str();
            String language = call.str();
            Map<String, String> properties = applied(PARAMETERS, call.properties());
            if (password == null || !password.equals(server.accounts.get(user)))
                throw new ServerError("RemoteAuthenticationException", "invalid user name or password for " + user);
            Session session = new Session(server, call.self, user, role, language, properties);
            call.result("connected to " + server.name + " as " + user);
            call.result(session);
        });
        server.define(PACKAGE, "getConnectionParameterInfo", call ->
            call.result(parameterInfo(applied(PARAMETERS, call.properties()))));
        server.define(PACKAGE, "getServerStruct", call ->
            call.result(new Struct("SERVERSTRUCT", server.name, server.vsnnum)));
        server.define(PACKAGE, "getVersionInfo", call ->
            call.result(new Struct("VERSIONINFOSTRUCT", server.vsnnum.replaceFirst("^\\D*", ""))));
    }

    /** The parameters with the given properties applied; a property it does not accept is an error. */
    static Map<String, String> applied(Map<String, String> parameters, List<String[]> properties) throws ServerError
    {
        Map<String, String> result = new LinkedHashMap<>(parameters);
        for (String[] p : properties)
        {
            if (!PARAMETERS.containsKey(p[0]))
                throw new ServerError("ExpressException", "unknown connection parameter " + p[0]);
            result.put(p[0], p[1]);
        }
        return result;
    }

    static List<Struct> parameterInfo(Map<String, String> parameters)
    {
        List<Struct> result = new ArrayList<>();
        for (Map.Entry<String, String> p : parameters.entrySet())
            result.add(new Struct("CONNECTIONPARAMETERINFOSTRU", p.getKey(), p.getValue()));
        return result;
    }
}
