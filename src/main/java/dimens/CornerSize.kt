package dimens

/** A corner radius in dp. */
data class CornerSize(val dp: Int)
