/*
 * Robolectric tests that check what CallbackAdapter methods and DispatchRunnable jobs do to
 * Flutter, Firebase auth and emoji-font objects. Each test builds its own targets. It either hands
 * one to a CallbackAdapter and calls one method, or wraps it in a DispatchRunnable with a job
 * number and calls run. It then inspects the state the target recorded. run is called directly, so
 * every job finishes on the test thread before the asserts. The device-info test changes the
 * application's package manager and the static Build.VERSION.SDK_INT, and it resets the latter in
 * a finally block.
 */
package app.callbacks

import android.content.Context
import android.os.Build
import auth.AuthOutcome
import channels.ChannelTask
import com.google.android.gms.tasks.TaskCompletionSource
import container.ComponentLookup
import core.EmojiMetadataHolder
import emoji.FontRequestWorker
import engine.EngineLoader
import hooks.LoadCallback
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugin.editing.DeviceInfoProvider
import io.flutter.plugin.platform.m_2
import io.flutter.plugins.firebase.auth.AuthReply
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import startup.FontPrefetchTask
import versions.VersionEntry
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class FlutterJobsTest {
    /**
     * JUnit makes a new test instance per test, so this is always the application of the running
     * test.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** An OpenType font whose only table is "meta" (or another tag), with an "Emji" entry. */
    private fun font(tableTag: String): File {
        val data = "emoji-metadata".toByteArray()
        // The offset table takes 12 bytes: sfnt version 0x10000, one table, and zeros for the
        // three search fields. The allocation of 56 bytes plus the payload covers it, plus a
        // 16-byte table record and a 28-byte meta header ahead of the payload, so 70 bytes for the
        // 14-byte payload.
        val font = ByteBuffer.allocate(56 + data.size).putInt(0x10000).putShort(1).putShort(0).putShort(0).putShort(0)
        // The table record holds the tag, a zero checksum, offset 28 (right after the 12 + 16
        // bytes) and length 28 plus the payload, because the table is its header followed by the
        // data.
        font.put(tableTag.toByteArray()).putInt(0).putInt(28).putInt(28 + data.size)
        // The meta table holds version 1, flags 0, a reserved zero and one data map. The map is
        // the Emji tag, offset 28 from the table start and the payload length, which puts the
        // payload at file offset 56.
        font.putInt(1).putInt(0).putInt(0).putInt(1).put("Emji".toByteArray()).putInt(28).putInt(data.size).put(data)
        return File.createTempFile("emoji", ".ttf").apply { writeBytes(font.array()) }
    }

    @Test fun deviceInfoGivesVersionEntries() {
        // The lookup gives the adapter the application as its Context.
        val lookup = ComponentLookup(mapOf(Context::class.java to app))
        // Each call builds a fresh adapter, named lib, for one provider kind, and returns what
        // buildDeviceInfo gives.
        fun entry(kind: Int) = CallbackAdapter(0, "lib", DeviceInfoProvider(kind)).buildDeviceInfo(lookup)
        // This is set before any entry is read, so kind 11 reports 21.
        app.applicationInfo.minSdkVersion = 21
        assertEquals(VersionEntry("lib", "34"), entry(10))
        // With no form feature and no installer set, kinds 12 and 13 give empty values.
        assertEquals(listOf("21", "", ""), listOf(11, 12, 13).map { (entry(it) as VersionEntry).value })
        val forms = listOf("embedded" to "embedded", "automotive" to "auto", "watch" to "watch", "television" to "tv")
        // Features are only added, never cleared, so this asserts a priority: with embedded and
        // automotive both set the value is auto, and television outranks all three.
        for ((feature, form) in forms) {
            shadowOf(app.packageManager).setSystemFeature("android.hardware.type.$feature", true)
            assertEquals(form, (entry(12) as VersionEntry).value)
        }
        // Slash and spaces both come back as underscores, so store/app one becomes store_app_one.
        app.packageManager.setInstallerPackageName(app.packageName, "store/app one")
        assertEquals("store_app_one", (entry(13) as VersionEntry).value)
        // At SDK_INT 23, kind 11 gives an empty value even though minSdkVersion is 21. The finally
        // block sets the static field to 35 because it outlives this test.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 23)
        try { assertEquals("", (entry(11) as VersionEntry).value) }
        finally { ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35) }
    }

    @Test fun linkedAccountOrErrorGoesToFlutter() {
        val reply = AuthReply()
        // A successful task makes the adapter reply with the outcome's uid and provider id as a
        // map.
        CallbackAdapter(0, reply, AuthOutcome("u1", "password")).onComplete(TaskCompletionSource<Void>().apply { setResult(null) }.task)
        assertEquals(mapOf("uid" to "u1", "providerId" to "password"), reply.result)
        val failed = TaskCompletionSource<Void>().apply { setException(IllegalStateException("expired")) }
        // The same reply is reused, so only its error is checked, and the failed task's message
        // reaches that error map.
        CallbackAdapter(0, reply, AuthOutcome("u1", null)).onComplete(failed.task)
        assertEquals("expired", (reply.error as Map<*, *>)["message"])
    }

    @Test fun engineFontManagerIsPrefetched() {
        val jni = FlutterJNI()
        DispatchRunnable(FontPrefetchTask(EngineLoader(jni)), 6).run()
        assertTrue(jni.fontManagerPrefetched)
    }

    @Test fun emojiFontLoadsIntoMetadataOrFailureIsReported() {
        val loaded = ArrayList<EmojiMetadataHolder>()
        val failures = ArrayList<Throwable>()
        val callback = object : LoadCallback {
            override fun onLoaded(metadata: EmojiMetadataHolder) { loaded.add(metadata) }
            override fun onFailed(throwable: Throwable) { failures.add(throwable) }
        }
        // Order matters for the asserts below: the font without a meta table fails first and the
        // missing file second.
        for (file in listOf(font("meta"), font("name"), File("missing.ttf"))) {
            val worker = FontRequestWorker(app, file, callback)
            DispatchRunnable(worker, 15).run()
            // Every worker drops its callback after it reports, whether it loaded or failed.
            assertNull(worker.callback)
        }
        // Only the meta-tagged font loads, and its metadata is exactly the 14 payload bytes found
        // through the Emji map.
        assertEquals("emoji-metadata", Charsets.US_ASCII.decode(loaded.single().metadata).toString())
        assertTrue(failures[0] is IOException)
        assertEquals("fetchFonts result is not OK. (1)", failures[1].message)
    }

    @Test fun platformCallIsMade() {
        val platform = m_2()
        DispatchRunnable(platform, 16).run()
        // The flag starts null, so false means job 16 made the c call with false.
        assertEquals(false, platform.flag)
    }

    @Test fun pluginRegistryCompletesTaskSource() {
        val source = TaskCompletionSource<Void>()
        DispatchRunnable(source, 23).run()
        // isSuccessful needs completion without an exception, so this fails if job 23 leaves the
        // source open or sets an exception.
        assertTrue(source.task.isSuccessful)
    }

    @Test fun channelTaskIsDispatched() {
        val received = ArrayList<Any?>()
        DispatchRunnable(ChannelTask("ping") { received.add(it) }, 27).run()
        // The listener gets the task's value exactly once.
        assertEquals(listOf<Any?>("ping"), received)
    }
}
