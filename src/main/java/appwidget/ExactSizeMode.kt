package appwidget

/** One composition for each size the widget's options give. */
object ExactSizeMode : WidgetSizeMode()
