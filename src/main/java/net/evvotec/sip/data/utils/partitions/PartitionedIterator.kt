package net.evvotec.sip.data.utils.partitions

/**
 * Splits the origin iterable in partitions by the provided size
 *
 * @param origin the origin iterable
 * @param size the size of a single partition
 */
class PartitionedIterator<T>(
    private val origin: Iterable<T>,
    private val size: Int
) : Iterator<List<T>> {

    /**
     * Lazy, so origin.iterator() is first called on the first hasNext or next.
     */
    private val originIterator by lazy { origin.iterator() }

    override fun hasNext(): Boolean =
        originIterator.run { hasNext() }

    override fun next(): List<T> {
        if (!hasNext()) {
            throw NoSuchElementException("Iterator does not have any more items")
        }

        val partition = mutableListOf<T>()
        originIterator.run {
            // With 5 items and size 2 this gives [a, b], [c, d], [e]; only the last partition can
            // be shorter.
            while (hasNext() && partition.size < size) {
                partition.add(next())
            }
        }

        return partition
    }
}
