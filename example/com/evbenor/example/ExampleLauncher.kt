package com.evbenor.example

import android.Manifest
import android.content.Intent
import android.os.Looper
import com.evbenor.standin.MeetingServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.system.exitProcess

/**
 * Runs [MeetingActivity] under Robolectric against the stand-in meeting server, granting the
 * permissions as the user would. Not a test: `main` runs it and prints what the activity prints.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleLauncher {
    @Test
    fun run() {
        MeetingServer().start().use { server ->
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            val intent = Intent(RuntimeEnvironment.getApplication(), MeetingActivity::class.java)
                .putExtra("baseUrl", server.baseUrl)
            val activity = Robolectric.buildActivity(MeetingActivity::class.java, intent).setup().get()
            val deadline = System.currentTimeMillis() + 20_000
            while (!activity.isFinishing) {
                check(System.currentTimeMillis() < deadline) { "the example did not finish" }
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(ExampleLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            // Robolectric's and the socket libraries' threads would keep the process alive.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
