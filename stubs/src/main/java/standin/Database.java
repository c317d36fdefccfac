/* Stand-in server: a database object, over its part of the catalog. */
package standin;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

class Database extends RemoteObject
{
    static final String PACKAGE = "STANDIN_DATABASE";

    final Element catalog;
    /** The XML of each object asked for, by id, as built; invalidate drops it. */
    final Map<String, String> xml = new HashMap<>();

    Database(StandinServer server, RemoteObject owner, Element catalog)
    {
        super(server, PACKAGE, owner);
        this.catalog = catalog;
    }
}
