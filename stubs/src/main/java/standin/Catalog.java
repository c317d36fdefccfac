/* Stand-in server: its metadata catalog, read from the data file catalog.xml beside this class. */
package standin;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class Catalog
{
    private final Element root;

    Catalog()
    {
        try (InputStream in = Catalog.class.getResourceAsStream("catalog.xml"))
        {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
        catch (Exception e)
        {
            throw new IllegalStateException("cannot read the stand-in catalog", e);
        }
    }

    /** The database of that name, or the default one for null; null if there is none. */
    Element database(String name)
    {
        NodeList databases = root.getElementsByTagName("Database");
        for (int i = 0; i < databases.getLength(); i++)
        {
            Element d = (Element)databases.item(i);
            if (name == null ? d.getAttribute("Default").equals("true") : d.getAttribute("Name").equals(name))
                return d;
        }
        return null;
    }
}
