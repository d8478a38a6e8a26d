/*
 * Turns four corner radii into a rounded-rectangle Path, reads those radii from styled attributes,
 * and installs a rounded outline provider on a view. CornerClipper and RoundedOutlineProvider both
 * build their paths through addRoundRectCorners.
 */
package unnamed

import android.content.res.TypedArray
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.view.View

fun applyRoundedOutline(view: View, cornersHolder: CornerRadii) {
    // Below Lollipop this does nothing, as outline providers need API 21.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        view.outlineProvider = RoundedOutlineProvider(cornersHolder)
    }
}

/**
 * Each corner gets the same x and y radius, so corners are circular. For example, topLeft = 8
 * fills the first two array slots with 8, 8. The contour runs clockwise.
 */
fun addRoundRectCorners(
    path: Path,
    rectF: RectF,
    topLeft: Float,
    topRight: Float,
    bottomRight: Float,
    bottomLeft: Float,
) {
    // TopLeftX, TopLeftY, TopRightX, TopRightY, BottomRightX, BottomRightY, BottomLeftX, BottomLeftY
    path.addRoundRect(
        rectF,
        floatArrayOf(
            topLeft,
            topLeft,
            topRight,
            topRight,
            bottomRight,
            bottomRight,
            bottomLeft,
            bottomLeft
        ), Path.Direction.CW
    )
}

fun addRoundRectFromCorners(path: Path, rectF: RectF, cornersHolder: CornerRadii) {
    addRoundRectCorners(
        path = path,
        rectF = rectF,
        topLeft = cornersHolder.topLeftCornerRadius,
        topRight = cornersHolder.topRightCornerRadius,
        bottomRight = cornersHolder.bottomRightCornerRadius,
        bottomLeft = cornersHolder.bottomLeftCornerRadius
    )
}

fun readCornerRadii(
    typedArray: TypedArray,
    defaultAttrIndex: Int, topLeftAttrIndex: Int, topRightAttrIndex: Int,
    bottomRightAttrIndex: Int, bottomLeftAttrIndex: Int
): CornerRadii {
    // Each corner falls back to the default attribute, which itself falls back to 0. A default of
    // 12 with only topLeft 4 gives (4, 12, 12, 12), and no attributes at all gives all zeros.
    val defaultValue = typedArray.getDimension(defaultAttrIndex, 0f)
    return CornerRadii(
        topLeftCornerRadius = typedArray.getDimension(topLeftAttrIndex, defaultValue),
        topRightCornerRadius = typedArray.getDimension(topRightAttrIndex, defaultValue),
        bottomRightCornerRadius = typedArray.getDimension(bottomRightAttrIndex, defaultValue),
        bottomLeftCornerRadius = typedArray.getDimension(bottomLeftAttrIndex, defaultValue)
    )
}
