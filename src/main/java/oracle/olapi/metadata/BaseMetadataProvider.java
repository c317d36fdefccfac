package oracle.olapi.metadata;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.olapi.data.source.DataProvider;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Fetches metadata objects by id through its XML fetcher, builds each once and then serves it
 * from its cache.
 */
public abstract class BaseMetadataProvider
{
    private final DataProvider dataProvider;
    private final ClientXMLMetadataFetcher metadataFetcher;
    private final Map<String, MetadataObject> objects = new HashMap<>();

    /** With a null fetcher, the data provider's default fetcher is used. */
    protected BaseMetadataProvider(DataProvider dataProvider, ClientXMLMetadataFetcher metadataFetcher)
    {
        this.dataProvider = dataProvider;
        this.metadataFetcher = metadataFetcher != null ? metadataFetcher : dataProvider.getDefaultMetadataFetcher();
    }

    public DataProvider getDataProvider()
    {
        return dataProvider;
    }

    protected MetadataObject fetchMetadataObject(String id)
    {
        return fetchMetadataObjects(new String[] {id}).get(0);
    }

    /** The objects with the given ids, in order; those not yet built are fetched in one call. */
    protected List<MetadataObject> fetchMetadataObjects(String[] ids)
    {
        List<String> missing = new ArrayList<>();
        for (String id : ids)
        {
            if (!objects.containsKey(id) && !missing.contains(id))
                missing.add(id);
        }
        if (!missing.isEmpty())
        {
            Element root = parse(metadataFetcher.fetchMetadataXML(missing.toArray(new String[0])));
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
            {
                if (n instanceof Element)
                {
                    MetadataObject o = createMetadataObject((Element)n);
                    objects.put(o.getID(), o);
                }
            }
        }
        List<MetadataObject> result = new ArrayList<>();
        for (String id : ids)
            result.add(objects.get(id));
        return result;
    }

    /** Builds the object that one element of the fetched XML describes. */
    protected abstract MetadataObject createMetadataObject(Element xml);

    private static Element parse(String xml)
    {
        try
        {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
        }
        catch (ParserConfigurationException | SAXException | IOException e)
        {
            throw new IllegalArgumentException("unreadable metadata XML", e);
        }
    }
}
