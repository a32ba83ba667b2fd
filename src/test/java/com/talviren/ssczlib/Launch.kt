/*
 * @GraphicsMode NATIVE makes drawing produce real pixels, so the written PNG shows the screen. The
 * test runs the activity through setup, then idles the main looper in 50 ms steps for three real
 * seconds so that answers from the server are delivered and drawn. It then draws the decor view
 * into a bitmap of the same size and writes it to target/.
 */
package com.talviren.ssczlib

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command: the host's part. Starts the lottery server stand-in, launches an
 * Activity (-Dlaunch=<class>, MainActivity by default) and writes a PNG of its screen to target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    @Test
    fun launch() {
        // An absent or blank property falls back to MainActivity; any other value must be a fully
        // qualified class name.
        val name = System.getProperty("launch")?.takeIf { it.isNotBlank() } ?: MainActivity::class.java.name
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>).setup().get()
        val end = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val view = activity.window.decorView
        // createBitmap throws if the decor view has zero width or height.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/${activity.javaClass.simpleName}.png").absoluteFile
        // The target directory must already exist, or FileOutputStream throws; the quality value
        // has no effect on PNG.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to $file")
    }
}
