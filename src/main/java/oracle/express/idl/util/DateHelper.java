package oracle.express.idl.util;

import java.util.Date;

/** A date travels in a stream as its milliseconds since 1970; an NA date as null. */
public final class DateHelper
{
    private DateHelper() {}

    public static Date SQL2Java(InterfaceStub stub, OlapiStreamable os)
    {
        String millis = os.read();
        return millis == null ? null : new Date(Long.parseLong(millis));
    }
}
