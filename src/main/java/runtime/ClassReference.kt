package runtime

import reflection.KClassRef

/** A class reference over a JVM class; two references are equal when their classes are. */
class ClassReference(private val type: Class<*>) : KClassRef {
    fun jClass(): Class<*> = type

    override fun equals(other: Any?): Boolean = other is ClassReference && other.type == type

    override fun hashCode(): Int = type.hashCode()
}
