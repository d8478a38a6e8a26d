/*
 * Clips canvas drawing to a rectangle with per-corner radii taken from a CornerRadii. setSize
 * rebuilds the rounded path for the new bounds, and clipAndDraw runs a drawing callback inside
 * that path. setSize must run before clipAndDraw, since the path starts empty.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF

class CornerClipper(cornersHolder: CornerRadii) {

    private val cornerRadii: CornerRadii = cornersHolder
    private val path = Path()
    private var bounds = RectF(0f, 0f, 0f, 0f)

    fun getTopLeftRadius() = cornerRadii.topLeftCornerRadius
    fun getTopRightRadius() = cornerRadii.topRightCornerRadius
    fun getBottomRightRadius() = cornerRadii.bottomRightCornerRadius
    fun getBottomLeftRadius() = cornerRadii.bottomLeftCornerRadius

    fun clipAndDraw(canvas: Canvas, drawFunction: (Canvas) -> Unit) {
        // Restoring to this count undoes the clip and any saves left open by drawFunction, so
        // later drawing on the canvas is unclipped.
        val saveCount = canvas.save()
        canvas.clipPath(path)
        drawFunction(canvas)
        canvas.restoreToCount(saveCount)
    }

    fun setSize(width: Int, height: Int) {
        bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
        updatePath()
    }

    private fun updatePath() {
        path.reset()
        addRoundRectCorners(
            path = path,
            rectF = bounds,
            topLeft = getTopLeftRadius(),
            topRight = getTopRightRadius(),
            bottomRight = getBottomRightRadius(),
            bottomLeft = getBottomLeftRadius(),
        )
        path.close()
    }
}
