/*
 * Implements the platform utilities on Android for one Activity: the clock, random UUIDs, posting
 * work to the main or IO dispatcher, holding the Application context, uploading a local file with
 * an HTTP PUT, and getting camera, microphone and, below Android 13, storage permissions. The
 * permission flow checks the current grants, asks the Activity for the list, then polls every
 * second on a ten-second CountDownTimer until all are granted or the user has answered. The
 * polling reads the Application context back through the provider, so setAndroidApplicationContext
 * must have run before askPermissions.
 */
package com.evbenor.core.platform

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import android.os.CountDownTimer
import android.util.Log
import com.evbenor.core.controllers.IControllerContainer
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal class DyteAndroidPlatform(
    private val activity: Activity,
    private val utilsProvider: IDytePlatformUtilsProvider
) : IDytePlatformUtils {
    /**
     * Set only by setAndroidApplicationContext; reading androidApplicationContext before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var application: Application

    override fun getCurrentTime(): Long {
        return System.currentTimeMillis()
    }

    override fun getUuid(): String {
        return UUID.randomUUID().toString()
    }

    override fun runOnMainThread(block: () -> Unit) {
        // Returns at once; the block runs later on GlobalScope, so it is not tied to the
        // Activity's lifetime.
        GlobalScope.launch(Dispatchers.Main) {
            block()
        }
    }

    override fun runOnIoThread(block: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            block()
        }
    }

    override fun setAndroidApplicationContext(ctx: Any) {
        // Any value that is not an Application fails here with ClassCastException.
        this.application = ctx as Application
    }

    override val androidApplicationContext: Any
        get() {
            return this.application
        }

    override fun uploadFile(
        presignedUrl: String,
        fileUri: String?,
        controllerContainer: IControllerContainer
    ) {
        // Blocks the calling thread until the PUT completes, including the main thread if it is
        // called there.
        runBlocking {
            // A null fileUri throws IllegalArgumentException before any request is sent; the value
            // is used as a file system path, and the whole file is read into memory as the request
            // body.
            val file = File(requireNotNull(fileUri))

            controllerContainer.apiClient.getClient().put(presignedUrl) {
                setBody(file.readBytes())
            }
        }
    }

    override fun printThread(desc: String?) {
        Log.v("DyteClient", "current thread ${Thread.currentThread().name} for ${desc}")
    }

    @SuppressLint("NewApi")
    override fun askPermissions(
        onPermissionGranted: () -> Unit,
        onAskingDenied: (deniedPermissions: List<String>) -> Unit
    ) {
        // runtime permissions only exist from API 23 on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onPermissionGranted()
            return
        }

        // Android 13 and later never grant the legacy storage permission, so it is asked for only
        // before them.
        val permissions = listOfNotNull(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE.takeIf { Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU }
        )

        val permissionsNotGranted = arrayListOf<String>()

        permissions.forEach {
            // A single missing permission is enough to send the whole list to the request below.
            if (activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED) {
                permissionsNotGranted.add(it)
            }
        }

        if (permissionsNotGranted.isEmpty()) {
            // we have all permissions
            onPermissionGranted()
            return
        }

        // ask for all permissions, then wait for the user's answer
        activity.requestPermissions(permissions.toTypedArray(), 111)
        // The request returns at once, so the outcome is found by polling the grants rather than
        // here; the full list was requested, including permissions that were already granted.
        pollForPermissions(onPermissionGranted, onAskingDenied)
    }

    @SuppressLint("NewApi")
    private fun pollForPermissions(
        onPermissionGranted: () -> Unit,
        onAskingDenied: (deniedPermissions: List<String>) -> Unit
    ) {
        // Grants are checked on the Application context taken from the provider's platform utils,
        // which for DyteAndroidPlatformProvider is this same instance.
        val ctx =
            utilsProvider.platformUtils.androidApplicationContext as Application
        // Each round lasts ten seconds and is checked once a second, which gives about ten ticks
        // per round.
        val durationInMS: Long = 1000 * 10
        val checkPermissionsInMS: Long = 1000
        // Must match the list requested in askPermissions, or the timer could wait on a permission
        // that was never asked for.
        val permissions = listOfNotNull(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE.takeIf { Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU }
        )

        object : CountDownTimer(durationInMS, checkPermissionsInMS) {
            override fun onTick(millisUntilFinished: Long) {
                println("checking at $millisUntilFinished")
                val permissionsNotGranted = arrayListOf<String>()

                permissions.forEach {
                    if (ctx.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED) {
                        permissionsNotGranted.add(it)
                    }
                }

                if (permissionsNotGranted.isEmpty()) {
                    // we have all permissions
                    println("we've got all at $millisUntilFinished")
                    onPermissionGranted()
                    // Cancelling also suppresses onFinish, so onPermissionGranted is called once
                    // and polling stops.
                    this.cancel()
                }
            }

            // Last check once the ten seconds run out. Unless the dialog is still open, exactly one
            // of the two callbacks runs here.
            override fun onFinish() {
                println("timer at finish")
                val permissionsNotGranted = arrayListOf<String>()

                permissions.forEach {
                    if (ctx.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED) {
                        permissionsNotGranted.add(it)
                    }
                }

                // For example, if the user grants everything after 15 s, then at 10 s the window
                // is still unfocused, start() begins a new round, and a tick near 16 s sees all
                // permissions granted.
                if (permissionsNotGranted.isEmpty()) {
                    // we have all permissions
                    println("we've got all at the end")
                    onPermissionGranted()
                } else if (!activity.hasWindowFocus()) {
                    // The permission dialog still holds the window, so the user has not answered
                    // yet: wait another round.
                    start()
                } else {
                    // Only the permissions still missing are passed on, not the whole requested
                    // list.
                    onAskingDenied(permissionsNotGranted)
                }
            }
        }.start()
    }
}
