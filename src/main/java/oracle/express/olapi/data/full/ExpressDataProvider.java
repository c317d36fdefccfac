package oracle.express.olapi.data.full;

import oracle.express.ObjectClosedException;
import oracle.express.idl.ExpressConnectionModule.ConnectionInterface;
import oracle.express.idl.ExpressConnectionModule.DatabaseInterfaceStub;
import oracle.express.idl.ExpressConnectionModule.PropertyStruct;
import oracle.express.idl.ExpressMdmModule.MetadataProviderInterfaceStub;
import oracle.express.idl.ExpressModule.ExpressException;
import oracle.express.idl.ExpressModule.RemoteObjectClosedException;
import oracle.express.idl.ExpressModule.RemoteTaskInterruptedException;
import oracle.express.idl.util.OlapiException;
import oracle.express.idl.util.WstringHolder;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.metadata.ClientXMLMetadataFetcher;
import oracle.olapi.metadata.MetadataProvider;

/**
 * The data provider over a connection to the server. It answers the properties that the
 * connection was made with, and its default metadata fetcher reads the XML of the connection's
 * default database.
 */
public class ExpressDataProvider implements DataProvider
{
    private final PropertyStruct[] properties;
    private final ClientXMLMetadataFetcher defaultMetadataFetcher;
    private MetadataProvider metadataProvider;

    /**
     * @param connection a connection made with ServerInterfaceStub.connect
     * @param properties the properties it was made with
     */
    public ExpressDataProvider(ConnectionInterface connection, PropertyStruct[] properties)
        throws ExpressException, RemoteObjectClosedException
    {
        this.properties = properties;
        DatabaseInterfaceStub database = (DatabaseInterfaceStub)connection.getDefaultDatabase();
        MetadataProviderInterfaceStub metadata = new MetadataProviderInterfaceStub(database.getOlapiConnection(),
            database.getServerVsnnum(), database.getRemoteObjectPointer(), database.getPlsqlPackageName(),
            database.getRpcProperties());
        defaultMetadataFetcher = ids -> {
            WstringHolder xml = new WstringHolder();
            try
            {
                metadata.getMetadataXML(ids, xml);
            }
            catch (RemoteObjectClosedException e)
            {
                throw new ObjectClosedException(e.getMessage());
            }
            catch (RemoteTaskInterruptedException | ExpressException e)
            {
                throw new OlapiException(e);
            }
            return xml.value;
        };
    }

    /** The value of the named property the connection was made with, or null. */
    public String getProperty(String name)
    {
        for (PropertyStruct p : properties)
        {
            if (p.name.equals(name))
                return p.value;
        }
        return null;
    }

    public void registerMetadataProvider(MetadataProvider metadataProvider)
    {
        this.metadataProvider = metadataProvider;
    }

    public ClientXMLMetadataFetcher getDefaultMetadataFetcher()
    {
        return defaultMetadataFetcher;
    }
}
