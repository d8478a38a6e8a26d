/*
 * Builds an UpdateTime off the main thread, then posts it on EventBus's default bus from
 * onPostExecute, which runs on the main thread.
 */
package unnamed

import android.os.AsyncTask
import org.greenrobot.eventbus.EventBus

/**
 * Run with a video id and its duration in milliseconds as text; hands them to the list rows as
 * UpdateTime, which shows the time on the row of that video and enables its download button.
 */
class VideoDurationTask : AsyncTask<String, Void, UpdateTime>() {

    override fun doInBackground(vararg params: String): UpdateTime {
        // params[1] must be a decimal integer, or toInt throws and nothing is posted.
        return UpdateTime(params[0], params[1].toInt())
    }

    override fun onPostExecute(result: UpdateTime) {
        EventBus.getDefault().post(result)
    }
}
