package lists

/**
 * A list made for zero or one element: a single element is held directly, and an ArrayList is
 * made only when a second one is added.
 */
class CompactList {
    private var data: Any? = null

    var count = 0
        private set

    fun add(element: Any?) {
        when (count) {
            0 -> data = element
            1 -> data = arrayListOf(data, element)
            else -> @Suppress("UNCHECKED_CAST") (data as ArrayList<Any?>).add(element)
        }
        count++
    }

    fun addAll(elements: Collection<*>) {
        for (element in elements) {
            add(element)
        }
    }

    fun get(index: Int): Any? = if (count == 1) data else (data as ArrayList<*>)[index]

    /** The elements in a new array of array's type, of length count. */
    fun <T> toArray(array: Array<T>): Array<T> {
        val result = java.util.Arrays.copyOf(array, count)
        for (i in 0 until count) {
            @Suppress("UNCHECKED_CAST")
            result[i] = get(i) as T
        }
        return result
    }
}
