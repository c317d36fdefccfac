/*
 * Holds one name-value setting; Example passes empty arrays of these as connection properties.
 */
package oracle.express.idl.ExpressConnectionModule;

/**
 * A named setting.
 */
public class PropertyStruct
{
    public String name;
    public String value;

    public PropertyStruct()
    {
    }

    public PropertyStruct(String name, String value)
    {
        this.name = name;
        this.value = value;
    }
}
