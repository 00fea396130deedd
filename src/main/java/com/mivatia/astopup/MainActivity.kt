package com.mivatia.astopup

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Check for internet connection
        if (!hasInternetConnection(this)) {
            Toast.makeText(this, "No Internet Connection !!", Toast.LENGTH_SHORT).show()
            // Closes every activity in this task's affinity, not just this one.
            finishAffinity()
            return
        }

        // Check if this is an OAuth callback or an app link
        handleIntent(intent)

        // Only open as top-up when launched without a deep link
        val launchIntent = getIntent()
        // Any intent carrying a URI skips the custom tab, even one that handleIntent does not
        // recognise, and closes this activity, which sets no content view.
        if (launchIntent?.data == null) {
            openAsTopUp()
        } else {
            finish()
        }

        // Handle back navigation
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finishAffinity()
            }
        })
    }

    /**
     *  OPEN AS TOP UP AT LAUNCH
     */

    private fun openAsTopUp() {
        try {
            // Open top up in a custom tab
            val colorParams = CustomTabColorSchemeParams.Builder()
                .setToolbarColor(Color.parseColor("#520cb2"))
                .build()

            val customTabsIntent = CustomTabsIntent.Builder()
                .setShowTitle(true)
                .setDefaultColorSchemeParams(colorParams)
                .build()

            customTabsIntent.launchUrl(
                this,
                Uri.parse(getString(R.string.website_url))
            )
            // This activity sets no content view, so it closes once the tab is open.
            finish()
        } catch (e: Exception) {
            // Reached when the custom tab launch throws; the activity stays open on this path.
            try {
                // Fallback to browser
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.website_url))))
            } catch (e2: Exception) {
                // Last resort: show error
                Toast.makeText(this, "Unable to open website", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun handleIntent(intent: Intent?) {
        intent?.data?.let { uri ->
            val scheme = uri.scheme
            val host = uri.host

            // Only these two scheme/host pairs are matched; any other URI is ignored.
            if (scheme == "astopup" && host == "oauth-callback") {
                // OAuth callback
                Log.d("MainActivity", "OAuth callback received")
            } else if (scheme == "https" && host == "shop.example") {
                // App link
                Log.d("MainActivity", "App link received")
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Store the new intent so later getIntent() calls see it instead of the one that first
        // launched the activity.
        setIntent(intent)
        handleIntent(intent)
    }

}
