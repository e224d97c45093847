package appwidget

import units.PackedSize

/** One composition for each of the given sizes the widget can take. */
data class ResponsiveSizeMode(val sizes: Set<PackedSize>) : WidgetSizeMode()
