/*
 * Checks the corner helpers. readCornerRadii resolves each corner from a TypedArray, using the
 * shared radius as the fallback. CornerClipper clips drawing to rounded corners of a set size, and
 * applyRoundedOutline installs a RoundedOutlineProvider on a view. Native graphics mode makes
 * drawing produce real pixels to inspect.
 */
package com.dorsarex.fdownload

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.view.View
import com.dorsarex.fdownload.Host.app
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.CornerClipper
import unnamed.CornerRadii
import unnamed.RoundedOutlineProvider
import unnamed.applyRoundedOutline
import unnamed.readCornerRadii

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CornersTest {

    @Test
    fun eachCornerFallsBackToTheDefaultRadius() {
        // The attributes read are the shared radius plus one per corner.
        val attrs = intArrayOf(
            android.R.attr.radius, android.R.attr.topLeftRadius, android.R.attr.topRightRadius,
            android.R.attr.bottomLeftRadius, android.R.attr.bottomRightRadius
        )
        val set = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.radius, "8px")
            .addAttribute(android.R.attr.topLeftRadius, "16px")
            .build()
        // obtainStyledAttributes expects attribute ids in ascending order, so the ids are sorted
        // and each index is looked up in the sorted copy, not the list above.
        val sorted = attrs.sortedArray()
        val array = app.obtainStyledAttributes(set, sorted)
        fun at(attr: Int) = sorted.indexOf(attr)
        // The indexes go in as radius, top-left, top-right, bottom-right, bottom-left; note that
        // bottom-right comes before bottom-left.
        val radii = readCornerRadii(
            array, at(android.R.attr.radius), at(android.R.attr.topLeftRadius), at(android.R.attr.topRightRadius),
            at(android.R.attr.bottomRightRadius), at(android.R.attr.bottomLeftRadius)
        )
        // Only top-left was set, to 16px, so the other three corners fall back to the 8px radius.
        assertEquals(CornerRadii(16f, 8f, 8f, 8f), radii)
    }

    @Test
    fun clipperAndOutlineFollowTheRoundedCorners() {
        // A 20px radius on the first corner only; the transparent pixel at 1,1 shows that corner
        // is top-left.
        val clipper = CornerClipper(CornerRadii(20f, 0f, 0f, 0f))
        // The clip path is built for this size, so it must be set before drawing.
        clipper.setSize(100, 100)
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        clipper.clipAndDraw(Canvas(bitmap)) { it.drawColor(Color.RED) }
        // Pixel 1,1 lies outside the arc centred at 20,20: its distance is about 26.9, more than
        // 20, so nothing is drawn there. The top-right corner (99,0) is square and the middle
        // (50,50) is inside, so both are painted red.
        assertEquals(0, Color.alpha(bitmap.getPixel(1, 1)))
        assertEquals(Color.RED, bitmap.getPixel(99, 0))
        assertEquals(Color.RED, bitmap.getPixel(50, 50))

        val view = View(app)
        applyRoundedOutline(view, CornerRadii(10f, 10f, 10f, 10f))
        assertTrue(view.outlineProvider is RoundedOutlineProvider)
        // Only the exact 80 by 40 measure is applied before the outline is read, and the outline
        // is only checked to be non-empty.
        view.measure(View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY))
        val outline = Outline()
        view.outlineProvider.getOutline(view, outline)
        assertFalse(outline.isEmpty)
    }
}
