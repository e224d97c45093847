package base

/** The contract GlanceUtils implements; it declares no members. */
interface BaseContract
