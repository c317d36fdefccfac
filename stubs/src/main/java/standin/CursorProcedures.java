/*
 * Stand-in server: the procedures of cursor manager objects. The cursor runs its query on its
 * connection's H2 session with the values the calls bind; a block holds the values of ranges of
 * the query's rows, row by row. A status is how many value changes the client has not yet seen:
 * the cursor's count of changes less the count the client gives.
 */
package standin;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

final class CursorProcedures
{
    private CursorProcedures() {}

    static void define(StandinServer server)
    {
        String c = CursorManager.PACKAGE;
        server.define(c, "close", call -> call.self.close());
        for (String form : new String[] {"", "2"})
        {
            server.define(c, "fetch" + form + "InitialBlocks", call -> {
                bind(call);
                call.result(block(call, cursor(call).specifiers, form, "RemoteSpecificationUpdateNeededException"));
            });
            server.define(c, "fetch" + form + "Blocks", call -> {
                List<int[]> ranges = ranges(call);
                bind(call);
                call.result(block(call, ranges, form, "InvalidIndexSpecificationException"));
            });
            server.define(c, "fetch" + form + "BlocksAndSpecifiers", call -> {
                int known = call.integer();
                List<int[]> ranges = ranges(call);
                bind(call);
                call.result(block(call, ranges, form, "InvalidIndexSpecificationException"));
                call.result(specifiers(cursor(call)));
                call.result(cursor(call).changes - known);
            });
        }
        server.define(c, "synchronize", call -> synchronize(call, ""));
        server.define(c, "synchronize2", call -> synchronize(call, "2"));
        server.define(c, "synchronizeWithoutFetch", call -> synchronize(call, null));
        server.define(c, "updateSpecification", call -> {
            List<int[]> specifiers = new ArrayList<>();
            for (int n = call.sequence(); n > 0; n--)
                specifiers.add(new int[] {call.integer(), call.integer()});
            cursor(call).specifiers = specifiers;
        });
        server.define(c, "generateSQL", call ->
            call.result(("SELECT * FROM (" + cursor(call).query + ") " + call.str()).trim()));
        server.define(c, "getGenerationInfo", call -> {
            CursorManager cursor = cursor(call);
            StringBuilder definition = new StringBuilder(cursor.query);
            if (call.lng() != 0)
                try (PreparedStatement st = cursor.session().h2.prepareStatement(cursor.query))
                {
                    ResultSetMetaData columns = st.getMetaData();
                    for (int i = 1; i <= columns.getColumnCount(); i++)
                        definition.append('\n').append(columns.getColumnLabel(i)).append(' ').append(columns.getColumnTypeName(i));
                }
            call.result(definition.toString());
        });
        server.define(c, "getInternalID", call -> call.result(call.self.handle));
    }

    private static CursorManager cursor(Call call)
    {
        return (CursorManager)call.self;
    }

    /**
     * Results: the blocks of the specifiers (unless form is null, as for synchronizeWithoutFetch),
     * the specifiers, their block numbers (first row / number of rows) and the status.
     */
    private static void synchronize(Call call, String form) throws Exception
    {
        CursorManager cursor = cursor(call);
        int known = call.integer();
        if (form != null)
        {
            bind(call);
            call.result(block(call, cursor.specifiers, form, "RemoteSpecificationUpdateNeededException"));
        }
        call.result(specifiers(cursor));
        List<Short> numbers = new ArrayList<>();
        for (int[] s : cursor.specifiers)
            numbers.add((short)(s[0] / Math.max(s[1], 1)));
        call.result(numbers);
        call.result(cursor.changes - known);
    }

    /** The ranges asked for: a sequence of first rows, then one of numbers of rows. */
    private static List<int[]> ranges(Call call)
    {
        int[] starts = new int[call.sequence()];
        for (int i = 0; i < starts.length; i++)
            starts[i] = call.integer();
        List<int[]> ranges = new ArrayList<>();
        for (int i = 0, n = call.sequence(); i < n; i++)
            ranges.add(new int[] {starts[i], (int)call.lng()});
        return ranges;
    }

    /** Reads a sequence of values (each its discriminator, then its value) and binds them from the first parameter on. */
    private static void bind(Call call)
    {
        List<Object> values = cursor(call).values;
        for (int i = 0, n = call.sequence(); i < n; i++)
        {
            short discriminator = Short.parseShort(call.str());
            Object v = discriminator == 1 ? (Object)Double.valueOf(call.str()) : discriminator == 2 ? call.str() : null;
            if (i < values.size() && Objects.equals(values.get(i), v))
                continue;
            if (i < values.size())
                values.set(i, v);
            else
                values.add(v);
            cursor(call).changes++;
        }
    }

    /** The query's values in the ranges, row by row; a range beyond its rows is an error of the kind given. */
    private static Struct block(Call call, List<int[]> ranges, String form, String error) throws Exception
    {
        CursorManager cursor = cursor(call);
        List<Object[]> rows = new ArrayList<>();
        int columns;
        try (PreparedStatement st = cursor.session().h2.prepareStatement(cursor.query))
        {
            for (int i = 0; i < cursor.values.size(); i++)
                st.setObject(i + 1, cursor.values.get(i));
            try (ResultSet rs = st.executeQuery())
            {
                columns = rs.getMetaData().getColumnCount();
                while (rs.next())
                {
                    Object[] row = new Object[columns];
                    for (int i = 0; i < columns; i++)
                        row[i] = rs.getObject(i + 1);
                    rows.add(row);
                }
            }
        }
        String union = "CURSORVALUE" + form + "UNION";
        List<Struct> values = new ArrayList<>();
        for (int[] r : ranges)
        {
            if (r[0] < 0 || r[1] < 0 || r[0] + r[1] > rows.size())
                throw new ServerError(error, "rows " + r[0] + " to " + (r[0] + r[1] - 1) + " are not all among the "
                    + rows.size() + " rows of " + cursor.query);
            for (Object[] row : rows.subList(r[0], r[0] + r[1]))
                for (Object v : row)
                    values.add(v == null ? new Struct(union, (short)0)
                        : v instanceof Number ? new Struct(union, (short)1, ((Number)v).doubleValue())
                        : new Struct(union, (short)2, v.toString()));
        }
        return new Struct("CURSORBLOCK" + form + "STRUCT", columns, values);
    }

    private static List<Struct> specifiers(CursorManager cursor)
    {
        List<Struct> result = new ArrayList<>();
        for (int[] s : cursor.specifiers)
            result.add(new Struct("CURSORSPECIFIERSTRUCT", s[0], s[1]));
        return result;
    }
}
