/*
 * Adapts one object to many unrelated callback interfaces. The constructor stores an integer kind,
 * an owner and an argument, and each callback casts owner and argument to the types it expects,
 * then forwards the work to them. apply, startInit and forwardState choose a branch by kind; the
 * other callbacks ignore kind. An instance therefore only works for the callbacks whose casts
 * match what it was built with. The two secondary constructors fix kind at 8 and 10, which sends
 * startInit down the GL renderer branches.
 */
package app.callbacks

import actions.ActionTask
import actions.Converters
import actions.IndexedAction
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.media.session.AuthErrors
import android.text.TextUtils
import android.view.View
import async.AsyncResult
import auth.AuthOutcome
import camera2.CaptureSessionHolder
import camera2.FocusControl
import camera2.SyncSessionBase
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseCommonRegistrar
import container.ComponentLookup
import core.CameraRuntime
import core.DeferredSurface
import core.FrameInfo
import core.InitStep
import core.MeteringAction
import core.QueuedImageReader
import core.RenderConfig
import core.SurfaceRequestInfo
import crashshield.CrashShield
import dualeffects.PairedSurfaceProcessor
import effects.GlSurfaceProcessor
import factory.ComponentCreator
import files.Model
import files.ModelTask
import futures.Completer
import futures.ResultCallback
import futureutil.AsyncTransform
import futureutil.FutureHelpers
import futureutil.ImmediateResult
import glutil.GlChecks
import glutil.InputFormat
import hooks.FileCallback
import imaging.ClosedSurfaceException
import imaging.ImageListener
import imaging.ImageSource
import imaging.ManagedSurface
import io.flutter.plugin.editing.DeviceInfoProvider
import io.flutter.plugins.firebase.auth.AuthReply
import lambdas.GraphCallback
import logging.CameraLog
import login.LoginRequest
import login.LoginScreen
import login.TokenLoginHandler
import reader.ImageReaderWrapper
import sdk.SdkCore
import sdk.UserSettings
import sdkinternal.AppSettings
import sdkinternal.GraphHelper
import sdkinternal.ServiceResultListener
import tracking.PurchaseTracker
import versions.VersionEntry
import workers.TrackerTask
import java.io.File
import java.util.concurrent.atomic.AtomicReference

/**
 * kind picks the branch in the multi-use methods. owner is the object acted on and argument is its
 * companion data, and both are cast again in every method. A wrong pairing fails with
 * ClassCastException only when the callback runs, not at construction.
 */
class CallbackAdapter(val kind: Int,
                      val owner: Any?,
                      val argument: Any?) : ResultCallback, ImageListener, ComponentCreator, OnCompleteListener<Void>, FileCallback, AsyncTransform, ServiceResultListener {

    /**
     * Builds a kind 8 adapter so that startInit initializes a GlSurfaceProcessor with the given
     * RenderConfig; the next constructor does the same with kind 10 for PairedSurfaceProcessor.
     */
    constructor(processor: GlSurfaceProcessor, config: RenderConfig) : this(8, processor, config)

    constructor(processor: PairedSurfaceProcessor, config: RenderConfig) : this(10, processor, config)

    /**
     * The token client's listener is cleared and the client dropped first, then the progress bar
     * is hidden. After that there are three outcomes. A fully approved bundle completes the login,
     * or starts a graph fetch when it has no user id. Anything else falls through to
     * tryNextHandler: a null bundle, an openid request without an id token, or a partial approval.
     */
    override fun handleLoginResult(data: Bundle?) { val dialogObj = owner as TokenLoginHandler ; val dlgData = argument as LoginRequest
        val tokenClient = dialogObj.tokenClient
        if (tokenClient != null) {
            tokenClient.listener = null
        }
        dialogObj.tokenClient = null
        val processingListener = dialogObj.loginClient().processingListener
        if (processingListener != null) {
            (processingListener.owner as LoginScreen).progressBar.visibility = View.GONE
        }

        if (data != null) { val permsApproved: List<String> = data.getStringArrayList("com.facebook.platform.extra.PERMISSIONS") ?: emptyList()
            val permsExpected: Set<String> = dlgData.permissions ?: emptySet()

            // an openid request cannot be completed without an id token
            val idToken = data.getString("com.facebook.platform.extra.ID_TOKEN")
            if ("openid" in permsExpected && (idToken == null || idToken.isEmpty())) { dialogObj.loginClient().tryNextHandler(); return }

            // containsAll on an empty set is true, so a request whose permissions are null (read
            // as an empty set) always takes this branch.
            if (permsApproved.containsAll(permsExpected)) {

                // A non-empty user id means the bundle already holds everything needed, so no
                // network call is made.
                val id = data.getString("com.facebook.platform.extra.USER_ID"); if (id != null && id.isNotEmpty()) { dialogObj.complete(dlgData, data); return }

                val progressListener = dialogObj.loginClient().processingListener
                if (progressListener != null) {
                    (progressListener.owner as LoginScreen).progressBar.visibility = View.VISIBLE
                }

                // A missing access token throws IllegalStateException and the fetch is never
                // started. The GraphCallback carries the bundle, the handler and the request with
                // kind 9.
                val token: String = data.getString("com.facebook.platform.extra.ACCESS_TOKEN") ?: throw IllegalStateException("Required value was null.")
                        GraphHelper.fetchMe(token, GraphCallback(data, dialogObj, dlgData, 9))
                return
            }

            // Collects the expected permissions that were not approved. For example, expected
            // {email, public_profile} with approved [public_profile] leaves {email}.
            val new_perms = HashSet<String>()
                for (expected in permsExpected)
                    if (!permsApproved.contains(expected))
                        new_perms.add(expected)

                if (new_perms.isNotEmpty())
                    dialogObj.addLoggingExtra("new_permissions", TextUtils.join(",", new_perms))

                // The request keeps only the missing permissions before the next handler is tried.
                dlgData.permissions = new_perms
        }; dialogObj.loginClient().tryNextHandler() }

    /**
     * Kind 11 resets the session and closes the deferred surface, then returns the session's open
     * future. Every other kind turns the list of gathered surfaces into a result, failing when the
     * list is empty or has a closed entry.
     */
    override fun apply(dataIn: Any?): AsyncResult {
        when(kind) {
            11 -> {
                val session = owner as CaptureSessionHolder
                val deferredRelease: ManagedSurface = argument as DeferredSurface

                session.reset()
                deferredRelease.close()

                return session.openFuture()

            }
            else -> {
                val self = owner as SyncSessionBase
                val surfaces = argument as ArrayList<*>

                val surfacesList = dataIn as List<*>
                CameraLog.debug("SyncCaptureSessionBase", "[$self] getSurface done with results: $surfacesList")

                val result: ImmediateResult
                if (surfacesList.isEmpty()) {
                    result = ImmediateResult(IllegalArgumentException("Unable to open capture session without surfaces"), 1)
                }
                else if (surfacesList.contains(null)) {
                    val index = surfacesList.indexOf(null)
                    val provider = surfaces[index] as ManagedSurface
                    result = ImmediateResult(ClosedSurfaceException("Surface closed", provider), 1)
                }
                else {
                    // With no empty list and no null, the whole list is passed on as an
                    // already-completed result.
                    result = FutureHelpers.immediate(surfacesList)
                }
                return result
            }
        }
    }

    /**
     * The model and file are stored on the task before onPostExecute runs, so that runnable sees
     * both. When onPostExecute is null, the values are just left stored.
     */
    override fun onFileReady(file: File) { val self = owner as ModelTask; val model = argument as Model?
        self.model = model
        self.ruleFile = file

        val runnable = self.onPostExecute
        if(runnable != null) { runnable.run() }
    }

    /**
     * Each branch hands the completer to work that will finish later and returns a label
     * describing that work. Kind 1 posts an InitStep, kind 3 only parks the completer, kinds 8 and
     * 10 run the renderer init through runSafely, and any other kind starts focus and metering.
     */
    override fun startInit(completer: Completer<Any?>): Any {  when (kind) {  1    -> { val self = owner as CameraRuntime
                                          val c  = argument as Context
        val executor = self.executor
        // The time is read before posting, so the InitStep receives the moment initialization was
        // requested rather than when it starts.
        val time     = SystemClock.elapsedRealtime()
        executor.execute(InitStep(self, c, executor, 1, completer, time))

        return "CameraX initInternal"

    }  3    -> { val self = owner as SurfaceRequestInfo
                                          val ref  = argument as AtomicReference<Any?>
                                                             // Nothing runs here. The completer waits in the
                                                             // reference for whoever holds it, and the label
                                                             // includes this request's hash code.
                                                             ref.set(completer)
        return "SurfaceRequest-surface-recreation(${self.hashCode()})"
    }  8    -> {val self = owner as GlSurfaceProcessor
                 val data = argument as RenderConfig

        self.runSafely(ActionTask(self, data, completer), IndexedAction(10))

        return "Init GlRenderer"
    }

        // Same as kind 8, but for the paired processor that the second secondary constructor
        // selects.
        10   -> {val self = owner as PairedSurfaceProcessor
                 val data = argument as RenderConfig

                 self.runSafely(ActionTask(self, data, completer), IndexedAction(10))

                 return "Init GlRenderer"
        }

        else -> {val self = owner as FocusControl
                 val current = argument as MeteringAction

            // The metering work runs on the focus control's executor, not on the calling thread.
            self.executor.execute(ActionTask(self, completer, current, 13))
            return "startFocusAndMetering"


        }
    }}

    /**
     * Starts purchase tracking only when the app settings enable tracking and the user's auto-log
     * setting is on. A null appSettings counts as tracking off. Each stage is skipped when
     * CrashShield flags its class or object, and throwables go to CrashShield.handleThrowable
     * instead of propagating.
     */
    fun logSdkEvent() { val appSettings = owner as AppSettings? ; val state = argument as String?
        if (CrashShield.isObjectCrashing(PurchaseTracker::class.java)) return
        try {
            var isAutoLogEnabled = false
            val isTrackingEnabled = appSettings != null && appSettings.trackingEnabled
            // If UserSettings is flagged, isAutoLogEnabled stays false, so tracking is skipped.
            if (!CrashShield.isObjectCrashing(UserSettings::class.java)) {
                try {
                    UserSettings.instance.initialize()
                    isAutoLogEnabled = UserSettings.autoLogSetting.isEnabled()
                } catch (throwable: Throwable) {
                    CrashShield.handleThrowable(throwable, UserSettings::class.java)
                }
            }

            if (isTrackingEnabled && isAutoLogEnabled) {
                val tracker = PurchaseTracker.instance
                if (!CrashShield.isObjectCrashing(tracker)) {
                    try {
                        // tracking is started only once
                        if (!PurchaseTracker.started) {
                            // The flag is set before the task is submitted, so it stays set even
                            // if execute throws.
                            PurchaseTracker.started = true
                            SdkCore.executor().execute(TrackerTask(state, 1))
                        }
                    } catch (throwable: Throwable) {
                        CrashShield.handleThrowable(throwable, tracker)
                    }
                }
            }
        } catch (throwable: Throwable) { CrashShield.handleThrowable(throwable, PurchaseTracker::class.java) }
    }

    /**
     * The incoming state is ignored and the adapter's own reader is forwarded. Kind 2 uses a
     * QueuedImageReader; every other kind uses an ImageReaderWrapper.
     */
    override fun forwardState(state: ImageSource) { when(kind) {
            2 -> { val reader = owner as QueuedImageReader ; val observer = argument as ImageListener; observer.forwardState(reader) }
            else -> { val reader = owner as ImageReaderWrapper; val observer = argument as ImageListener
                        observer.forwardState(reader) }
    }}

    /**
     * Chooses the renderer's input format per frame: YUV only when the request's dynamic range is
     * HDR and the frame asked for YUV, otherwise DEFAULT. The renderer must already be initialized
     * and this must run on its GL thread, and the two checks enforce both.
     */
    fun applyCaptureResult(captureResult: FrameInfo) { val self    = owner as GlSurfaceProcessor     ; val surfaceRequest = argument as SurfaceRequestInfo
        var format = InputFormat.DEFAULT
        if (surfaceRequest.dynamicRange.isHdr() && captureResult.yuvRequested)
                               format = InputFormat.YUV

        val renderer = self.renderer
        GlChecks.checkInitialized(renderer.initialized, true)
        GlChecks.checkGlThread(renderer.glThread)
        // useProgram is called again with the current program only when the format actually
        // changes, so frames with an unchanged format skip it.
        if (renderer.inputFormat != format) {
            renderer.inputFormat = format
            renderer.useProgram(renderer.currentProgram)
        }
    }

    /**
     * Returns a VersionEntry named by owner. Its value depends on the provider's kind: 10 gives
     * the target SDK, 11 the min SDK, 12 the device form factor, and any other kind the installer
     * package. Unavailable information yields an empty value.
     */
    override fun buildDeviceInfo(container: ComponentLookup): Any { val libraryName = owner as String; val deviceInfoProvider = argument as DeviceInfoProvider
        val applicationContext = container.get(Context::class.java) as Context
        val value: String
        when (deviceInfoProvider.kind) {
            10 -> {
                val applicationInfo = applicationContext.applicationInfo
                value = if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
            }
            11 -> {
                val applicationInfo = applicationContext.applicationInfo
                // The minSdkVersion field exists only on API 24 and above.
                value = if (applicationInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) applicationInfo.minSdkVersion.toString() else ""
            }
            12 -> {

                val sdkVersion = Build.VERSION.SDK_INT
                // Features are checked in order and the first match wins: tv, watch, auto, then
                // embedded, which is checked only from API 26 (O). For example, a device reporting
                // both watch and automotive yields "watch".
                value = when {applicationContext.packageManager.hasSystemFeature("android.hardware.type.television")  -> "tv" ;
                       applicationContext.packageManager.hasSystemFeature("android.hardware.type.watch")  -> "watch" ;
                       applicationContext.packageManager.hasSystemFeature("android.hardware.type.automotive")  -> "auto" ;
                       sdkVersion >= Build.VERSION_CODES.O && applicationContext.packageManager.hasSystemFeature("android.hardware.type.embedded")  -> "embedded" ; else -> ""
                }
            }
            else -> {
                val installerPackageName = applicationContext.packageManager.getInstallerPackageName(applicationContext.packageName)
                // A null installer name gives an empty value; a known one is passed through
                // safeValue.
                value = if (installerPackageName != null) FirebaseCommonRegistrar.safeValue(installerPackageName) else ""
            }
        }
        return VersionEntry(libraryName, value)
    }

    /**
     * Exactly one of success or error is sent to the reply. Success sends the account converted by
     * Converters; failure sends the task's exception converted for the Dart side.
     */
    override fun onComplete(linkCredentialTask: Task<Void>) { val self = owner as AuthReply ; val account = argument as AuthOutcome

        if (linkCredentialTask.isSuccessful) {
            self.success(Converters.toResult(account))
            return
        }
        self.error(AuthErrors.toDart(linkCredentialTask.exception))
    }

}
