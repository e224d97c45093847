package jvmnames

import names.ClassIdentifier

/** The JVM name of a class. */
class JvmNames private constructor(private val name: String) {
    /** The internal name, such as "java/util/Map$Entry". */
    fun internalName(): String = name

    companion object {
        fun byClassId(classId: ClassIdentifier): JvmNames {
            val relative = classId.relativeName.replace('.', '$')
            val packagePath = classId.packageName.replace('.', '/')
            return JvmNames(if (packagePath.isEmpty()) relative else "$packagePath/$relative")
        }
    }
}
