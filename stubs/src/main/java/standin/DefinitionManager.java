/* Stand-in server: a definition manager, holding the catalog objects that its definitions name. */
package standin;

import java.util.List;

import org.w3c.dom.Element;

class DefinitionManager extends RemoteObject
{
    static final String PACKAGE = "STANDIN_DEFINITION_MANAGER";

    final List<Element> definitions;

    DefinitionManager(StandinServer server, RemoteObject owner, List<Element> definitions)
    {
        super(server, PACKAGE, owner);
        this.definitions = definitions;
    }
}
