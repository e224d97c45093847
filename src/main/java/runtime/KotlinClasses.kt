package runtime

import reflection.KClassRef

/** Makes class references for JVM classes. */
object KotlinClasses {
    val factory = Factory()

    class Factory {
        fun getOrCreateKotlinClass(type: Class<*>): KClassRef = ClassReference(type)
    }
}
