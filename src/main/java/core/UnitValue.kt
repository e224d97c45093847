package core

/** Holds Kotlin's Unit. */
class UnitValue private constructor() {
    companion object {
        val INSTANCE: Unit = Unit
    }
}
