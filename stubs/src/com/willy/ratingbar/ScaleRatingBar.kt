// Stand-in for the ScaleRatingBar widget, which no registry serves: five stars in a row; a tap on
// a star rates that many, a tap on the rated star clears the rating.
package com.willy.ratingbar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import unnamed.RatingListeners

class ScaleRatingBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), RatingListeners {

    private var listener: RatingListeners.RatingChangeListener? = null

    private var rating = 0f

    init {
        // Always five whole stars, unlike the library, which takes star count and step size from
        // its attributes.
        for (star in 1..5) {
            addView(TextView(context).apply {
                text = "★"
                textSize = 32f
                setOnClickListener { rate(if (rating == star.toFloat()) 0f else star.toFloat()) }
            })
        }
        rate(0f)
    }

    fun setOnRatingChangeListener(listener: RatingListeners.RatingChangeListener) {
        this.listener = listener
    }

    private fun rate(value: Float) {
        rating = value
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).setTextColor(if (i < value) Color.parseColor("#FFC107") else Color.LTGRAY)
        }
        listener?.onRatingChanged(this, value, true)
    }
}
