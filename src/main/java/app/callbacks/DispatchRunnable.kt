/*
 * Lets one Runnable class carry many small posted jobs: target is cast to the type each kind
 * expects, and run performs that single job. Most kinds just call one method on the target. Others
 * hold the logic inline, such as draining a sequential queue, sending process-wide pause and stop
 * events, replaying a cached analysis image, attaching listeners to labelled views and loading an
 * emoji font. Kind 1 reposts itself so a queue drains one task per run. A target of the wrong type
 * fails with ClassCastException when run.
 */
package app.callbacks

import activity.ActivityCallbackHolder
import activity.DialogBackHandler
import android.graphics.Typeface
import android.os.Trace
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OutputsHolder
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.SessionHolder
import camera2.CameraSessionState
import camera2.ReopenTask
import channels.ChannelTask
import codec.CodecWorker
import com.google.android.gms.tasks.TaskCompletionSource
import core.EmojiMetadataHolder
import core.LatestImageAnalyzer
import core.UseCaseNotifier
import crashshield.CrashShield
import dualeffects.PairedSurfaceProcessor
import effects.GlSurfaceProcessor
import effects.OutputCloseable
import emoji.FontRequestWorker
import engine.EngineLoader
import executors.SequentialRunner
import files.FileMapper
import fragment.HostFragment
import futures.CancellableFuture
import futures.Completer
import hooks.LoadCallback
import imaging.SurfaceRegistry
import io.flutter.plugin.platform.m_2
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import metadata.FontSupport
import privacy.SensitiveData
import sdkinternal.DialogCloser
import sdkinternal.Payloads
import sdkinternal.ResultRelay
import startup.FontPrefetchTask
import suggested.ViewListenerAttacher
import suggested.ViewScanner
import suggested.ViewWatcher
import typeface.FontCompat
import util.TraceLabel
import java.util.concurrent.ScheduledFuture

/**
 * target is what the job acts on and kind chooses the job. Any kind outside 0 to 28 closes the
 * outputs of a SurfaceRegistry.
 */
class DispatchRunnable(val target: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            // Completes the stored completer with null and clears it, so a second run finds null
            // and does nothing.
            0 -> {
                val pending = target as PendingCompletion
                val completer = pending.completer
                if (completer != null) {
                    completer.set(null)
                    pending.completer = null
                }
            }
            1 -> {
                val runner = target as SequentialRunner
                val executor = runner.executor
                val queue = runner.queue
                val running = runner.running
                // only one queued task runs at a time; the next one is scheduled afterwards
                if (running.compareAndSet(false, true)) {
                    try {
                        val runnable = queue.poll()
                        if (runnable != null) {
                            runnable.run()
                        }
                    } finally {
                        // running is cleared before the queue is checked, and a fresh runnable is
                        // posted while tasks remain, so the queue keeps draining even when a task
                        // throws. A run whose compareAndSet fails can do nothing, because the
                        // active pass reposts when it finishes.
                        running.set(false)
                        if (!queue.isEmpty()) {
                            executor.execute(DispatchRunnable(runner, 1))
                        }
                    }
                }
            }
            2 -> {
                // Example: with resumedCount 0 and startedCount 1, only ON_PAUSE is sent. A later
                // run with startedCount 0 then sends ON_STOP, because pauseSent stayed true.
                val owner = target as ProcessLifecycleOwner
                val registry = owner.registry
                // ON_PAUSE is sent only when no activity is resumed, and it sets pauseSent.
                if (owner.resumedCount == 0) {
                    owner.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                // ON_STOP needs pauseSent, so it is never sent unless an ON_PAUSE was sent in this run or
                // an earlier one.
                if (owner.startedCount == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.stopSent = true
                }
            }
            3 -> {
                val task = target as Runnable
                // The priority change applies to whichever thread executes this runnable, and it
                // is not restored after task.run().
                android.os.Process.setThreadPriority(-3)
                task.run()
            }
            4 -> {
                val analyzer = target as LatestImageAnalyzer
                // Under the analyzer's lock, postedImage is cleared and any cached image is taken
                // and analyzed. The cache field is emptied before analyze is called.
                synchronized(analyzer.lock) {
                    analyzer.postedImage = null
                    val cached = analyzer.cachedImage
                    if (cached != null) {
                        analyzer.cachedImage = null
                        analyzer.analyze(cached)
                    }
                }
            }
            5 -> { (target as UseCaseNotifier).notifyUpdate() }
            6 -> { ((target as FontPrefetchTask).loader as EngineLoader).jni.prefetchDefaultFontManager() }
            7 -> {
                val holder = target as ActivityCallbackHolder
                val pending = holder.pendingRunnable
                if (pending != null) {
                    // pendingRunnable is cleared only after it returns, so a throwing runnable
                    // stays stored.
                    pending.run()
                    holder.pendingRunnable = null
                }
            }
            8 -> { DialogBackHandler.handleBack(target as DialogBackHandler) }
            9 -> { }
            10 -> { }
            11 -> { (target as CodecWorker).signalEnd() }
            12 -> {
                val task = target as ReopenTask
                // Opens only a session that is still waiting to open or that hit an error while
                // opening; any other state makes this a no-op.
                if (task.session.state == CameraSessionState.PENDING_OPEN || task.session.state == CameraSessionState.OPENING_WITH_ERROR) {
                    task.session.tryOpen(false)
                }
            }
            13 -> {
                val holder = target as SessionHolder
                // Only a session that is currently opened is reopened.
                if (holder.session.state == CameraSessionState.OPENED) {
                    holder.session.reopenSession()
                }
            }
            14 -> { (target as CancellableFuture<*>).cancel(true) }
            15 -> { loadEmojiTypeface() }
            16 -> { (target as m_2).c(false) }
            17 -> { (target as Completer<Any?>).set(null) }
            18 -> { (target as ScheduledFuture<*>).cancel(true) }
            19 -> {
                val fragment = target as HostFragment
                val owner = fragment.viewStateOwner
                val savedState = fragment.savedState
                // The saved state is handed to the owner's registry controller, and the fragment's
                // copy is then cleared.
                owner.registryController.restore(savedState)
                fragment.savedState = null
            }
            20 -> {
                // Skipped entirely while CrashShield flags ViewWatcher. Otherwise it scans the
                // clickable views under the activity's root view, and nothing happens when either
                // the root view or the activity is missing.
                val watcher = target as ViewWatcher
                if (!CrashShield.isObjectCrashing(ViewWatcher::class.java)) {
                    try {
                        val activityReference = watcher.activityReference
                        val rootView = LoadCallback.findRootView(activityReference.get())
                        val activity = activityReference.get()
                        if (rootView != null && activity != null) {
                            val clickableViews = ViewScanner.clickableViews(rootView)
                            val size = clickableViews.size
                            var index = 0
                            while (index < size) {
                                val view = clickableViews[index]
                                index++
                                if (SensitiveData.isSensitive(view)) {
                                    continue
                                }
                                val text = ViewScanner.textOf(view)
                                // only views with a non-empty label of at most 300 characters get a listener
                                if (text.length > 0 && text.length <= 300) {
                                    val localClassName = activity.localClassName
                                    ViewListenerAttacher.attach(view, rootView, localClassName)
                                }
                            }
                        }
                    } catch (e: Exception) {
                    } catch (e: Throwable) {
                        CrashShield.handleThrowable(e, ViewWatcher::class.java)
                    }
                }
            }
            21 -> { DialogCloser.dismiss(target as DialogCloser) }
            22 -> {
                val relay = target as ResultRelay
                // The payload is wrapped before it is posted to the receiver.
                relay.receiver.post(Payloads.wrap(relay.payload))
            }
            23 -> { FlutterFirebasePluginRegistry.reinitializePlugins(target as TaskCompletionSource<*>) }
            24 -> { (target as OutputCloseable).close() }
            25 -> {
                val processor = target as GlSurfaceProcessor
                // released is set before releaseIfReady, so that check already sees the processor
                // as released; kind 28 does the same for the paired processor.
                processor.released = true
                processor.releaseIfReady()
            }
            26 -> {
                val outputs = (target as OutputsHolder).outputs
                if (outputs != null) {
                    // Asks each output to close. A null map means there is nothing to close.
                    for (output in outputs.values) {
                        output.requestClose()
                    }
                }
            }
            27 -> { (target as ChannelTask).dispatch() }
            28 -> {
                val processor = target as PairedSurfaceProcessor
                processor.released = true
                processor.releaseIfReady()
            }
            else -> {
                val outputs = (target as SurfaceRegistry).outputs
                if (outputs != null) {
                    for (output in outputs.values) {
                        output.requestClose()
                    }
                }
            }
        }
    }

    /**
     * Fetches the font and builds the typeface and the emoji metadata inside balanced trace
     * sections. The result or failure goes to the callback under the worker's lock. When no
     * callback is registered at the start, it returns without fetching or cleaning up.
     */
    private fun loadEmojiTypeface() {
        val worker = target as FontRequestWorker
        // return early if nobody waits for the result any more
        synchronized(worker.lock) {
            if (worker.callback == null) {
                return
            }
        }
        try {
            val fontInfo = worker.fetchFont()
            val resultCode = fontInfo.resultCode
            if (resultCode == 2) {
                synchronized(worker.lock) { }
            }
            // Any non-zero result code throws here, and the outer catch reports it through
            // onFailed.
            if (resultCode != 0) {
                throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
            }
            val metadataRepo: EmojiMetadataHolder
            try {
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val context = worker.context
                val fonts = arrayOf(fontInfo)
                // Each beginSection is closed by its own finally, so the trace sections stay
                // balanced even when typeface creation or metadata reading throws.
                Trace.beginSection(TraceLabel.truncate("TypefaceCompat.createFromFontInfo"))
                val typeface: Typeface?
                try {
                    typeface = FontCompat.impl.createFromFontInfo(context, fonts, 0)
                } finally {
                    Trace.endSection()
                }
                // The font file is memory-mapped from its uri. A null buffer or a null typeface
                // aborts with "Unable to open file."
                val buffer = FileMapper.mmap(worker.context, fontInfo.uri)
                if (buffer == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }
                Trace.beginSection("EmojiCompat.MetadataRepo.create")
                try {
                    metadataRepo = EmojiMetadataHolder(typeface, FontSupport.readMetadata(buffer))
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }
            synchronized(worker.lock) {
                // The callback is read again under the lock, so a callback cleared while the font
                // loaded receives nothing.
                worker.callback?.onLoaded(metadataRepo)
            }
            // cleanUp runs outside the lock on both the success path and the failure path.
            worker.cleanUp()
        } catch (throwable: Throwable) {
            synchronized(worker.lock) {
                worker.callback?.onFailed(throwable)
            }
            worker.cleanUp()
        }
    }
}
