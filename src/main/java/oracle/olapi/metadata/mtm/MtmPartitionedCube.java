package oracle.olapi.metadata.mtm;

/**
 * A partitioned cube that a metadata provider registers.
 */
public class MtmPartitionedCube
{
}
