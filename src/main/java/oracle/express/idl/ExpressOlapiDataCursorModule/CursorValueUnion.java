package oracle.express.idl.ExpressOlapiDataCursorModule;

/**
 * One value of a cursor: NA, a number or a text, as its discriminator says. It travels as its
 * discriminator, then the value of that branch (none for NA).
 */
public class CursorValueUnion
{
    public static final short NA = 0;
    public static final short NUMBER = 1;
    public static final short TEXT = 2;

    public short discriminator;
    public double number;
    public String text;

    public CursorValueUnion()
    {
    }

    public CursorValueUnion(short discriminator, double number, String text)
    {
        this.discriminator = discriminator;
        this.number = number;
        this.text = text;
    }
}
