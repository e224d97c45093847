package glance

/** The modifier with no elements. */
class EmptyModifier private constructor() : WidgetModifier(emptyList()) {
    companion object {
        val INSTANCE = EmptyModifier()
    }
}
