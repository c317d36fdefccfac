package oracle.olapi.version;

/**
* Utility class to help with different versions.
* <P>
* Currently it handles the version number format of
* <major>.<minor>.<patch>.<versionFlags>.<extra>
* Each component is an integer value.
* <P>
* All components are used in comparisons; missing trailing
* components are treated as zero.
*/
public class Version
{
    private static Version s_clientVersion = null;
    
    /**
     * Holds one integer per dot-separated component, most significant first.
     */
    private int[] m_versionArray = null;          


    /**
     * Matches any version whose first two components are at least 10 and 0, since missing trailing
     * components count as zero.
     */
    public final static int[] VERSION_10_0 = new int[] {
                                                        10, 0,  
                                                       };
    
    /**
    *
    * The version 10.1.0.3.
    */  
    public final static int[] VERSION_10_1_0_3 = new int[] {
                                                            10, 1, 0, 3,
                                                           };
    public final static int[] VERSION_10_1_0_4 = new int[] {
                                                            10, 1, 0, 4,
                                                           };
    public final static int[] VERSION_10_1_0_5 = new int[] {
                                                            10, 1, 0, 5,
                                                           };
    public final static int[] VERSION_10_2 = new int[] {
                                                        10, 2,  
                                                       };

    /**
    * Construct a version object using a dot-delimited
    * version string.
    */  
    public Version(String sVersion)
    {
        m_versionArray = parseVersionString(sVersion);
    }

    /**
    * Construct a version object  
    */  
    public Version(int[] version)
    {
        // The caller's array is stored without copying, so later changes to it change this
        // version; getVersionArray hands out a clone instead.
        m_versionArray = version;
    }

    /**
    * Return the most appropriate client version to serialize for. This is the 
    * smaller of the client version and this version.
    * 
    * @return the most appropriate client version to serialize for.
    */
    public Version getClientCompatibleVersion()
    {
        Version clientVersion = getClientVersion();
        if (this.isSameOrLaterThan(clientVersion))
        {
            return clientVersion;
        }
        else
        {
            return this;
        }
    }

    /**
    * Return the version of the client
    *
    * @return the version of the OLAP API client
    */
    public static Version getClientVersion()
    {
        if (s_clientVersion == null)
        {
            // The default client version compares equal to VERSION_10_2, because the extra zeros
            // do not count.
            s_clientVersion = new Version("10.2.0.0.0");
        }
        return s_clientVersion;
    }

    /**
    * return a copy of the version info for this library      
    * @return a copy of the version number as an array of integers
    */
    public final int[] getVersionArray()
    {
        return m_versionArray.clone();
    }

    /**
    * return the version as dot-delimted string of integers      
    */  
    public String getVersionString()
    {
        StringBuffer r = new StringBuffer();
        String sDelim = "";
        for (int i = 0; i < m_versionArray.length; i++)
        {
            r.append(sDelim);
            r.append(m_versionArray[i]);
            sDelim = ".";
        }
        return r.toString();
    }
    
    /**
    * Compare two versions.
    *
    * @return true if lhs >= rhs; false otherwise.
    */
    protected static boolean isLhsSameOrLaterThanRhs(int[] lhs, int[] rhs)
    {
        // The versions may have different numbers of elements.
        //
        // Compare element by element. The most significant version is the first
        // one, so compare that first, then 2nd, then third..

        // check only as many elements as both versions have in common
        // 
        // example:
        //      lhs (10.1.0)
        //      rhs (10.1.0.2)
        // We check 10, then 1, then 0
        // And then stop since lhs runs out of numbers.
        
        int minLength = Math.min(lhs.length, rhs.length);
        
        // i is declared outside the loop so the second loop resumes at the first component that
        // only the longer array has.
        int i = 0;
        for (; i < minLength; i++)
        {
            if (lhs[i] > rhs[i])
            {
                return true;
            }
            else if (lhs[i] < rhs[i])
            {
                return false;
            }
        }

        // if the version arrays are the same length return true
        if (lhs.length == rhs.length)
        {
            return true;
        }
        
        // Else, the common elements are equal and the longer version
        // decides: any non-zero extra element makes it the later one.
        //
        // 10.1.0      10.1        same
        // 10.1.0      10.1.0.0    same
        // 10.1.0      10.1.0.5    rhs is later
        
        // set this to the longer version.
        int[] longerVersion = (lhs.length > rhs.length) ? lhs : rhs;

        // look at each of the extra elements in the longer version array.
        for (; i < longerVersion.length; i++)
        {
            if (longerVersion[i] != 0)
            {
                if (longerVersion == lhs)
                {
                    // if longer array is lhs then lhs is larger
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }

        // Every extra component was zero, so the versions are equal, which counts as "same or
        // later".
        return true;
    }
    

    /**
    *
    * return true if the arrgument version number is the same or
    * earlier than than this version.
    *
    */
    public boolean isSameOrLaterThan(Version other)
    {
        return Version.isLhsSameOrLaterThanRhs(m_versionArray, other.m_versionArray);
    }
    
    /**
    *
    * compare against an array containing a dot-delimited version (major.minor.patch).
    *
    */
    public boolean isSameOrLaterThan(int[] version)
    {
        return Version.isLhsSameOrLaterThanRhs(m_versionArray, version);
    }

    /**      
    * returns an array of numbers for the input dot-delimited version string   
    */  
    protected static int[] parseVersionString(String sVersion)
    {
        // just count the number of dots so we know how big to make the result array.
        int nDots = 0;
        // Counting dots fixes the array size: "10.2.0.0.0" has 4 dots and gives 5 elements.
        int nPosition = -1;
        while ((nPosition = sVersion.indexOf('.', nPosition+1)) >= 0)
        {
            nDots++;
        }

        int[] resultArray = new int[nDots + 1];

        int nResultIndex = 0;
        int nStart = 0;
        while (nStart < sVersion.length())
        {
            int nEnd = sVersion.indexOf('.', nStart);
            if (nEnd < 0)
            {
                nEnd = sVersion.length();
            }
            String sVersionComponent = sVersion.substring(nStart, nEnd);

            // An empty component, as in "10..2", or a non-numeric one throws
            // NumberFormatException. A null string has already thrown NullPointerException above.
            resultArray[nResultIndex++] = Integer.parseInt(sVersionComponent);

            // After a trailing dot, nStart reaches the length and the loop ends, so "10." parses
            // to {10, 0}.
            nStart = nEnd + 1;
        }
        return resultArray;
    }

    
    /**
    * set the client version string.
    */
    public static void setClientVersion(String newClientVersionString)
    {
        s_clientVersion = new Version(newClientVersionString);
    }
    
    /**
    * set the client version as an array of ints
    */
    public static void setClientVersion(int[] newClientVersionArray)
    {
        s_clientVersion = new Version(newClientVersionArray);
    }
    
    /**
    * Whether this version supports the DefinitionManagerTag (10.2 or later).
    */
    public boolean supportsDefinitionManagerTag()
    {
        return isSameOrLaterThan(VERSION_10_2);
    }
    
    public boolean supportsRecommendedMaterializations()
    {
        return isSameOrLaterThan(VERSION_10_2);
    }

    public boolean supportsXMLProlog()
    {
        return isSameOrLaterThan(VERSION_10_1_0_3);
    }

    public boolean supportsZeroBasedPositions()
    {
        return isSameOrLaterThan(VERSION_10_0);
    }
}
