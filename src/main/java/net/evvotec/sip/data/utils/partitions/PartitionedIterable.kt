package net.evvotec.sip.data.utils.partitions

/**
 * Splits the origin collection in partitions by the provided size
 *
 * @param origin the origin collection
 * @param size the size of a single partition
 */
class PartitionedIterable<T>(
    private val origin: Collection<T>,
    private val size: Int
) : Iterable<List<T>> {

    /**
     * Each call builds a new iterator over origin, so the partitions can be walked more than once.
     */
    override fun iterator(): Iterator<List<T>> =
        PartitionedIterator(origin, size)
}
