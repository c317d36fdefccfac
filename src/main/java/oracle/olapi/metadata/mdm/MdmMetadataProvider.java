package oracle.olapi.metadata.mdm;

import java.util.ArrayList;
import java.util.List;

import oracle.express.ObjectClosedException;
import oracle.express.olapi.data.full.ExpressDataProvider;
import oracle.olapi.data.source.DataProvider;
import oracle.olapi.data.source.Source;
import oracle.olapi.metadata.BaseMetadataProvider;
import oracle.olapi.metadata.ClientXMLMetadataFetcher;
import oracle.olapi.metadata.MetadataObject;
import oracle.olapi.metadata.MetadataProvider;
import oracle.olapi.metadata.mtm.MtmCustomObjectFactory;
import oracle.olapi.metadata.mtm.MtmObjectFactory;
import oracle.olapi.metadata.mtm.MtmPartitionedCube;
import org.w3c.dom.Element;

/**
*
*  <P>
*
*  MDM-specific concrete metadata provider. It initializes the metadata
*  object factories and uses the 9i naming convention by default.
*
*/
public class MdmMetadataProvider extends BaseMetadataProvider implements MetadataProvider
{
	/**
	 * Owner name handed to the default 9i naming convention whenever no convention is supplied.
	 */
	private static final String DEFAULT_TRANSIENT_OWNER_NAME = "TRANSIENT";

    private MdmObjectFactory m_MdmObjectFactory = null;

    private MtmObjectFactory m_MtmObjectFactory   = null;

    private MdmCustomObjectFactory m_MdmCustomObjectFactory = null;
    private MtmCustomObjectFactory m_MtmCustomObjectFactory = null;
    /**
     * Duplicates are allowed: registerCube never checks membership, so a cube registered twice
     * stays listed until unregisterCube has been called twice.
     */
    private List m_MtmPartitionedCubes = new ArrayList();

    private MdmValueConverter m_valueConverter = null;

	private MdmNamingConvention m_MdmNamingConvention = null;

    private int m_exprCounter = 0;

    /**
    *
    *  Creates a metadata provider for an MDM model stored by the given data
    *  provider.
    *
    */
    public MdmMetadataProvider(DataProvider dataProviderImpl) throws ObjectClosedException
    {
        // Passing null as the fetcher leaves the choice of metadata fetcher to the base provider.
        this(dataProviderImpl, null);
    }

    /**
    *
    *  Creates a metadata provider for an MDM model stored by the given data
    *  provider.
    *
    */
    public MdmMetadataProvider(DataProvider dataProviderImpl, ClientXMLMetadataFetcher altMetadataFetcher) throws ObjectClosedException
    {
        super(dataProviderImpl, altMetadataFetcher);

        // The provider registers itself with the data provider before its factories exist, so the
        // factories below are created after that registration.
        dataProviderImpl.registerMetadataProvider(this);

        m_MdmObjectFactory = new MdmObjectFactory(this);
        m_MtmObjectFactory = new MtmObjectFactory(this);
        
        m_MdmCustomObjectFactory = new MdmCustomObjectFactory(this);
        m_MtmCustomObjectFactory = new MtmCustomObjectFactory(this);

        // A null convention installs the default 9i convention, so the naming convention is never
        // null after construction.
        setMdmNamingConvention(null);
    }

    /**
    *
    *  Builds the object that an element of the metadata XML describes, through the MDM object factory.
    *
    */
    protected MetadataObject createMetadataObject(Element xml)
    {
        return m_MdmObjectFactory.createObject(xml);
    }

    /**
    *
    *  Returns the object factory used to create user-derived (as opposed to system-defined) objects.
    *
    */
    public final MdmCustomObjectFactory getMdmCustomObjectFactory()
    {
        return m_MdmCustomObjectFactory;
    }

	MdmNamingConvention getMdmNamingConvention() { return m_MdmNamingConvention; }

    /**
    *
    *  Returns the object factory used to create system-defined (as opposed to user-derived) objects.
    *
    */
    public final MdmObjectFactory getMdmObjectFactory()
    {
        return m_MdmObjectFactory;
    }

    /**
    *
    *  Returns the object with the specified ImmutableID.
    *
    */
    public final MdmObject getMetadataObject(String ImmutableID) throws ObjectClosedException
    {
        return (MdmObject)fetchMetadataObject(ImmutableID);
    }

    /**
    *
    *  Returns the objects with the specified ImmutableIDs.
    *
    */
    public final List getMetadataObjects(String[] ImmutableIDs) throws ObjectClosedException
    {
        return fetchMetadataObjects(ImmutableIDs);
    }

    /**
    *
    *  Returns the object factory used to create user-derived (as opposed to system-defined)
    *  objects in the MTM.
    *
    */
    public final MtmCustomObjectFactory getMtmCustomObjectFactory()
    {
        return m_MtmCustomObjectFactory;
    }

    /**
    *
    *  Returns the object factory used to create system-defined (as opposed to user-derived)
    *  objects in the MTM.
    *
    */
    public final MtmObjectFactory getMtmObjectFactory()
    {
        return m_MtmObjectFactory;
    }

    /**
    *
    *  Returns all the cubes that this metadata provider has registered that implement MtmPartitionedCube.
    *  Warning: Do not modify the list that is returned here.
    *
    */
    public List getPartitionedCubes()
    {
        return m_MtmPartitionedCubes;
    }

    /**
    *
    *  Return the global, root MDM Schema.
    *
    */
    public MdmSchema getRootSchema()
    {
        // The root schema is looked up by the fixed ID "RootSchema"; the cast throws
        // ClassCastException if that object is not an MdmSchema.
        return (MdmSchema)getMetadataObject("RootSchema");
    }

    /**
    *
    *  Returns the source object that has the given ImmutableID, or null if there is no such object
    *  or that object is not a source.
    *
    */
    public final Source getSource(String ImmutableID) throws ObjectClosedException
    {
        MetadataObject mdmObject = fetchMetadataObject(ImmutableID);

        // instanceof is false for null, so a missing object and a non-source object both give
        // null.
        if (mdmObject instanceof MdmSource)
        {
            return ((MdmSource)mdmObject).getSource();
        }
        else
        {
            return null;
        }
    }

    /**
    *
    *  Returns a unique number as a string.
    *
    */
    public String getUniqueNumberString()
    {
        // The count is kept per provider instance and starts at 0, so the first call returns "1",
        // then "2"; values are unique only within this provider.
        m_exprCounter++;

        return Integer.toString(m_exprCounter);
    }

    /**
    *  Returns the value converter for the provider.
    */
    MdmValueConverter getValueConverter()
    {
        // The converter is chosen once and cached; later changes to the ODBOMode property have no
        // effect. It stays null when the data provider is not an ExpressDataProvider.
        if (m_valueConverter == null && getDataProvider() instanceof ExpressDataProvider)
        {
            if ("YES".equals(((ExpressDataProvider)getDataProvider()).getProperty("ODBOMode")))
            {
                m_valueConverter = new MdmODBOValueConverter();
            }
            else
            {
                m_valueConverter = new MdmDefaultValueConverter();
            }
        }

        return m_valueConverter;
    }

    /**
    *
    *  Registers the given cube object.
    *
    */
    public void registerCube(MtmPartitionedCube cube)
    {
        // No duplicate check is made; the same cube may be added more than once.
        m_MtmPartitionedCubes.add(cube);
    }

    public void setMdmNamingConvention(MdmNamingConvention naming)
    {
        if (naming == null)
        {
            // The transient owner name becomes the default owner for the 9i convention.
            this.m_MdmNamingConvention = new Mdm9iNamingConvention(DEFAULT_TRANSIENT_OWNER_NAME);
        }
        else
        {
            this.m_MdmNamingConvention = naming;
        }
    }

    /**
    *
    *  Unregisters the given cube object.
    *
    */
    public void unregisterCube(MtmPartitionedCube cube)
    {
        // List.remove drops only the first matching entry, matched by equals.
        m_MtmPartitionedCubes.remove(cube);
    }

    /**
    *  Returns a boolean that indicates whether this metadata provider is using unique values.
    *  This is provider dependent.
    */
    boolean usingUniqueValues()
    {
        // Only Express data providers can report unique hierarchy values; every other provider
        // yields false.
        if( !(getDataProvider() instanceof ExpressDataProvider) )
            return false;
        ExpressDataProvider edp = (ExpressDataProvider) getDataProvider();
        Object result = edp.getProperty("HierarchyValueType");
        return "unique".equals(result);
    }
}
