// Stand-in for the SpinKit loading view, which no registry serves: an indeterminate progress bar
// that shows the drawable it is given.
package com.github.ybq.android.spinkit

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class SpinKitView(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs) {
    /**
     * Reads no SpinKit style or colour attributes, unlike the library, which sets its drawable
     * from them.
     */
    init {
        isIndeterminate = true
    }
}
