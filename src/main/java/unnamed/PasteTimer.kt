/*
 * Hides and empties the paste message view when the countdown ends; onTick does nothing, so only
 * the total duration set by showPasteMessage matters.
 */
package unnamed

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

import unnamed.AppResources.Ids

class PasteTimer(private val view: View,
                 millisInFuture: Long,
                 countDownInterval: Long)
    : CountDownTimer (millisInFuture, countDownInterval){
    override fun onTick(millisUntilFinished: Long) {

    }
    override fun onFinish() {
        view.findViewById<TextView>(Ids.txtPaste)?.text = ""
        view.findViewById<TextView>(Ids.txtPaste)?.visibility = View.GONE
    }
}
