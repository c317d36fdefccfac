/* Stand-in for the JDBC driver type of the same name; the stand-in server makes its instances. */
package oracle.sql;

import java.sql.SQLException;

public abstract class ARRAY
{
    /** The elements; STRUCT elements come back as the classes that the type map names. */
    public abstract Object getArray() throws SQLException;
}
