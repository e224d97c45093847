package appwidget

/** One composition, for the size the widget is given. */
object SingleSizeMode : WidgetSizeMode()
