/*
 * Stand-in server: the procedures of connection and database objects. Expressions are evaluated
 * and commands executed in the connection's H2 session.
 */
package standin;

import java.sql.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

final class ConnectionProcedures
{
    /** Reads the evaluated expression's value from the result set. */
    private interface Getter
    {
        Object get(ResultSet rs) throws SQLException;
    }

    private ConnectionProcedures() {}

    static void define(StandinServer server)
    {
        String c = Session.PACKAGE;
        server.define(c, "close", call -> call.self.close());
        server.define(c, "evaluateBooleanExpression", call -> evaluate(call, rs -> rs.getBoolean(1)));
        server.define(c, "evaluateDate2Expression", call -> evaluate(call, rs -> rs.getTimestamp(1) == null ? null
            : new Date(rs.getTimestamp(1).getTime())));
        server.define(c, "evaluateDateExpression", call -> evaluate(call, rs -> rs.getDate(1) == null ? 0
            : (int)rs.getDate(1).toLocalDate().toEpochDay()));
        server.define(c, "evaluateDecimalExpression", call -> evaluate(call, rs -> rs.getDouble(1)));
        server.define(c, "evaluateIntegerExpression", call -> evaluate(call, rs -> rs.getInt(1)));
        server.define(c, "evaluateShortDecimalExpression", call -> evaluate(call, rs -> rs.getFloat(1)));
        server.define(c, "evaluateShortIntegerExpression", call -> evaluate(call, rs -> rs.getShort(1)));
        server.define(c, "evaluateStringExpression", call -> evaluate(call, rs -> rs.getString(1)));
        server.define(c, "evaluateStringListExpression", call -> evaluate(call, rs -> strings(rs.getObject(1))));
        server.define(c, "executeCommand", call -> {
            String command = call.str();
            call.integer();
            try (Statement st = call.statement(session(call).h2))
            {
                if (!st.execute(command))
                {
                    call.result(Integer.toString(st.getUpdateCount()));
                    return;
                }
                StringBuilder output = new StringBuilder();
                ResultSet rs = st.getResultSet();
                while (rs.next())
                {
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                        output.append(i > 1 ? "\t" : "").append(rs.getString(i));
                    output.append('\n');
                }
                call.result(output.toString());
            }
        });
        server.define(c, "respond", call -> {
            try (PreparedStatement st = session(call).h2.prepareStatement("SET @RESPONSE = ?"))
            {
                st.setString(1, call.str());
                st.execute();
            }
        });
        server.define(c, "getConnectionParameterInfo", call -> {
            String name = call.str();
            Map<String, String> parameters = ServerProcedures.applied(session(call).properties, call.properties());
            if (name != null && !name.isEmpty())
                parameters.keySet().retainAll(List.of(name));
            call.result(ServerProcedures.parameterInfo(parameters));
        });
        server.define(c, "getConnectionStatistics", call ->
            call.result("calls " + call.self.calls + ", shares " + session(call).shares));
        server.define(c, "getConnectionStruct", call -> {
            Session s = session(call);
            try (Statement st = s.h2.createStatement(); ResultSet rs = st.executeQuery("SELECT SESSION_ID()"))
            {
                rs.next();
                call.result(new Struct("CONNECTIONSTRUCT", s.user, s.role, s.language, rs.getInt(1)));
            }
        });
        server.define(c, "getModuleEVersion", call -> {
            String module = call.str();
            if (module.equals("SERVER"))
                call.result(server.vsnnum.replaceFirst("^\\D*", ""));
            else if (module.equals("H2"))
                call.result(session(call).h2.getMetaData().getDatabaseProductVersion());
            else
                throw new ServerError("ExpressException", "unknown module " + module);
        });
        server.define(c, "hasBeenShared", call -> call.result(session(call).shares > 0));
        server.define(c, "shareSession", call -> call.result(++session(call).shares));
        server.define(c, "getDefaultDatabase", call -> call.result(open(call, null)));
        server.define(c, "openDatabase", call -> {
            String name = call.str();
            call.properties();
            call.result(open(call, name));
        });

        String d = Database.PACKAGE;
        server.define(d, "close", call -> call.self.close());
        server.define(d, "getSupportedMetadataModels", call -> {
            String models = ((Database)call.self).catalog.getAttribute("MetadataModels");
            call.result(models.isEmpty() ? List.of() : Arrays.asList(models.split(",")));
        });
    }

    private static Session session(Call call)
    {
        return (Session)call.self;
    }

    /** Results: whether the value is NA (null), then the value. */
    private static void evaluate(Call call, Getter getter) throws SQLException
    {
        String expression = call.str();
        call.integer();
        try (Statement st = call.statement(session(call).h2); ResultSet rs = st.executeQuery("SELECT " + expression))
        {
            rs.next();
            Object value = getter.get(rs);
            call.result(rs.getObject(1) == null);
            call.result(value);
        }
    }

    private static List<String> strings(Object value) throws SQLException
    {
        List<String> result = new ArrayList<>();
        for (Object e : value instanceof Array ? (Object[])((Array)value).getArray() : new Object[] {value})
            result.add(e == null ? null : e.toString());
        return result;
    }

    private static Database open(Call call, String name) throws ServerError
    {
        Element catalog = call.server.catalog.database(name);
        if (catalog == null)
            throw new ServerError("ExpressException", "no database " + name);
        return new Database(call.server, call.self, catalog);
    }
}
