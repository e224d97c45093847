package glance

import android.graphics.Bitmap

/** An image given by a bitmap. */
class BitmapSource(val bitmap: Bitmap)
