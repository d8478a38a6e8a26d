// Stand-in for the app SDK (BaseApplication, Bootstrap, ApplicationBootstrapListener,
// FeedbackSender): the policy URL is the manifest's policy_url setting, and feedback is kept, a
// line each, in feedback.txt in the app's own files.
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import java.io.File

open class BaseApplication : Application()

class ApplicationBootstrapListener(val application: Application)

object Bootstrap {
    var sender: FeedbackSender? = null
        private set

    fun install(feedbackSender: FeedbackSender, listener: ApplicationBootstrapListener) {
        sender = feedbackSender
    }
}

class FeedbackSender private constructor(val context: Context) {

    companion object {
        fun create(context: Context): FeedbackSender = FeedbackSender(context.applicationContext)

        fun init(activity: Activity) {}

        fun getPolicyUrl(context: Context?): String {
            val app = context!!.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            return app.metaData.getString("policy_url", "")
        }

        fun send(context: Context, rating: Int, text: String) {
            File(context.filesDir, "feedback.txt").appendText("$rating\t$text\n")
        }
    }
}
