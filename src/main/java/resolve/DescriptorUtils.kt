package resolve

import descriptors.ClassDescriptorRef

object DescriptorUtils {
    /** A fully qualified name such as "a.b.Outer.Inner". */
    class FqName(private val name: String) {
        /** The name as a dotted string. */
        fun toUnsafe(): String = name
    }

    /** The package, then each class name outermost first, joined by dots. */
    fun fqNameSafe(descriptor: ClassDescriptorRef): FqName {
        val relative = descriptor.names.joinToString(".")
        return FqName(if (descriptor.packageName.isEmpty()) relative else descriptor.packageName + "." + relative)
    }
}
