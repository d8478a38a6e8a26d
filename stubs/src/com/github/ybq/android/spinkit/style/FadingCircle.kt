// Stand-in for SpinKit's FadingCircle style: twelve dots in a circle, each fainter than the next.
package com.github.ybq.android.spinkit.style

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class FadingCircle : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#006fff") }

    /**
     * Draws one still frame, where the library's FadingCircle animates its dots.
     */
    override fun draw(canvas: Canvas) {
        val radius = min(bounds.width(), bounds.height()) / 2f
        for (i in 0 until 12) {
            val angle = Math.toRadians(i * 30.0)
            paint.alpha = 255 * (i + 1) / 12
            canvas.drawCircle(
                bounds.exactCenterX() + radius * 0.8f * sin(angle).toFloat(),
                bounds.exactCenterY() - radius * 0.8f * cos(angle).toFloat(),
                radius * 0.15f,
                paint
            )
        }
    }

    /**
     * Ignores the alpha given, unlike the library's sprites.
     */
    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
