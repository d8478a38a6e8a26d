/*
 * Boots the app under Robolectric at a fixed phone size and starts the stub server for its network
 * calls. It then launches whichever activity the manifest marks as launcher, drains the main
 * looper and walks the view tree to print visible texts. Last, it draws the decor view into a PNG
 * under target.
 */
package com.dorsarex.fdownload

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import stubs.StubServer
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): Android, here Robolectric, creates the app and launches the manifest's
 * launcher activity, then this prints the texts on the screen and saves a screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        StubServer.start()
        // The assertion fails the run if the package declares no launcher activity.
        val launch = Host.app.packageManager.getLaunchIntentForPackage(Host.app.packageName)!!
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<android.app.Activity>, launch)
            .setup().get()
        // Drains work the activity posted during setup, so the printed texts and screenshot
        // include it.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        println("Screen of ${activity.javaClass.simpleName}:")
        printTexts(root)
        // createBitmap throws for a zero width or height, so the decor view must already be laid
        // out, which setup's visible step does.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        val png = File("target/screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${png.absolutePath}")
    }

    private fun printTexts(view: View) {
        // isShown is false when this view or any ancestor is hidden, so a hidden subtree is
        // skipped whole.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
