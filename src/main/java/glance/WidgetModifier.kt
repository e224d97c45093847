package glance

/** A chain of modifier elements, outermost first; equal when the elements are. */
open class WidgetModifier(val elements: List<Any>) {
    fun then(element: Any): WidgetModifier = WidgetModifier(elements + element)

    override fun equals(other: Any?): Boolean = other is WidgetModifier && other.elements == elements

    override fun hashCode(): Int = elements.hashCode()
}
