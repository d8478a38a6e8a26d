// Stand-in for the PageIndicatorView widget, which no registry serves: a dot for each page of the
// ViewPager beside it, the selected one filled.
package com.rd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager

class PageIndicatorView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var selection = 0

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setSelection(position: Int) {
        selection = position
        invalidate()
    }

    /**
     * Finds the count by searching for a ViewPager among its ancestors' children, where the
     * library binds its pager by attribute or setViewPager.
     */
    private fun pageCount(): Int {
        var group = parent as? ViewGroup
        while (group != null) {
            for (i in 0 until group.childCount) {
                (group.getChildAt(i) as? ViewPager)?.adapter?.let { return it.count }
            }
            group = group.parent as? ViewGroup
        }
        return 0
    }

    override fun onDraw(canvas: Canvas) {
        val radius = height / 4f
        for (i in 0 until pageCount()) {
            paint.color = if (i == selection) Color.parseColor("#006fff") else Color.LTGRAY
            canvas.drawCircle(radius * 2 + i * radius * 4, height / 2f, radius, paint)
        }
    }
}
