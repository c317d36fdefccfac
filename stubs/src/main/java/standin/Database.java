/* Stand-in server: a database object, over its part of the catalog. */
package standin;

import org.w3c.dom.Element;

class Database extends RemoteObject
{
    static final String PACKAGE = "STANDIN_DATABASE";

    final Element catalog;

    Database(StandinServer server, RemoteObject owner, Element catalog)
    {
        super(server, PACKAGE, owner);
        this.catalog = catalog;
    }
}
