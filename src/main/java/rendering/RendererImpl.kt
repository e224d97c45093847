package rendering

/** A renderer working with the given options. */
class RendererImpl(val options: RendererOptions)
