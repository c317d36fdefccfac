package oracle.express.idl.ExpressOlapiDataCursorModule;

/**
 * Blocks of a cursor's rows: the number of columns, and the values of the rows row by row.
 */
public class CursorBlockStruct
{
    public int columns;
    public CursorValueUnion[] values;

    public CursorBlockStruct()
    {
    }

    public CursorBlockStruct(int columns, CursorValueUnion[] values)
    {
        this.columns = columns;
        this.values = values;
    }
}
