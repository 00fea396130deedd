/*
 * Robolectric tests that drive the splash and main activities through launch, opening the shop,
 * incoming links, running offline and pressing back. Each test first sets connectivity with
 * setInternet or by clearing the active network, because the activities are expected to check the
 * connection as soon as they are created. The tests follow what an activity starts through its
 * shadow's nextStartedActivity, and advance delayed work by idling the main looper for an exact
 * number of milliseconds. Toasts and logs are read back through ShadowToast and ShadowLog.
 */
package com.mivatia.astopup

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsIntent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Gives the device's active network internet access, or takes it away; RunApp uses it too. */
fun setInternet(on: Boolean) {
    // The capabilities are attached to whichever network Robolectric reports as active, so that
    // network stays in place and only its internet access changes.
    val connectivityManager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
    // Fresh shadow capabilities start empty, so when on is false the internet capability is simply
    // never added and hasInternetConnection fails at its last check.
    val capabilities = ShadowNetworkCapabilities.newInstance()
    if (on) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.activeNetwork, capabilities)
}

@RunWith(RobolectricTestRunner::class)
class AppTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Adding CATEGORY_BROWSABLE makes the intent look like one sent from a browser, so only
     * filters that declare that category can match it.
     */
    private fun link(uri: String) =
        Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE)

    /**
     * Flags 0 means no extra matching options; the result is null when no activity matches the
     * intent.
     */
    private fun resolvedClass(intent: Intent) = app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name

    /**
     * Advances the main looper's clock by exactly ms, which runs only the posted work that falls
     * due within that span.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A MainActivity that nothing can open the shop for, so it stays open. */
    private fun mainActivityThatCannotOpenTheShop(): MainActivity {
        setInternet(true)
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // With activity checking on, a start that no enabled component resolves throws. Disabling
        // MainActivity removes it as a handler for links, so the shop start has nowhere to go.
        shadowOf(app).checkActivities(true)
        app.packageManager.setComponentEnabledSetting(ComponentName(app, MainActivity::class.java),
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
        return controller.setup().get()
    }

    private fun assertClosedOffline(activity: Activity) {
        // 4000 ms gives any delayed close enough time to run before the toast and the finishing
        // state are checked.
        idle(4000)
        assertEquals("No Internet Connection !!", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun launchShowsSplashThenOpensMainActivityAfter3200ms() {
        setInternet(true)
        // Pausing the choreographer keeps animation frames from running on their own while the
        // looper is idled.
        ShadowChoreographer.setPaused(true)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        val content = splash.findViewById<ViewGroup>(android.R.id.content)!!
        assertTrue(content.getChildAt(0) is SplashActivity.ProfessionalSplashView)
        // Idling 3199 ms and then 1 ms pins the hand-off to exactly 3200 ms: nothing has started
        // at 3199 ms, and MainActivity has started at 3200 ms.
        idle(3199)
        assertNull(shadowOf(splash).nextStartedActivity)
        idle(1)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)

        // Left during the 900 ms reveal, the splash starts none of its endless loops.
        val early = Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        val view = early.get().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as SplashActivity.ProfessionalSplashView
        idle(100)
        // The splash is torn down at 100 ms, well inside the 900 ms reveal.
        early.pause().stop().destroy()
        assertFalse(view.isAttachedToWindow)
        assertFalse(view.floatAnimation.isStarted || view.shimmerAnimation.isStarted)
    }

    @Test
    fun mainActivityOpensTheShopInAPurpleCustomTabAndFinishes() {
        setInternet(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tab = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals(app.getString(R.string.website_url), tab.dataString)
        // The literal is a Long in Kotlin because it is larger than Int.MAX_VALUE, so toInt gives
        // the signed ARGB value for opaque 0x520CB2.
        assertEquals(0xFF520CB2.toInt(), tab.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0))
        assertEquals(CustomTabsIntent.SHOW_PAGE_TITLE, tab.getIntExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE, 0))
        assertTrue(main.isFinishing)
    }

    @Test
    fun mainActivityShowsAToastAndStaysWhenNothingCanOpenTheShop() {
        val main = mainActivityThatCannotOpenTheShop()
        assertEquals("Unable to open website", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
    }

    @Test
    fun linksReachMainActivityAreLoggedAndOpenNoTab() {
        setInternet(true)
        val oauth = link("astopup://oauth-callback")
        val appLink = link("https://shop.example/orders/7")
        // Both a custom-scheme callback and an https link resolve to MainActivity through the
        // manifest's filters.
        assertEquals(MainActivity::class.java.name, resolvedClass(oauth))
        assertEquals(MainActivity::class.java.name, resolvedClass(appLink))

        val controller = Robolectric.buildActivity(MainActivity::class.java, oauth).setup()
        val main = controller.get()
        // A link intent starts no Custom Tab, but the activity still finishes.
        assertNull(shadowOf(main).nextStartedActivity)
        assertTrue(main.isFinishing)

        // The second link goes to the same instance through onNewIntent, and the activity's intent
        // must be replaced for the next check to pass.
        controller.newIntent(appLink)
        assertEquals(appLink, main.intent)
        assertNull(shadowOf(main).nextStartedActivity)
        // One log line is expected per link, in the order the links arrived.
        assertEquals(listOf("OAuth callback received", "App link received"),
            ShadowLog.getLogsForTag("MainActivity").map { it.msg })
    }

    @Test
    fun splashWithoutInternetShowsToastDrawsNothingAndCloses() {
        setInternet(false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // When offline, the splash adds no view to its content frame.
        assertEquals(0, splash.findViewById<ViewGroup>(android.R.id.content)!!.childCount)
        assertClosedOffline(splash)
    }

    @Test
    fun mainActivityWithoutAnActiveNetworkShowsToastAndCloses() {
        // Removing the active network itself, rather than its internet capability, makes the
        // connectivity check fail at an earlier point.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertClosedOffline(Robolectric.buildActivity(MainActivity::class.java).setup().get())
    }

    @Test
    fun backInMainActivityClosesTheTask() {
        val main = mainActivityThatCannotOpenTheShop()
        assertFalse(main.isFinishing)
        // The helper's activity is still open, so any finishing seen here comes from the back
        // handler.
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
