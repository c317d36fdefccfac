/* Stand-in server: a collection value; STRUCT elements map through the connection's type map. */
package standin;

import java.sql.SQLException;
import java.util.Map;

import oracle.sql.ARRAY;

class StandinArray extends ARRAY
{
    final Object[] elements;
    private final Map<String, Class<?>> typeMap;

    StandinArray(Object[] elements, Map<String, Class<?>> typeMap)
    {
        this.elements = elements;
        this.typeMap = typeMap;
    }

    public Object getArray() throws SQLException
    {
        Object[] result = new Object[elements.length];
        for (int i = 0; i < result.length; i++)
            result[i] = Values.toJava(elements[i], typeMap);
        return result;
    }
}
