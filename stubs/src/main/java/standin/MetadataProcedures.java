/*
 * Stand-in server: the metadata procedures. A database object answers its part of the catalog as
 * XML (built once per id and kept until invalidate) and as property bags; a connection object, as
 * a data provider, builds definition managers from definitions checked against the default
 * database's catalog.
 */
package standin;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class MetadataProcedures
{
    private MetadataProcedures() {}

    static void define(StandinServer server)
    {
        String d = Database.PACKAGE;
        server.define(d, "getID", call -> call.result(((Database)call.self).catalog.getAttribute("Name")));
        server.define(d, "getMetadataXML", call -> call.result(xml(call)));
        server.define(d, "getMetadataCLOB", call -> call.result(xml(call)));
        server.define(d, "getMetadataPropertyBags", call -> {
            List<Struct> bags = new ArrayList<>();
            for (String id : ids(call))
            {
                Element o = object(call, id);
                List<Struct> properties = new ArrayList<>();
                for (Element p : children(o))
                    if (p.getTagName().equals("Property"))
                        properties.add(new Struct("PROPERTYSTRUCT", p.getAttribute("Name"), p.getAttribute("Value")));
                bags.add(new Struct("METADATAPROPERTYBAGUNION", o.getTagName(), properties));
            }
            call.result(bags);
        });
        server.define(d, "invalidate", call -> ((Database)call.self).xml.clear());

        String c = Session.PACKAGE;
        server.define(c, "createDefinitionManager", call -> {
            List<Element> definitions = new ArrayList<>();
            for (int n = call.sequence(); n > 0; n--)
            {
                String kind = call.str();
                String id = call.str();
                Element o = find(server.catalog.database(null), id);
                if (o == null || !o.getTagName().equals(kind))
                    throw new ServerError("UnmatchedInputsException", "no " + kind + " " + id);
                definitions.add(o);
            }
            // the error and warning codes to convert; the stand-in reports none
            for (int i = 0; i < 2; i++)
                for (int n = call.sequence(); n > 0; n--)
                    call.str();
            call.result(new DefinitionManager(server, call.self, definitions));
        });
        server.define(c, "createDfnMgrWithNoArgs", call ->
            call.result(new DefinitionManager(server, call.self, new ArrayList<>())));
    }

    private static String[] ids(Call call)
    {
        String[] ids = new String[call.sequence()];
        for (int i = 0; i < ids.length; i++)
            ids[i] = call.str();
        return ids;
    }

    /** The catalog element with that id, below the given one; null if there is none. */
    private static Element find(Element under, String id)
    {
        NodeList all = under.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++)
            if (((Element)all.item(i)).getAttribute("ID").equals(id))
                return (Element)all.item(i);
        return null;
    }

    private static Element object(Call call, String id) throws ServerError
    {
        Element o = find(((Database)call.self).catalog, id);
        if (o == null)
            throw new ServerError("ExpressException", "no metadata object " + id);
        return o;
    }

    private static List<Element> children(Element e)
    {
        List<Element> result = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                result.add((Element)n);
        return result;
    }

    /**
     * One document with one element per id, in order: the object's attributes and properties,
     * and each child object as an empty element of its tag carrying only its ID.
     */
    private static String xml(Call call) throws Exception
    {
        Map<String, String> cache = ((Database)call.self).xml;
        StringBuilder xml = new StringBuilder("<Metadata>");
        for (String id : ids(call))
        {
            if (!cache.containsKey(id))
            {
                Element o = object(call, id);
                Element copy = (Element)o.cloneNode(false);
                for (Element child : children(o))
                {
                    Element part;
                    if (child.getTagName().equals("Property"))
                        part = (Element)child.cloneNode(true);
                    else
                    {
                        part = o.getOwnerDocument().createElement(child.getTagName());
                        part.setAttribute("ID", child.getAttribute("ID"));
                    }
                    copy.appendChild(part);
                }
                Transformer out = TransformerFactory.newInstance().newTransformer();
                out.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                StringWriter text = new StringWriter();
                out.transform(new DOMSource(copy), new StreamResult(text));
                cache.put(id, text.toString());
            }
            xml.append(cache.get(id));
        }
        return xml.append("</Metadata>").toString();
    }
}
