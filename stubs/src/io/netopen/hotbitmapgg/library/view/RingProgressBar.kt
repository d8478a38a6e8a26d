// Stand-in for the RingProgressBar widget, which no registry serves: a ring filled clockwise to
// progress out of 100.
package io.netopen.hotbitmapgg.library.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Ignores attrs: colours, width and max 100 stay fixed, unlike the library's configurable ring.
 */
class RingProgressBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var progress = 0
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6f
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = Color.DKGRAY
        canvas.drawCircle(width / 2f, height / 2f, width / 2f - 4, paint)
        paint.color = Color.parseColor("#006fff")
        canvas.drawArc(4f, 4f, width - 4f, height - 4f, -90f, progress * 3.6f, false, paint)
    }
}
