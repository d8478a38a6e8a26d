/*
 * Shows a feedback dialog with six toggleable reasons, where the last one reveals a free-text
 * field, and sends the chosen text together with a star rating. The constructor inflates the
 * layout and wires every click handler. The rating, and an optional tag set through setMessage,
 * are read only when Send is pressed, so they can be set any time before that. Send stores a
 * preference flag, joins the checked reasons into one string and hands it to FeedbackSender with
 * the rating. It then shows a toast and either posts a finish event or just closes, depending on
 * the tag.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import com.dorsarex.fdownload.R
import org.greenrobot.eventbus.EventBus

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class FeedbackDialog(context: Context, rating: Int) : Dialog(context) {

    /**
     * Tag that picks what happens after sending; it is compared against "main_rate" in the Send
     * handler, so the default empty string takes the plain close path.
     */
    private var message: String = ""
    /**
     * Star rating forwarded to FeedbackSender; it holds -1 only until the constructor body copies
     * in the argument.
     */
    private var rating: Int = -1

    fun getMessage(): String {
        return message
    }

    fun getRating(): Int {
        return rating
    }

    init {
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        this.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(R.layout.ax)
        // Needs the layout inflated first, since every listener is attached through findViewById;
        // an id missing from the layout would throw during construction.
        setupListeners()
        // Assigned after the listeners are attached, which is harmless because the Send handler
        // reads the rating through getRating only at click time.
        this.rating = rating
    }

    /**
     * Returns this so the tag can be set in the same chain as the constructor call, before show().
     */
    fun setMessage(message: String): FeedbackDialog {
        this.message = message
        return this
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setupListeners() {

        // Each reason is a RadioButton used as an independent checkbox. The isSelected flag
        // records its own on/off state, so a second click can clear the check that a plain
        // RadioButton would keep. The tint is reset to R.color.b3 on every click and replaced by
        // R.color.`as` only when turning on, so the color follows the state.
        findViewById<RadioButton>(AppResources.Ids.raFeedback1).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val colorStateList: ColorStateList = context.resources.getColorStateList(R.color.b3)
                findViewById<RadioButton>(AppResources.Ids.raFeedback1).buttonTintList =
                    colorStateList
            } else {
                ContextCompat.getColor(context, R.color.b3)
            }
            // Example: the first click finds isSelected false, tints with R.color.`as` and checks
            // the button; the next click finds it true and unchecks it, leaving the R.color.b3
            // tint set above.
            if (findViewById<RadioButton>(AppResources.Ids.raFeedback1).isSelected) {
                findViewById<RadioButton>(AppResources.Ids.raFeedback1).isSelected = false
                findViewById<RadioButton>(AppResources.Ids.raFeedback1).isChecked = false
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val colorState: ColorStateList = context.resources.getColorStateList(
                        R.color.`as`
                    )
                    findViewById<RadioButton>(AppResources.Ids.raFeedback1).buttonTintList = colorState
                } else {
                    ContextCompat.getColor(context, R.color.`as`)
                }
                findViewById<RadioButton>(AppResources.Ids.raFeedback1).isSelected = true
                findViewById<RadioButton>(AppResources.Ids.raFeedback1).isChecked = true
            }
        }

        // Repeats the same toggle and tint steps, so a change to one reason's handler has to be
        // copied to the others to keep them consistent.
        findViewById<RadioButton>(AppResources.Ids.raFeedback2).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val colorStateList: ColorStateList = context.resources.getColorStateList(R.color.b3)
                findViewById<RadioButton>(AppResources.Ids.raFeedback2).buttonTintList =
                    colorStateList
            } else {
                ContextCompat.getColor(context, R.color.b3)
            }
            if (findViewById<RadioButton>(AppResources.Ids.raFeedback2).isSelected) {
                findViewById<RadioButton>(AppResources.Ids.raFeedback2).isSelected = false
                findViewById<RadioButton>(AppResources.Ids.raFeedback2).isChecked = false
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val colorState: ColorStateList = context.resources.getColorStateList(
                        R.color.`as`
                    )
                    findViewById<RadioButton>(AppResources.Ids.raFeedback2).buttonTintList = colorState
                } else {
                    ContextCompat.getColor(context, R.color.`as`)
                }
                findViewById<RadioButton>(AppResources.Ids.raFeedback2).isSelected = true
                findViewById<RadioButton>(AppResources.Ids.raFeedback2).isChecked = true
            }
        }

        findViewById<RadioButton>(AppResources.Ids.raFeedback3).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val colorStateList: ColorStateList = context.resources.getColorStateList(R.color.b3)
                findViewById<RadioButton>(AppResources.Ids.raFeedback3).buttonTintList =
                    colorStateList
            } else {
                ContextCompat.getColor(context, R.color.b3)
            }
            if (findViewById<RadioButton>(AppResources.Ids.raFeedback3).isSelected) {
                findViewById<RadioButton>(AppResources.Ids.raFeedback3).isSelected = false
                findViewById<RadioButton>(AppResources.Ids.raFeedback3).isChecked = false
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val colorState: ColorStateList = context.resources.getColorStateList(
                        R.color.`as`
                    )
                    findViewById<RadioButton>(AppResources.Ids.raFeedback3).buttonTintList = colorState
                } else {
                    ContextCompat.getColor(context, R.color.`as`)
                }
                findViewById<RadioButton>(AppResources.Ids.raFeedback3).isSelected = true
                findViewById<RadioButton>(AppResources.Ids.raFeedback3).isChecked = true
            }
        }

        findViewById<RadioButton>(AppResources.Ids.raFeedback4).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val colorStateList: ColorStateList = context.resources.getColorStateList(R.color.b3)
                findViewById<RadioButton>(AppResources.Ids.raFeedback4).buttonTintList =
                    colorStateList
            } else {
                ContextCompat.getColor(context, R.color.b3)
            }
            if (findViewById<RadioButton>(AppResources.Ids.raFeedback4).isSelected) {
                findViewById<RadioButton>(AppResources.Ids.raFeedback4).isSelected = false
                findViewById<RadioButton>(AppResources.Ids.raFeedback4).isChecked = false
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val colorState: ColorStateList = context.resources.getColorStateList(
                        R.color.`as`
                    )
                    findViewById<RadioButton>(AppResources.Ids.raFeedback4).buttonTintList = colorState
                } else {
                    ContextCompat.getColor(context, R.color.`as`)
                }
                findViewById<RadioButton>(AppResources.Ids.raFeedback4).isSelected = true
                findViewById<RadioButton>(AppResources.Ids.raFeedback4).isChecked = true
            }
        }

        findViewById<RadioButton>(AppResources.Ids.raFeedback5).setOnClickListener {
            // Unlike the other handlers, this one applies the R.color.b3 tint only in the deselect
            // branch; the tint and check state after each click come out the same.
            if (findViewById<RadioButton>(AppResources.Ids.raFeedback5).isSelected) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val colorState: ColorStateList = context.resources.getColorStateList(
                        R.color.b3
                    )
                    findViewById<RadioButton>(AppResources.Ids.raFeedback5).buttonTintList = colorState
                } else {
                    ContextCompat.getColor(context, R.color.b3)
                }
                findViewById<RadioButton>(AppResources.Ids.raFeedback5).isSelected = false
                findViewById<RadioButton>(AppResources.Ids.raFeedback5).isChecked = false
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val colorState: ColorStateList = context.resources.getColorStateList(
                        R.color.`as`
                    )
                    findViewById<RadioButton>(AppResources.Ids.raFeedback5).buttonTintList = colorState
                } else {
                    ContextCompat.getColor(context, R.color.`as`)
                }
                findViewById<RadioButton>(AppResources.Ids.raFeedback5).isSelected = true
                findViewById<RadioButton>(AppResources.Ids.raFeedback5).isChecked = true
            }
        }

        // The last reason also controls the llOther container, which holds the free-text field
        // that Send reads.
        findViewById<RadioButton>(AppResources.Ids.raFeedback6).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val colorStateList: ColorStateList = context.resources.getColorStateList(R.color.b3)
                findViewById<RadioButton>(AppResources.Ids.raFeedback6).buttonTintList =
                    colorStateList
            } else {
                ContextCompat.getColor(context, R.color.b3)
            }
            if (findViewById<RadioButton>(AppResources.Ids.raFeedback6).isSelected) {
                findViewById<RadioButton>(AppResources.Ids.raFeedback6).isSelected = false
                findViewById<RadioButton>(AppResources.Ids.raFeedback6).isChecked = false
                // Hiding the field does not clear its text, but Send ignores it while this button
                // is unchecked.
                findViewById<LinearLayout>(AppResources.Ids.llOther).visibility = View.GONE
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val colorState: ColorStateList = context.resources.getColorStateList(
                        R.color.`as`
                    )
                    findViewById<RadioButton>(AppResources.Ids.raFeedback6).buttonTintList = colorState
                } else {
                    ContextCompat.getColor(context, R.color.`as`)
                }
                findViewById<RadioButton>(AppResources.Ids.raFeedback6).isSelected = true
                findViewById<RadioButton>(AppResources.Ids.raFeedback6).isChecked = true
                findViewById<LinearLayout>(AppResources.Ids.llOther).visibility = View.VISIBLE
            }
        }

        // Closes without storing the preference or sending anything.
        findViewById<TextView>(AppResources.Ids.txtCloseFb).setOnClickListener { dismiss() }

        findViewById<TextView>(AppResources.Ids.txtSend).setOnClickListener {
            // Runs first, so the flag is stored before FeedbackSender is called.
            writeIntroPreference()
            // Checked reasons are joined in the fixed order 1 to 6, each followed by ". ". For
            // example, reasons 1 and 3 labelled "Slow" and "Ads" give "Slow. Ads. ". With nothing
            // checked, the string is empty and is still sent.
            val stringBuilder = StringBuilder()
            if (findViewById<RadioButton>(AppResources.Ids.raFeedback1).isChecked) {
                stringBuilder.append(findViewById<RadioButton>(AppResources.Ids.raFeedback1).text)
                    .append(". ")
            }
            if (findViewById<RadioButton>(AppResources.Ids.raFeedback2).isChecked) {
                stringBuilder.append(findViewById<RadioButton>(AppResources.Ids.raFeedback2).text)
                    .append(". ")
            }
            if (findViewById<RadioButton>(AppResources.Ids.raFeedback3).isChecked) {
                stringBuilder.append(findViewById<RadioButton>(AppResources.Ids.raFeedback3).text)
                    .append(". ")
            }
            if (findViewById<RadioButton>(AppResources.Ids.raFeedback4).isChecked) {
                stringBuilder.append(findViewById<RadioButton>(AppResources.Ids.raFeedback4).text)
                    .append(". ")
            }
            if (findViewById<RadioButton>(AppResources.Ids.raFeedback5).isChecked) {
                stringBuilder.append(findViewById<RadioButton>(AppResources.Ids.raFeedback5).text)
                    .append(". ")
            }
            if (findViewById<RadioButton>(AppResources.Ids.raFeedback6).isChecked) {
                // For the sixth reason the typed text from edtRname is used in place of the
                // button's label; an empty field still adds ". ".
                stringBuilder.append(findViewById<EditText>(AppResources.Ids.edtRname).text)
                    .append(". ")
            }
            // The rating comes from the constructor argument; the dialog never changes it.
            FeedbackSender.send(context, getRating(), stringBuilder.toString())
            // Both branches show the same toast. The "main_rate" path posts FinishAppEvent with
            // "rate_finish" instead of dismissing, so this dialog stays open unless whatever
            // handles that event closes it.
            if (getMessage() == "main_rate") {
                Toast.makeText(
                    context,
                    context.resources.getString(R.string.c8),
                    Toast.LENGTH_LONG
                ).show()
                EventBus.getDefault().post(FinishAppEvent("rate_finish"))
            } else {
                Toast.makeText(
                    context,
                    context.resources.getString(R.string.c8),
                    Toast.LENGTH_LONG
                ).show()
                dismiss()
            }
        }
    }

    @SuppressLint("ApplySharedPref")
    private fun writeIntroPreference() {
        // commit() writes synchronously and returns only after the change is stored, which is why
        // the ApplySharedPref lint warning is suppressed. The value is the string "2", not an int,
        // so readers must use getString.
        val sp = this.context.getSharedPreferences("Rate", Context.MODE_PRIVATE).edit()
        sp.putString("isIntro", "2")
        sp.commit()
    }

}
