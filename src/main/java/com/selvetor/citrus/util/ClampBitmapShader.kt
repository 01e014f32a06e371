/*
 * A BitmapShader clamped on both axes, so drawing beyond the bitmap repeats its edge pixels.
 */
package com.selvetor.citrus.util

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Shader

class ClampBitmapShader(bitmap: Bitmap) :
    BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
