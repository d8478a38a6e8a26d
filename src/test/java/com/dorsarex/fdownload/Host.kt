/*
 * Gives the tests one place to drive the device under Robolectric: the main looper and its clock,
 * taps and touches, storage, media files, the network and the time zone. Most helpers run the main
 * looper through idle(). Work the app posts therefore runs before the test checks it, and the
 * device clock moves only when a helper moves it. opened() must set the permission, the storage
 * and the app's static download state before it builds MainActivity, because the activity reads
 * them as it is created. retrofitOnDevice() has its effect only if it runs before anything else
 * loads Retrofit's platform class.
 */
package com.dorsarex.fdownload

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.dorsarex.fdownload.ui.activities.MainActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import unnamed.DownloadingFragment
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.util.ReflectionHelpers
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.util.DataSource
import stubs.StubServer
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.TimeZone

/**
 * The host's part in the tests: the device's clock, taps and the activity that was started.
 */
object Host {
    /**
     * Robolectric makes a new application for each test, so this is a getter that reads it each
     * time rather than a value that keeps it.
     */
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Lets the main looper, and with it the device's clock, run on by ms. */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A user's tap, at least a second after the one before, as the app's tap guards expect. */
    fun tap(view: View) {
        // The wait comes first. A tap that follows the one before too closely falls inside the
        // app's one-second guard and is dropped, as the bare performClick in SettingsTest shows.
        idle(1100)
        view.performClick()
        // Runs the work the click posted to the main looper before the test checks what it did.
        idle()
    }

    /** MainActivity as a user opens it, with the storage permission granted or not. */
    fun main(granted: Boolean = true): MainActivity = opened(granted).get()

    /** The same, with what a user does to it later: leaving it, for one. */
    fun opened(granted: Boolean = true): ActivityController<MainActivity> {
        // The permission is granted before the activity is built, because the activity checks it
        // as it is created.
        if (granted) shadowOf(app).grantPermissions(STORAGE)
        deviceStorage()
        // DownloadingFragment keeps its exit count and its running fetch in static fields. Static
        // fields can carry over from an earlier test in the same JVM, so both are cleared here.
        DownloadingFragment.setExitCount(0)
        // No link fetch is under way when the app starts.
        DownloadingFragment::class.java.getDeclaredField("downloadTask").apply { isAccessible = true }.set(null, null)
        // The server is started before the activity is built, so it is already up for any request
        // the activity makes.
        StubServer.start()
        // setup() takes the activity through create, start and resume until it is visible; the
        // idle() after it runs whatever those steps posted.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return activity
    }

    /** Runs test with the device set to India's time, half an hour off the hour. */
    fun inIndia(test: () -> Unit) {
        // The zone is saved first so it can be put back afterwards. Kolkata is five and a half
        // hours ahead of UTC, so its times are not a whole number of hours off.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            test()
        } finally {
            // The zone is put back in finally, even when the test fails, because the default zone
            // is shared by every later test in the JVM.
            TimeZone.setDefault(zone)
        }
    }

    /** The device's media framework knows the file: its bitrate, duration, type and size. */
    fun media(path: String, duration: Int) {
        val keys = mapOf(
            MediaMetadataRetriever.METADATA_KEY_BITRATE to "1536000",
            MediaMetadataRetriever.METADATA_KEY_DURATION to duration.toString(),
            MediaMetadataRetriever.METADATA_KEY_MIMETYPE to "video/mp4",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "640",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "360"
        )
        // For this path, the retriever hands these strings back whatever bytes the file holds.
        for ((key, value) in keys) ShadowMediaMetadataRetriever.addMetadata(path, key, value)
        // The player gets the same duration in ms. The 0 is its preparation delay, so prepare
        // finishes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(duration, 0))
    }

    /** A video saved in FBDownloader at the given time, known to the media framework. */
    fun savedVideo(name: String, modified: Long, duration: Int = 60000): File {
        val file = File(Environment.getExternalStorageDirectory(), "FBDownloader/$name")
        // The folder may not exist yet on fresh storage.
        file.parentFile!!.mkdirs()
        // 2048 zero bytes give the file a size; they are not a playable video.
        file.writeBytes(ByteArray(2048))
        // This is set after the write, because writing the file resets its modified time to now.
        file.setLastModified(modified)
        media(file.path, duration)
        return file
    }

    /**
     * On a device Retrofit hands its callbacks to the main thread; it knows a device by the VM's
     * name, Dalvik. OkHttp, which asks the same, keeps the JVM's TLS.
     */
    fun retrofitOnDevice() {
        // OkHttp's platform class is loaded and initialised while the VM name is still the JVM's,
        // so OkHttp settles on the JVM platform before the name changes.
        Class.forName("okhttp3.internal.platform.Platform", true, Host::class.java.classLoader)
        val vm = System.getProperty("java.vm.name")
        // Retrofit's platform reads the name in its static initialiser, which Class.forName with
        // true runs. A class that is already initialised does not run it again.
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform", true, Host::class.java.classLoader)
        } finally {
            // The name is restored even if loading fails, so no later code sees Dalvik.
            System.setProperty("java.vm.name", vm)
        }
    }

    /**
     * Runs the main looper until done() holds, while the app's background work goes on; the
     * device's clock moves on by clock ms each round (0: it stands still, as for a fast answer).
     */
    fun until(what: String, clock: Long = 100, done: () -> Boolean) {
        // The 20 s limit is real time, not the device clock, which idle() moves on its own.
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            // Runs the callbacks that background threads have posted to the main looper, and only
            // then checks done().
            idle(clock)
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for $what")
            // The real sleep gives the background threads time to work; calling idle alone would
            // spin.
            Thread.sleep(50)
        }
    }

    /** A press and release on a view that acts on touch. */
    fun touch(view: View) {
        // Uses the same one-second spacing as tap().
        idle(1100)
        // Sends a press and a release at the view's corner, with down and event times of 0 and no
        // movement between them.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // The 100 ms lets handlers that the touch posted run.
        idle(100)
    }

    /** The device loses its networks. */
    fun offline() {
        val network = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        for (type in intArrayOf(ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE)) {
            // Both the Wi-Fi and the mobile entries become disconnected. The true argument still
            // marks them as available, only not connected.
            network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED))
        }
    }

    /** A tap that starts network work, whose answer the test then waits for. */
    fun tapAndWait(view: View) {
        idle(1100)
        // There is no idle after the click. The work the click starts is left for the test to
        // drive with until().
        view.performClick()
    }

    /**
     * The device's storage as the app's target SDK (28) has it (see DeviceEnvironment too): at
     * /storage/emulated/0 under the test's own folder, legacy,
     * where DownloadManager saves into any public folder. Robolectric's DownloadManager allows only
     * the standard folders from SDK 29 on, so FBDownloader joins them.
     */
    fun deviceStorage() {
        // Storage sits under Robolectric's temporary folder, not in a real folder on the host.
        val root = RuntimeEnvironment.getTempDirectory().createIfNotExists("storage").resolve("emulated/0")
        ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(root))
        ShadowEnvironment.setIsExternalStorageLegacy(true)
        // The check makes repeated calls add the folder only once.
        if ("FBDownloader" !in Environment.STANDARD_DIRECTORIES) {
            // The field is static, so reflection swaps in a longer copy of the array.
            ReflectionHelpers.setStaticField(Environment::class.java, "STANDARD_DIRECTORIES", Environment.STANDARD_DIRECTORIES + "FBDownloader")
        }
    }

    const val STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE"

    /** The activity that activity started last, checked to be of the class expected. */
    fun started(activity: Activity, expected: Class<*>): Intent {
        // Taking the intent removes it from the shadow's queue, so a second call sees the next
        // intent, or null.
        val intent = shadowOf(activity).nextStartedActivity
        // A null intent fails this assertion, so the intent returned is never null.
        assertEquals(expected.name, intent?.component?.className)
        return intent
    }
}
