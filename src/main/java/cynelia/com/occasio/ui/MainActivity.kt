/*
 * Hosts the root screen and answers the Parent interface with itself, its tagged push fragment or
 * null. On creation it sets the theme, dispatches a launching notification or view intent, sets
 * the layout, requests the Firebase push token, listens for modal fragment results and starts the
 * storyboard. New intents go through the same notification and deep-link dispatch. Back presses go
 * to the push fragment first and otherwise close the activity, unless a blocking modal is open.
 * Permission results update per-permission shared-preference flags and drive a chain of location
 * requests (codes 101, 103 and 104 may lead to a background request with code 102), while code 200
 * reports the status and restarts beacon scanning.
 */
package cynelia.com.occasio.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.R
import cynelia.com.occasio.actions.segue.navigation.ModalStack
import cynelia.com.occasio.api.retrofit.requests.APIPushToken
import cynelia.com.occasio.scanning.beacon.client.BeaconClientProvider
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.javascript.JavaScriptEnvironment
import cynelia.com.occasio.javascript.action_bridges.Permission
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.notification.Notification
import cynelia.com.occasio.notification.NotificationExtras
import cynelia.com.occasio.notification.NotificationHandler
import cynelia.com.occasio.storyboard.EventContext
import cynelia.com.occasio.storyboard.StoryboardInterface
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.utils.AnalyticsReporter
import cynelia.com.occasio.utils.PlayServicesUtils
import cynelia.com.occasio.variables_scope.VariableScope
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging

class MainActivity : DelegateActivity(), Parent {

    /*
        Lifecycle methods.
     */

    /**
     * State saving is disabled: the bundle is cleared and the super method is not called.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        // Since nothing is written to the bundle, a recreated activity gets no saved fragment or
        // view state back from it.
        outState.clear()
    }

    override fun onBackPressed() {
        // While any modal reports blocking, the back press is swallowed entirely and nothing below
        // runs.
        if (!ModalStack.isAnyModalBlocking()) {
            // Check if there is a fragment to capture the back press
            val frag = getPushFragment()

            // Call onBackPressed on super() to allow fragments and non-occasio stuff to work.
            if (frag == null || !frag.handleBackPress()) {
                super.onBackPressed()
                // After super handles the press, the modal depth is decremented and the activity
                // is finished, so any back press the push fragment declines closes this activity.
                ModalStack.decrementDepth()
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme_NoActionBar)

        super.onCreate(savedInstanceState)

        // The infix and binds tighter than <=, so this tests that the history flag is absent (the
        // mask gives 0); a relaunch from recents skips replaying the old notification or deep
        // link.
        if (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY <= 0) {
            // Deeplinks
            if (intent.hasExtra(NotificationExtras.EXTRA_NOTIFICATION)) {
                // A notification extra takes precedence over a view action; only one of the two is
                // handled per intent.
                NotificationHandler.getInstance().handleNotification(intent.getParcelableExtra<Notification>(NotificationExtras.EXTRA_NOTIFICATION))
            } else if (intent.action == Intent.ACTION_VIEW) {
                handleDeepLink(intent)
            }
        }

        setContentView(R.layout.activity_interface)

        // Set up push token
        requestPushToken()

        // With fragmentTagId at 0 the key is "modalFragmentResult-0", the same pattern
        // ModalFragment uses with its own id; the listener is tied to this activity's lifecycle.
        supportFragmentManager.setFragmentResultListener(
            "modalFragmentResult-${fragmentTagId}", this
        ) { requestKey, result ->
           handleModalResult(requestKey, result)
        }

        // Intialize static contexts
        BaseOccasioApplication.getContext().handleData(intent.data)
        // The launch intent's data reaches the app context before the storyboard starts with this
        // activity as its parent.
        BaseOccasioApplication.getStoryboard().start(this)

        // Set up GCM listener
        registerForNotifications()
    }

    /**
     * Unlike onCreate, there is no launched-from-history check here, and the intent's data is
     * passed to the app context even when it carries neither a notification nor a view action.
     */
    override fun onNewIntent(out: Intent?) {
        super.onNewIntent(out)

        // Launch from pending intent.
        out?.let {
            if (it.hasExtra(NotificationExtras.EXTRA_NOTIFICATION)) {
                NotificationHandler.getInstance().handleNotification(it.getParcelableExtra<Notification>(
                        NotificationExtras.EXTRA_NOTIFICATION
                ))
            } else if (it.action == Intent.ACTION_VIEW) {
                handleDeepLink(it)
            }

            BaseOccasioApplication.getContext().handleData(it.data)
        }

        // Register notification listener
        registerForNotifications()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Codes without a mapping give null and skip the flag bookkeeping; the flags are written
        // without looking at grantResults.
        Permission.requestCodeToSharedPrefString(requestCode)?.let { (key, perm) ->
            val sp = BaseOccasioApplication.getSharedPreferences()

            // Flag to determine if Android will ever give a dialog instead
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Marshmallow and later
                // Example: the first result for key "X" only sets Permission_X_Initial; a later
                // result where no rationale would be shown sets Permission_X_Requestable to false.
                if (!sp.getBoolean("Permission_${key}_Initial", false)) {
                    sp.edit().putBoolean("Permission_${key}_Initial", true).apply()
                } else {
                    if (shouldShowRequestPermissionRationale(perm)) {
                        // The user can still be prompted again, so the permission stays requestable.
                    } else {
                        // Already denied it once before, so the user DEFINITELY hit the don't ask
                        // again button.
                        sp.edit().putBoolean("Permission_${key}_Requestable", false).apply()
                    }
                }
            } else { // Pre-Marshmallow
                // Before runtime permissions there is no rationale to check, so any second result
                // for the key marks it not requestable.
                if (!sp.getBoolean("Permission_${key}_Initial", false)) {
                    sp.edit().putBoolean("Permission_${key}_Initial", true).apply()
                } else {
                    // Already denied it once before, so the user DEFINITELY hit the don't ask
                    // again button.
                    sp.edit().putBoolean("Permission_${key}_Requestable", false).apply()
                }

            }
        }

        // Code 200: the analytics event reads the current grant state, then the beacon client
        // refreshes its permissions and starts.
        if (requestCode == 200) {
            reportLocationPermissionStatus()
            BeaconClientProvider.getInstance().refreshPermissions()
            BeaconClientProvider.getInstance().start()
        }
        else if (requestCode == 101) {
            // Check if all granted
            var allGranted = grantResults.isNotEmpty()
            permissions.forEachIndexed { index, _ ->
                if(grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    allGranted = false
                }
            }

            if(allGranted) { // If ALL granted
                requestBackgroundLocation()
            }
        } else if (requestCode == 103) {
            // Code 103: both granted leads straight to the background request; coarse without fine
            // (approximate chosen) asks once more for both under code 104.
            val (coarse, fine) = parseLocationGrants(permissions, grantResults)

            if (coarse && fine) {
                requestBackgroundLocation()
            } else if (coarse && !fine){
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ),
                    104
                )
            }

        } else if (requestCode == 104) {
            // Code 104 needs only coarse, so declining precise location a second time does not
            // prompt again and still proceeds to the background request.
            val (coarse, _) = parseLocationGrants(permissions, grantResults)
            if (coarse) {
                requestBackgroundLocation()
            }
        }
    }

    /**
     * With fragmentTagId at 0 the tag is "PUSH_FRAGMENT_TAG0"; the result is null when no fragment
     * has that tag or it is not a PushFragment.
     */
    override fun getPushFragment(): PushFragment? {
        val tag = "PUSH_FRAGMENT_TAG$fragmentTagId"
        return supportFragmentManager.findFragmentByTag(tag) as? PushFragment
    }

    override fun getInterfaceFragment(): InterfaceFragment? {
        return null
    }

    override fun getModalFragment(): ModalFragment? {
        return null
    }

    override fun getContext(): Context {
        return this
    }

    override fun getMainActivity(): MainActivity {
        return this
    }

    override fun getStoryboardInterface(): StoryboardInterface? {
        return null
    }

    /**
     * The modal activity is capable of using parameters similar to the main activity.
     */
    val isModal: Boolean
        get() = false

    /**
     * @return The suffix of this activity's fragment tags and result keys.
     */
    val fragmentTagId: Int
        get() = 0

    /**
     * Deals with third party URL schemes.
     *
     * @param intent The intent containing the data for the deep link.
     */
    private fun handleDeepLink(intent: Intent) {
        // The URL variable holds the intent data's string form; a null data URI becomes the text
        // "null" in Kotlin.
        val jse = JavaScriptEnvironment.getInstance()
        val eventPath = EventContext(
                this,
                VariableScope().apply {
                    this.variables.put(
                            "URL",
                            Text(intent.data.toString()))
                })
        // The JS handler gets no arguments and reads the link from the URL variable in the event
        // scope.
        jse.run("didOpenDeepLink", eventPath, emptyArray())
    }

    /**
     * Forwards a modal fragment result to the modal stack.
     */
    private fun handleModalResult(requestKey: String, result: Bundle) {
        // Bundle.getInt gives 0 when "modalFragmentId" is missing; the id goes to ModalStack with
        // a null third argument.
        val key = result.getInt("modalFragmentId")
        ModalStack.runListener(this, key, null)
    }

    /**
     * Make the request to register for push tokens
     */
    private fun requestPushToken() {
        // The listener runs when the task completes, whether it succeeded or failed.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(this::onPushTokenReceived)
    }

    /**
     * Run when push token is received
     */
    private fun onPushTokenReceived(task: Task<String>) {
        // Only proceed when Google Play Services are available.
        if (PlayServicesUtils.isGooglePlayServicesAvailable()) {
            try {
                // Reading result throws when the task failed; the catch below logs it and leaves
                // the preferences and JS untouched.
                val token = task.result
                val prefs = getSharedPreferences(packageName, MODE_PRIVATE)
                // The new token is stored and marked unsent before the upload is posted to the
                // main looper, so the send always follows the write.
                prefs.edit().putString("SP_GCM_ID", token)
                        .putBoolean("SP_SENT_GCM_TOKEN", false)
                        .apply()

                // Sends the token to the server for notifications.
                Handler(Looper.getMainLooper()).post { sendPushToken() }

                // The same token is exposed to JavaScript as the DeviceToken variable.
                val vs = VariableScope().apply {
                    this.setVariableValueForName("DeviceToken", Text(token))
                }

                // Send to JS
                JavaScriptEnvironment.getInstance().run(
                        "didRegisterPushNotificationToken",
                        EventContext(this, vs), emptyArray())
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }
    }

    private fun sendPushToken() {
        APIPushToken.sendPushToken()
    }

    /**
     * Requests background location access.
     */
    private fun requestBackgroundLocation() {
        // Code 102 has no branch in onRequestPermissionsResult; its result only passes through the
        // shared-preference flag bookkeeping when a mapping exists.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), 102)
    }

    /**
     * Handle Notification
     */
    private fun registerForNotifications() {
        // This runs from both onCreate and onNewIntent, so each new intent registers this activity
        // with the handler again.
        NotificationHandler.getInstance().registerActivity(this)
    }

    /*
        Support Methods
     */

    private fun reportLocationPermissionStatus() {
        // Each parameter is read from the live grant state, not from the callback arrays, so it
        // also reflects permissions granted earlier.
        AnalyticsReporter.getInstance().trackEvent("permission", "location_bluetooth_android_12",
                AnalyticsReporter.EventParam("approximate_location", PrimitiveWrapper.Boolean(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)),
                AnalyticsReporter.EventParam("precise_location", PrimitiveWrapper.Boolean(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)),
                AnalyticsReporter.EventParam("background_location", PrimitiveWrapper.Boolean(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED)),
                AnalyticsReporter.EventParam("bluetooth", PrimitiveWrapper.Boolean(ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED))
        )
    }

    /**
     * Each flag is false unless its permission appears in the request and was granted; other
     * permissions are ignored, and when one is listed twice the last entry wins.
     */
    private fun parseLocationGrants(permissions: Array<String>, grantResults: IntArray): Pair<Boolean, Boolean> {
        var coarse = false
        var fine = false
        permissions.forEachIndexed { index, prompted ->
            when(prompted) {
                Manifest.permission.ACCESS_COARSE_LOCATION -> {
                    coarse = grantResults[index] == PackageManager.PERMISSION_GRANTED
                }
                Manifest.permission.ACCESS_FINE_LOCATION -> {
                    fine = grantResults[index] == PackageManager.PERMISSION_GRANTED
                }
            }
        }
        return Pair(coarse, fine)
    }

    fun requestPermissionIfNeeded(permissionNeeded: String, requestCode: Int) {
        // Nothing happens when already granted; otherwise the answer arrives in
        // onRequestPermissionsResult under the given code.
        if (ContextCompat.checkSelfPermission(this, permissionNeeded) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(permissionNeeded), requestCode)
        }
    }

    /*
        Static Methods
     */

    companion object
}
