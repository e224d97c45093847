// Host stand-in: stands in for the rendering engine that window metrics are sent to. It does no
// rendering; its jni only keeps the display metrics it was last sent, so they can be read back.
package embedding

class EngineHandle {
    val jni = Jni()

    class Jni {
        var displayId = -1
            private set
        var width = 0f
            private set
        var height = 0f
            private set
        var density = 0f
            private set

        fun updateDisplayMetrics(displayId: Int, width: Float, height: Float, density: Float) {
            this.displayId = displayId
            this.width = width
            this.height = height
            this.density = density
        }
    }
}
