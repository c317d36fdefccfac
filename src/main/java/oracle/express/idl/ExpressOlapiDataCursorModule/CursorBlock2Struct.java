package oracle.express.idl.ExpressOlapiDataCursorModule;

/**
 * Blocks of a cursor's rows: the number of columns, and the values of the rows row by row.
 */
public class CursorBlock2Struct
{
    public int columns;
    public CursorValue2Union[] values;

    public CursorBlock2Struct()
    {
    }

    public CursorBlock2Struct(int columns, CursorValue2Union[] values)
    {
        this.columns = columns;
        this.values = values;
    }
}
