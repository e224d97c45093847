/*
 * Wraps the vararg elements in a fixed-size list backed by their array.
 */
package collectionutils

object ListFactory {
    @JvmStatic
    fun listOf(vararg elements: Any?): List<Any?> = elements.asList()
}
