package appwidget

import functions.Func1
import units.PackedSize

/** The keys that order sizes to find the smallest: area first, then width. */
object SizeSelectors {
    val PRIMARY_KEY = Func1 { size ->
        val packed = (size as PackedSize).packedValue
        PackedSize.widthOf(packed) * PackedSize.heightOf(packed)
    }

    val SECONDARY_KEY = Func1 { size -> PackedSize.widthOf((size as PackedSize).packedValue) }
}
