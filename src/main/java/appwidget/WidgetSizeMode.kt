package appwidget

/** How a widget chooses the sizes its content is composed for. */
abstract class WidgetSizeMode
