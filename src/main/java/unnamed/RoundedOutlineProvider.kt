/*
 * Supplies a view outline shaped as a rounded rectangle with the given corner radii, spanning the
 * view's measured width and height.
 */
package unnamed

import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider

import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class RoundedOutlineProvider(cornersHolder: CornerRadii) : ViewOutlineProvider() {

    private val corners: CornerRadii = cornersHolder

    override fun getOutline(view: View, outline: Outline) {
        val rectF = RectF(
            0f,
            0f,
            view.measuredWidth.toFloat(),
            view.measuredHeight.toFloat()
        )
        // A fresh path per call means each outline request reflects the current measured size.
        val path = Path()
        addRoundRectFromCorners(path, rectF, corners)
        path.close()
        outline.setConvexPath(path)
    }

}
