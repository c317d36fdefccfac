package oracle.express.idl.ExpressModule;

import java.sql.SQLException;
import java.util.Arrays;

import oracle.express.idl.sqlcommon.SQLSequence;
import oracle.express.idl.util.InterfaceStub;
import oracle.express.idl.util.OlapiStreamable;

public final class WstringSequenceHelper
{
    private WstringSequenceHelper() {}

    public static String[] SQL2Java92010(Object sequence)
    {
        return SQL2Java(null, ((SQLSequence)sequence).elements);
    }

    public static String[] SQL2Java(InterfaceStub stub, Object[] elements)
    {
        return Arrays.copyOf(elements, elements.length, String[].class);
    }

    public static String[] SQL2Java(InterfaceStub stub, OlapiStreamable os)
    {
        String[] result = new String[Integer.parseInt(os.read())];
        for (int i = 0; i < result.length; i++)
            result[i] = os.read();
        return result;
    }
}
