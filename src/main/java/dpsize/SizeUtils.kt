package dpsize

import android.os.Bundle
import units.PackedSize

object SizeUtils {
    /** The packed value of a width and height in dp. */
    @JvmStatic
    fun dpSize(width: Float, height: Float): Long =
        (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xffffffffL)

    /**
     * The landscape size (min width x max height) and the portrait size (max width x min height)
     * from the widget options; empty when any of the four bounds is 0.
     */
    @JvmStatic
    fun extractOrientationSizes(options: Bundle): List<PackedSize> {
        val minWidth = options.getInt("appWidgetMinWidth", 0)
        val maxWidth = options.getInt("appWidgetMaxWidth", 0)
        val minHeight = options.getInt("appWidgetMinHeight", 0)
        val maxHeight = options.getInt("appWidgetMaxHeight", 0)
        if (minWidth == 0 || maxWidth == 0 || minHeight == 0 || maxHeight == 0) {
            return emptyList()
        }
        return listOf(
            PackedSize(dpSize(minWidth.toFloat(), maxHeight.toFloat())),
            PackedSize(dpSize(maxWidth.toFloat(), minHeight.toFloat())),
        )
    }
}
