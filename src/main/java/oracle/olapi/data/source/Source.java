package oracle.olapi.data.source;

/**
 * The data of a metadata source, known by the source's id.
 */
public class Source
{
    private final String id;

    public Source(String id)
    {
        this.id = id;
    }

    public String getID()
    {
        return id;
    }
}
