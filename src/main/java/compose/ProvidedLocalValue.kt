package compose

/** A value given to a local for the content of ComposeFunctions.provideLocals. */
class ProvidedLocalValue(val local: ComposeWriter.Local, val value: Any?)
