/*
 * Runs the app the way a user would, starting from the launcher or from a given link, and prints
 * each step to the console. The loop builds each activity, idles it for five seconds, prints its
 * new logs and toast, and then follows what it started. It keeps going until an intent falls
 * outside the app, which is reported as going to the browser. Any splash drawn along the way is
 * saved as a PNG.
 */
package com.mivatia.astopup

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The README's start command: runs the app in Robolectric, its host here, as a user opens it.
 * -Doffline=true turns the device's internet off; -Dlink=URI opens that link instead of the app.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // Any value other than "true", including no property at all, leaves the internet on.
        val online = System.getProperty("offline") != "true"
        setInternet(online)
        println("internet: ${if (online) "on" else "off"}")

        val link = System.getProperty("link")
        var intent: Intent? = if (link.isNullOrEmpty()) {
            app.packageManager.getLaunchIntentForPackage(app.packageName)
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        }
        // The first intent goes where the manifest's filters route it; after that the app's own
        // explicit starts are followed, and any other intent is the browser's.
        var target = intent?.let { app.packageManager.resolveActivity(it, 0)?.activityInfo?.name }
        // Remembers how many toasts have already been printed, so each pass reports only a toast
        // that is new.
        var toasts = 0
        while (intent != null) {
            if (target == null) {
                println("handed to the browser: ${intent.action} ${intent.dataString}" +
                    intent.extras?.takeIf { it.containsKey(CustomTabsIntent.EXTRA_TOOLBAR_COLOR) }
                        ?.let { " (Custom Tab, toolbar colour %06x)".format(it.getInt(CustomTabsIntent.EXTRA_TOOLBAR_COLOR) and 0xFFFFFF) }
                        .orEmpty())
                break
            }
            @Suppress("UNCHECKED_CAST")
            val activityClass = Class.forName(target) as Class<out Activity>
            println("started ${activityClass.simpleName} for $intent")
            // setup drives the activity through create, start and resume before the looper is
            // idled.
            val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
            if (activity is SplashActivity) saveSplash(activity)
            // Five seconds is longer than the splash's 3200 ms delay, so the splash's start of
            // MainActivity is caught.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            ShadowLog.getLogs().filter { it.tag == "MainActivity" || it.tag == "SplashActivity" }
                .forEach { println("log ${it.tag}: ${it.msg}") }
            // Clearing the log keeps the next activity from printing these lines again.
            ShadowLog.clear()
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount()
                println("toast: ${ShadowToast.getTextOfLatestToast()}")
            }
            println("${activityClass.simpleName} ${if (activity.isFinishing) "finished" else "still open"}")
            // Only the first start that this activity made is followed.
            intent = shadowOf(activity).nextStartedActivity
            // Implicit intents and components from other packages get no target, which ends the
            // loop at the browser branch.
            target = intent?.component?.takeIf { it.packageName == app.packageName }?.className
        }
    }

    /** Draws the splash as a 1080x2340 phone screen shows it into target/splash.png. */
    private fun saveSplash(activity: Activity) {
        // Returns early when the content frame is empty, as it is for the offline splash.
        val view = activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) ?: return
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 2340)
        val bitmap = Bitmap.createBitmap(1080, 2340, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target folder must already exist
        // for the file to open.
        File("target/splash.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("splash drawn to target/splash.png")
    }
}
