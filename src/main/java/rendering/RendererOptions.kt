package rendering

/** A renderer's options; set up while unlocked, then locked before the renderer takes them. */
class RendererOptions {
    var isLocked: Boolean = false
}
