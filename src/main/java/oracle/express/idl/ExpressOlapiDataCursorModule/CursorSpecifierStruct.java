package oracle.express.idl.ExpressOlapiDataCursorModule;

/**
 * A block of rows that a cursor keeps in step: its first row (from 0) and its number of rows.
 */
public class CursorSpecifierStruct
{
    public int start;
    public int count;

    public CursorSpecifierStruct()
    {
    }

    public CursorSpecifierStruct(int start, int count)
    {
        this.start = start;
        this.count = count;
    }
}
