package support

import descriptors.ClassDescriptorRef
import typemapping.TypeMappingModes

object MiscFunctions {
    /**
     * The class's own internal name: the package path, then the class names outermost first
     * joined by '$', as in "a/b/Outer$Inner". The mode does not change a class's own name.
     */
    fun internalNameOf(descriptor: ClassDescriptorRef, mode: TypeMappingModes): String {
        val relative = descriptor.names.joinToString("$")
        val packagePath = descriptor.packageName.replace('.', '/')
        return if (packagePath.isEmpty()) relative else "$packagePath/$relative"
    }

    /** A set of the one element. */
    @JvmStatic
    fun setOf(element: Any?): Set<Any?> = kotlin.collections.setOf(element)
}
