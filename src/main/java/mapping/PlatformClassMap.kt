/*
 * A single hash map, filled once when the object is initialized, turns dotted Kotlin class names
 * into Java class ids; toJavaClassId only reads it, and any name not put in here gives null.
 */
package mapping

import names.ClassIdentifier

/** Maps Kotlin built-in classes to the Java classes they stand for. */
object PlatformClassMap {
    private val javaClassIds = HashMap<String, ClassIdentifier>()

    init {
        for ((kotlinName, javaName) in listOf("Any" to "Object", "String" to "String", "CharSequence" to "CharSequence",
            "Throwable" to "Throwable", "Cloneable" to "Cloneable", "Number" to "Number",
            "Comparable" to "Comparable", "Enum" to "Enum", "Annotation" to "annotation.Annotation",
            "Boolean" to "Boolean", "Char" to "Character", "Byte" to "Byte", "Short" to "Short",
            "Int" to "Integer", "Float" to "Float", "Long" to "Long", "Double" to "Double")) {
            val javaFqName = "java.lang." + javaName
            // Splitting at the last dot separates package and class: "Int" gives java.lang and
            // Integer, "Annotation" gives java.lang.annotation and Annotation.
            javaClassIds["kotlin." + kotlinName] =
                ClassIdentifier(javaFqName.substringBeforeLast('.'), javaFqName.substringAfterLast('.'))
        }
        // Read-only and mutable collection types map to the same Java interface.
        for (name in listOf("Iterator", "Iterable", "Collection", "List", "ListIterator", "Set", "Map")) {
            // Only Iterable lives in java.lang; the other interfaces go to java.util.
            val classId = ClassIdentifier(if (name == "Iterable") "java.lang" else "java.util", name)
            javaClassIds["kotlin.collections.$name"] = classId
            javaClassIds["kotlin.collections.Mutable$name"] = classId
        }
        // Both entry types map to java.util with the nested name Map.Entry.
        javaClassIds["kotlin.collections.Map.Entry"] = ClassIdentifier("java.util", "Map.Entry")
        javaClassIds["kotlin.collections.MutableMap.MutableEntry"] = ClassIdentifier("java.util", "Map.Entry")
        // The range 0..22 is inclusive, so 23 names of each kind are added.
        for (arity in 0..22) {
            javaClassIds["kotlin.Function$arity"] = ClassIdentifier("kotlin.jvm.functions", "Function$arity")
            // All KFunction arities share the one kotlin.reflect.KFunction class, while Function
            // keeps its arity in the name.
            javaClassIds["kotlin.reflect.KFunction$arity"] = ClassIdentifier("kotlin.reflect", "KFunction")
        }
        for (name in listOf("Int", "Long", "Short", "Byte", "Char", "Float", "Double", "Boolean", "String", "Enum")) {
            // For example kotlin.Int.Companion maps to kotlin.jvm.internal.IntCompanionObject.
            javaClassIds["kotlin.$name.Companion"] = ClassIdentifier("kotlin.jvm.internal", "${name}CompanionObject")
        }
        javaClassIds["kotlin.Nothing"] = ClassIdentifier("java.lang", "Void")
    }

    /** The Java class id for the Kotlin class named fqName, or null when it is not a mapped built-in. */
    fun toJavaClassId(fqName: String): ClassIdentifier? = javaClassIds[fqName]
}
