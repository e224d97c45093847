/*
 * Supplies a fixed size, building a new PackedSize from the packed long on each invoke.
 */
package appwidget

import functions.Func0
import units.PackedSize

/** Gives PackedSize(size). */
class FallbackSizeProvider(private val size: Long) : Func0 {
    override fun invoke(): Any? = PackedSize(size)
}
