/*
 * Runs under Robolectric, which supplies the camera service and the clock, and drives
 * CallbackAdapter and DispatchRunnable by kind. Each test checks one kind's effect on the plain
 * state classes. An inline executor is used wherever the result must be ready when the call
 * returns.
 */
package app.callbacks

import android.hardware.camera2.CameraManager
import androidx.lifecycle.*
import camera2.*
import codec.CodecWorker
import core.*
import dualeffects.PairedSurfaceProcessor
import effects.*
import executors.SequentialRunner
import futures.*
import futureutil.ImmediateResult
import glutil.InputFormat
import imaging.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowCameraCharacteristics
import reader.ImageReaderWrapper
import java.util.concurrent.*
import java.util.concurrent.TimeUnit.SECONDS
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class CameraJobsTest {
    /**
     * Runs each task inline, so work started through it has finished when the starting call
     * returns.
     */
    private val direct = Executor { it.run() }

    /**
     * Starts renderer init through the adapter and waits at most 5 seconds. The thread check
     * proves that init ran on the processor's GL thread, not on the test's thread.
     */
    private fun initialised(processor: GlSurfaceProcessor, adapter: CallbackAdapter) {
        val completer = Completer<Any?>()
        adapter.startInit(completer)
        completer.future.get(5, SECONDS)
        assertNotSame(Thread.currentThread(), processor.renderer.glThread)
    }

    /**
     * Three surfaces are given. A one-item list comes back as a done result holding that list. An
     * empty list gives a result holding an IllegalArgumentException. A list with null at indexes 1
     * and 2 gives a ClosedSurfaceException for surfaces[1], the first null slot.
     */
    @Test fun applyGivesSurfacesOrFailsForEmptyOrClosed() {
        val surfaces = arrayListOf(ManagedSurface(), ManagedSurface(), ManagedSurface())
        val adapter = CallbackAdapter(0, SyncSessionBase(), surfaces)
        assertEquals(listOf("a"), (adapter.apply(listOf("a")) as ImmediateResult).get())
        assertTrue((adapter.apply(emptyList<Any>()) as ImmediateResult).value is IllegalArgumentException)
        assertSame(surfaces[1], ((adapter.apply(listOf("a", null, null)) as ImmediateResult).value as ClosedSurfaceException).surface)
    }

    /**
     * Kind 11 closes the deferred surface, cancels the holder's first open future and returns the
     * pending replacement.
     */
    @Test fun applyKind11ResetsSessionAndClosesDeferredSurface() {
        val holder = CaptureSessionHolder()
        val first = holder.openFuture() as CancellableFuture<*>
        val surface = DeferredSurface()
        val next = CallbackAdapter(11, holder, surface).apply(null) as CancellableFuture<*>
        assertTrue(surface.closed && first.isCancelled && !next.isDone)
    }

    /**
     * Without cameras, the completer must have failed by the time startInit returns, so every
     * retry up to the timeout runs within that call. After a camera with id 0 is added, a fresh
     * runtime records that one id.
     */
    @Test fun cameraRuntimeInitCompletesWithCameraAndTimesOutWithout() {
        val context = RuntimeEnvironment.getApplication()
        val failing = Completer<Any?>()
        CallbackAdapter(1, CameraRuntime(direct), context).startInit(failing)
        assertTrue(failing.future.isCompletedExceptionally)
        Shadows.shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val runtime = CameraRuntime(direct)
        CallbackAdapter(1, runtime, context).startInit(Completer())
        assertEquals(listOf("0"), runtime.cameraIds)
    }

    /**
     * Kind 3 puts an inner completer into the reference; completing it with a surface completes
     * the outer completer with the same value.
     */
    @Test fun surfaceRecreationCompleterIsHandedOut() {
        val reference = AtomicReference<Any?>()
        val completer = Completer<Any?>()
        CallbackAdapter(3, SurfaceRequestInfo(DynamicRange.SDR), reference).startInit(completer)
        @Suppress("UNCHECKED_CAST") (reference.get() as Completer<Any?>).set("surface")
        assertEquals("surface", completer.future.get())
    }

    /**
     * Both processor types init off the test thread. Kind 25 then releases the single one. The
     * failure action must already have run when runSafely returns, which happens when the stopped
     * GL executor rejects the task.
     */
    @Test fun glRendererInitRunsOnGlThreadAndFailureActionAfterRelease() {
        val single = GlSurfaceProcessor()
        val paired = PairedSurfaceProcessor()
        initialised(single, CallbackAdapter(single, RenderConfig()))
        initialised(paired, CallbackAdapter(paired, RenderConfig()))
        DispatchRunnable(single, 25).run()
        var failed = false
        single.runSafely({}, { failed = true })
        assertTrue(failed)
    }

    /**
     * Kind 0 on a FocusControl with an inline executor completes with the very action passed in.
     */
    @Test fun focusAndMeteringStartOnFocusExecutor() {
        val control = FocusControl(direct)
        val action = MeteringAction()
        val completer = Completer<Any?>()
        CallbackAdapter(0, control, action).startInit(completer)
        assertSame(action, completer.future.get())
    }

    /**
     * Each adapter forwards the reader it was built with, not the argument, so the first call
     * records queued and the second records wrapper.
     */
    @Test fun forwardStateSendsTheReader() {
        val seen = ArrayList<ImageSource>()
        val listener = object : ImageListener { override fun forwardState(state: ImageSource) { seen.add(state) } }
        val queued = QueuedImageReader()
        val wrapper = ImageReaderWrapper()
        CallbackAdapter(2, queued, listener).forwardState(wrapper)
        CallbackAdapter(0, wrapper, listener).forwardState(queued)
        assertEquals(listOf(queued, wrapper), seen)
    }

    /**
     * applyCaptureResult throws before init and, after init, from any thread other than the GL
     * thread.
     */
    @Test fun captureResultPicksInputFormatOnGlThreadOnly() {
        val processor = GlSurfaceProcessor()
        val hdr = CallbackAdapter(0, processor, SurfaceRequestInfo(DynamicRange.HDR))
        assertThrows(IllegalStateException::class.java) { hdr.applyCaptureResult(FrameInfo(true)) }
        initialised(processor, CallbackAdapter(processor, RenderConfig()))
        assertThrows(IllegalStateException::class.java) { hdr.applyCaptureResult(FrameInfo(true)) }
        // Runs the call on the GL thread and reads the chosen program there, so the thread check
        // passes.
        fun programOnGl(adapter: CallbackAdapter, yuv: Boolean): InputFormat? {
            val program = CompletableFuture<InputFormat?>()
            processor.runSafely({ adapter.applyCaptureResult(FrameInfo(yuv)); program.complete(processor.renderer.programInUse) }, {})
            return program.get(5, SECONDS)
        }
        // Only HDR with YUV requested selects the YUV program; HDR without YUV and SDR with YUV
        // both stay DEFAULT.
        assertEquals(InputFormat.YUV, programOnGl(hdr, true))
        assertEquals(InputFormat.DEFAULT, programOnGl(hdr, false))
        assertEquals(InputFormat.DEFAULT, programOnGl(CallbackAdapter(0, processor, SurfaceRequestInfo(DynamicRange.SDR)), true))
    }

    /**
     * Kind 0 completes the held future and clears the field that held its completer.
     */
    @Test fun pendingCompletionCompletesOnce() {
        val pending = PendingCompletion(Completer())
        val future = pending.completer!!.future
        DispatchRunnable(pending, 0).run()
        assertTrue(future.isDone && pending.completer == null)
    }

    /**
     * The runner posts into a deque instead of running, so each dispatch can be run by hand. The
     * first dispatch runs only task 1, and the rest finish the queue in order.
     */
    @Test fun sequentialRunnerRunsOneTaskADispatchInOrder() {
        val posted = ArrayDeque<Runnable>()
        val ran = ArrayList<Int>()
        val runner = SequentialRunner { posted.add(it) }
        runner.execute { ran.add(1) }
        runner.execute { ran.add(2) }
        posted.removeFirst().run()
        assertEquals(listOf(1), ran)
        while (posted.isNotEmpty()) posted.removeFirst().run()
        assertEquals(listOf(1, 2), ran)
    }

    /**
     * Kind 4 analyses the cached image and clears the cache.
     */
    @Test fun latestCachedImageIsAnalysed() {
        val analysed = ArrayList<Any>()
        val analyzer = LatestImageAnalyzer { analysed.add(it) }
        analyzer.cachedImage = "latest"
        DispatchRunnable(analyzer, 4).run()
        assertEquals(listOf<Any>("latest"), analysed)
        assertNull(analyzer.cachedImage)
    }

    /**
     * Kind 5 notifies the listener once, with the notifier itself.
     */
    @Test fun useCaseNotifiesItsUpdate() {
        val updated = ArrayList<UseCaseNotifier>()
        val notifier = UseCaseNotifier { updated.add(it) }
        DispatchRunnable(notifier, 5).run()
        assertEquals(listOf(notifier), updated)
    }

    /**
     * Kind 11 on a codec worker sets its end-of-stream flag.
     */
    @Test fun codecWorkerSignalsEndOfStream() {
        val worker = CodecWorker()
        DispatchRunnable(worker, 11).run()
        assertTrue(worker.endOfStream)
    }

    /**
     * States iterate as PENDING_OPEN, OPENING_WITH_ERROR, OPENED, so counts of 1, 1 and 0 mean the
     * retry opens the camera only in the first two states.
     */
    @Test fun reopenRetryActsOnlyWhilePendingOrFailedOpening() {
        val opens = CameraSessionState.values().map { state ->
            val session = CameraSession().apply { this.state = state }
            DispatchRunnable(ReopenTask(session), 12).run()
            session.openCount
        }
        assertEquals(listOf(1, 1, 0), opens)
    }

    /**
     * Kind 13 swaps in a new capture session holder only for an OPENED camera; other states keep
     * the same holder.
     */
    @Test fun captureSessionReopensOnlyWhenOpened() {
        for (state in CameraSessionState.values()) {
            val session = CameraSession().apply { this.state = state }
            val before = session.captureSession
            DispatchRunnable(SessionHolder(session), 13).run()
            assertEquals(state == CameraSessionState.OPENED, before !== session.captureSession)
        }
    }

    /**
     * Kind 14 cancels a CancellableFuture and kind 18 a scheduled future. The one-second delay
     * keeps the scheduled task pending when it is cancelled.
     */
    @Test fun futuresAreCancelled() {
        val future = Completer<Any?>().future
        DispatchRunnable(future, 14).run()
        val scheduled = Executors.newSingleThreadScheduledExecutor().schedule({}, 1, SECONDS)
        DispatchRunnable(scheduled, 18).run()
        assertTrue(future.isCancelled && scheduled.isCancelled)
    }

    /**
     * getNow returns the fallback while the future is pending, so a null result shows that kind 17
     * completed the future with null.
     */
    @Test fun completerCompletesWithNull() {
        val completer = Completer<Any?>()
        DispatchRunnable(completer, 17).run()
        assertNull(completer.future.getNow("pending"))
    }

    /**
     * Kind 24 closes the output outright rather than only requesting a close.
     */
    @Test fun outputIsClosed() {
        val output = ProcessorOutput()
        DispatchRunnable(output, 24).run()
        assertTrue(output.closed)
    }

    /**
     * Kind 25 releases a GlSurfaceProcessor and kind 28 a paired one. Release runs later on the GL
     * thread, so the test polls every 10 ms, for up to 5 seconds (5_000_000_000 nanoseconds),
     * until initialized turns false.
     */
    @Test fun processorsAreReleased() {
        for ((processor, kind) in listOf(GlSurfaceProcessor() to 25, PairedSurfaceProcessor() to 28)) {
            initialised(processor, CallbackAdapter(processor, RenderConfig()))
            DispatchRunnable(processor, kind).run()
            val deadline = System.nanoTime() + 5_000_000_000
            while (processor.renderer.initialized && System.nanoTime() < deadline) Thread.sleep(10)
            assertFalse(processor.renderer.initialized)
        }
    }

    /**
     * Kind 26 on an OutputsHolder and kind 29 on a SurfaceRegistry each ask every held output to
     * close, which sets closeRequested.
     */
    @Test fun everyOutputOfARegistryIsAskedToClose() {
        val first = ProcessorOutput()
        DispatchRunnable(OutputsHolder().apply { outputs = hashMapOf("a" to first) }, 26).run()
        val registry = SurfaceRegistry()
        registry.outputs!!["b"] = ProcessorOutput()
        DispatchRunnable(registry, 29).run()
        assertTrue(first.closeRequested && registry.outputs!!.values.single().closeRequested)
    }
}
