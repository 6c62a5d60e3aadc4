/*
 * Robolectric tests for login, app-event, lifecycle and UI jobs run through CallbackAdapter
 * methods and DispatchRunnable. The login tests share a helper. It wires a LoginClient whose queue
 * holds one runnable that counts fallbacks to the next handler, builds a TokenLoginHandler over
 * that client, and returns the client's outcome. Tests that need background work first give
 * SdkCore an executor that runs tasks inline, so the work is done before the asserts. Class-level
 * state such as PurchaseTracker.started, UserSettings and EventIndex.events is read and set
 * directly.
 */
package app.callbacks

import activity.*
import android.app.*
import android.os.*
import android.text.InputType
import android.view.View
import android.widget.*
import androidx.lifecycle.*
import crashshield.CrashShield
import files.*
import fragment.*
import graphapi.GraphServer
import login.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import sdk.*
import sdkinternal.*
import suggested.*
import tracking.PurchaseTracker
import java.io.File
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.concurrent.RejectedExecutionException

@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    /**
     * Counts runs of the queued fallback runnable across all login calls in one test.
     */
    private var nextHandlerRuns = 0
    /**
     * Replaced on each login call so a test can read the latest handler's logging extras.
     */
    private lateinit var handler: TokenLoginHandler
    /**
     * Lazy, so only the tests that use an activity start one.
     */
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /**
     * Builds a login result bundle: the approved permissions go under the PERMISSIONS extra, and
     * each pair goes under the same prefix plus its key.
     */
    private fun result(approved: List<String>, vararg extras: Pair<String, String>) = Bundle().apply {
        putStringArrayList("com.facebook.platform.extra.PERMISSIONS", ArrayList(approved))
        for ((key, value) in extras) putString("com.facebook.platform.extra.$key", value)
    }

    private fun login(data: Bundle?, request: LoginRequest): Any? {
        val client = LoginClient(LinkedList(listOf(Runnable { nextHandlerRuns++ })))
        // The adapter wrapping a LoginScreen view becomes the client's processing listener.
        client.processingListener = CallbackAdapter(0, LoginScreen(View(RuntimeEnvironment.getApplication())), null)
        handler = TokenLoginHandler(client)
        // The outcome is read back from the client afterwards, and it is null when the handler
        // passed control to the next handler.
        CallbackAdapter(0, handler, request).handleLoginResult(data)
        return client.outcome
    }

    @Test fun loginCompletesWithCarriedUserId() {
        val data = result(listOf("email"), "USER_ID" to "7")
        // When the result carries a user id, the outcome is that same bundle, not a copy.
        assertSame(data, login(data, LoginRequest(setOf("email"))))
    }

    @Test fun loginLooksUpUserThroughGraph() {
        // Runs submitted work inline, so the graph lookup ends before login returns.
        SdkCore.setExecutor { it.run() }
        GraphServer(mapOf("token-1" to "42")).use { server ->
            GraphHelper.graphUrl = server.url
            // With only an access token, the user id is fetched from /me on the local server:
            // token-1 maps to 42, which comes back under the USER_ID extra.
            val found = login(result(listOf("email"), "ACCESS_TOKEN" to "token-1"), LoginRequest(setOf("email"))) as Bundle
            assertEquals("42", found.getString("com.facebook.platform.extra.USER_ID"))
            // An unknown token gets a 400 from the server, and the outcome is then a Throwable.
            assertTrue(login(result(listOf(), "ACCESS_TOKEN" to "other"), LoginRequest(setOf())) is Throwable)
        }
    }

    @Test fun ungrantedPermissionsGoToNextHandler() {
        val request = LoginRequest(setOf("a", "b", "c"))
        // Only a is granted, so login falls through with a null outcome, and the request is left
        // holding b and c.
        assertNull(login(result(listOf("a"), "USER_ID" to "7"), request))
        assertEquals(setOf("b", "c"), request.permissions)
        // The extras list the new permissions comma-separated, and they are split into a set
        // because their order is not asserted.
        assertEquals(setOf("b", "c"), handler.loggingExtras["new_permissions"]!!.split(",").toSet())
        // Even with openid, the only requested permission, granted, login still falls through.
        assertNull(login(result(listOf("openid"), "USER_ID" to "7"), LoginRequest(setOf("openid"))))
        // A null result falls through as well, which makes three next-handler runs.
        assertNull(login(null, request))
        assertEquals(3, nextHandlerRuns)
    }

    @Test fun fileReadyGivesModelAndRuleFileThenPostExecute() {
        var ran = false
        val task = ModelTask().apply { onPostExecute = Runnable { ran = true } }
        val model = Model()
        CallbackAdapter(0, task, model).onFileReady(File("rules"))
        // Afterwards the task holds the adapter's model by identity and the ready file, and
        // onPostExecute has run.
        assertTrue(ran && task.model === model && task.ruleFile == File("rules"))
    }

    @Test fun purchaseTrackingStartsOnceWithTrackingAndAutoLog() {
        SdkCore.setExecutor { it.run() }
        val tracker = PurchaseTracker.instance
        // With auto-logging off, tracking must not start even though the settings allow it.
        UserSettings.autoLogSetting.enabled = false
        CallbackAdapter(0, AppSettings(true), "s").logSdkEvent()
        UserSettings.autoLogSetting.enabled = true
        // Auto-logging is on but the settings are off, so there is still no start.
        CallbackAdapter(0, AppSettings(false), "s").logSdkEvent()
        assertFalse(PurchaseTracker.started || tracker.tracking)
        // The first enabled call starts tracking with state s, and the next call is ignored once
        // started, so the state stays s.
        CallbackAdapter(0, AppSettings(true), "s").logSdkEvent()
        CallbackAdapter(0, AppSettings(true), "t").logSdkEvent()
        assertEquals("s", tracker.state)
        // Cleared by hand so the next call tries to start again.
        PurchaseTracker.started = false
        // A rejecting executor makes the start fail. logSdkEvent must not throw; CrashShield marks
        // the tracker as crashing instead.
        SdkCore.setExecutor { throw RejectedExecutionException() }
        CallbackAdapter(0, AppSettings(true), "u").logSdkEvent()
        assertTrue(CrashShield.isObjectCrashing(tracker))
    }

    @Test fun processLifecycleSendsPauseThenStop() {
        // No activity started, one resumed, and neither pause nor stop sent yet.
        val owner = ProcessLifecycleOwner().apply { startedCount = 0; resumedCount = 1; pauseSent = false; stopSent = false }
        DispatchRunnable(owner, 2).run()
        // While a resume is still counted, job 2 sends nothing and the registry stays INITIALIZED.
        assertEquals(Lifecycle.State.INITIALIZED, owner.registry.currentState)
        owner.resumedCount = 0
        DispatchRunnable(owner, 2).run()
        assertTrue(owner.pauseSent && owner.stopSent)
        // CREATED is the target state of ON_STOP, so it shows stop was sent after pause.
        assertEquals(Lifecycle.State.CREATED, owner.registry.currentState)
    }

    @Test fun taskRunsAtRaisedPriority() {
        var priority = 0
        // The priority is read inside the runnable, on the thread job 3 runs it on.
        DispatchRunnable(Runnable { priority = Process.getThreadPriority(Process.myTid()) }, 3).run()
        assertEquals(-3, priority)
    }

    @Test fun pendingCallbackRunsAndIsClearedUnlessItThrows() {
        val failing = Runnable { throw IllegalStateException() }
        val holder = ActivityCallbackHolder(failing)
        // A throwing pending runnable escapes job 7 and stays pending.
        assertThrows(IllegalStateException::class.java) { DispatchRunnable(holder, 7).run() }
        assertSame(failing, holder.pendingRunnable)
        holder.pendingRunnable = Runnable {}
        DispatchRunnable(holder, 7).run()
        // A runnable that returns normally is run and then cleared.
        assertNull(holder.pendingRunnable)
    }

    @Test fun dialogBackPressClosesIt() {
        val dialog = Dialog(activity).apply { show() }
        // The dialog is shown first, so the assert proves that job 8 closed it.
        DispatchRunnable(DialogBackHandler(dialog), 8).run()
        assertFalse(dialog.isShowing)
    }

    @Test fun dialogIsDismissed() {
        val dialog = Dialog(activity).apply { show() }
        DispatchRunnable(DialogCloser(dialog), 21).run()
        assertFalse(dialog.isShowing)
    }

    @Test fun savedStateIsRestoredOnce() {
        val state = Bundle()
        val fragment = HostFragment(ViewStateOwner(), state)
        DispatchRunnable(fragment, 19).run()
        // The first run hands the saved bundle to the registry controller by identity.
        assertSame(state, fragment.viewStateOwner.registryController.restoredState)
        DispatchRunnable(fragment, 19).run()
        // The second run leaves nothing restored, so the bundle is not handed over twice.
        assertNull(fragment.viewStateOwner.registryController.restoredState)
    }

    @Test fun clickListenersGoOnLabelledNonSensitiveClickableViews() {
        val buy = Button(activity).apply { text = "Buy" }
        // A clickable password field with text, which must still get no listener.
        val password = EditText(activity).apply { setText("secret"); inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD; isClickable = true }
        // An unlabelled button and a non-clickable labelled TextView cover the other refusals.
        val views = listOf(buy, password, Button(activity), TextView(activity).apply { text = "Title" })
        activity.setContentView(LinearLayout(activity).apply { views.forEach(::addView) })
        DispatchRunnable(ViewWatcher(WeakReference(activity)), 20).run()
        assertEquals(listOf(true, false, false, false), views.map { it.hasOnClickListeners() })
        buy.performClick()
        // The click records the button label and the activity's local class name as the latest
        // event.
        assertEquals("Buy" to activity.localClassName, EventIndex.events.last())
    }

    @Test fun payloadIsPostedToItsReceiver() {
        val posted = ArrayList<Bundle>()
        DispatchRunnable(ResultRelay({ posted.add(it) }, "done"), 22).run()
        // The string reaches the receiver's bundle under the payload key.
        assertEquals("done", posted.single().getString("payload"))
    }
}
