package appwidget

import dimens.CornerSize
import glance.WidgetModifier

/** The modifier that rounds the corners by cornerSize. */
class RoundedModifier(val cornerSize: CornerSize) : WidgetModifier(listOf(cornerSize))
