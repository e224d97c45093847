package insets

/** Builds empty window insets on API 30 and above, with the same platform builder as API 29. */
class InsetsBuilder30 : InsetsBuilder29()
