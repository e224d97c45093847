package app.glance.widget

import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method

/** The concrete GlanceUtils: its class lookups use the JDK's record reflection. */
class RecordGlanceUtils : GlanceUtils() {
    // The canonical constructor takes the component types in declaration order. A class that is
    // not a record has none.
    override fun findConstructor(source: Class<*>): Constructor<*>? {
        if (!source.isRecord) {
            return null
        }
        val types = source.recordComponents.map { it.type }.toTypedArray()
        return source.getDeclaredConstructor(*types)
    }

    // The accessor of the record component named like the field; null when there is none.
    override fun findMethod(copyConstructor: Class<*>, field: Field): Method? {
        return copyConstructor.recordComponents?.firstOrNull { it.name == field.name }?.accessor
    }

    // The component names in declaration order; empty for a class that is not a record.
    override fun findFieldNames(source: Class<*>): Array<String> {
        return source.recordComponents?.map { it.name }?.toTypedArray() ?: emptyArray()
    }

    override fun isRecordClass(cls: Class<*>): Boolean {
        return cls.isRecord
    }
}
