/*
 * Ties a Play Core in-app update check to an activity lifecycle: it must be added as a lifecycle
 * observer so that ON_CREATE, ON_RESUME and ON_DESTROY reach onStateChanged. On create it builds
 * the AppUpdateManager and, for updateType 1 or 2, starts startFlexibleFlow or startImmediateFlow
 * once the availability and allowed-type checks pass. The flexible path registers
 * installStateListener, which completes the update when install status reaches 11. On resume the
 * status is checked again, and on destroy the listener is removed.
 */
package com.solsavo.scm_mobile.update

import android.app.Activity
import android.content.IntentSender

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import app.util.AppLog

import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener

class InAppUpdate(private val activity: Activity, updateType: Int) : LifecycleEventObserver {
    /**
     * Stays null until ON_CREATE; onResumeCheck does nothing while it is null, and the ?. calls
     * are skipped.
     */
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * Assigned only in checkForUpdate, so unregistering before ON_CREATE throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var installStateListener: InstallStateUpdatedListener
    /**
     * Only 1 and 2 start a flow; any other value creates the manager but adds no success listener.
     */
    val updateType: Int

    private fun checkForUpdate() {
        AppLog.error("InAppUpdate", "on-Create")
        appUpdateManager = AppUpdateManagerFactory.create(activity)
        val appUpdateInfoTask : Task<AppUpdateInfo> = appUpdateManager?.appUpdateInfo as Task<AppUpdateInfo>
        installStateListener = InstallStateUpdatedListener { state: InstallState ->
            if (state.installStatus() == 11) {
                completeFlexibleUpdate()
            }
        }
        if (updateType == 1) {
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == 2) {
                    AppLog.error("InAppUpdate", "Update Available ")
                    if (appUpdateInfo.isUpdateTypeAllowed(0)) {
                        AppLog.error("InAppUpdate", "Update Available Flexiable")
                        // Registered before the flow starts so that status changes during the
                        // download reach the listener.
                        appUpdateManager?.registerListener(installStateListener)
                        startFlexibleFlow(appUpdateInfo)
                    }
                }
            }
        } else if (updateType == 2) {
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == 2) {
                    AppLog.error("InAppUpdate", "Update Available")
                    if (appUpdateInfo.isUpdateTypeAllowed(1)) {
                        AppLog.error("InAppUpdate", "Update Available for Immidiate")
                        startImmediateFlow(appUpdateInfo)
                    }
                }
            }
        }
    }

    private fun onResumeCheck() {
        AppLog.error("InAppUpdate", "on-Resume ")
        if (appUpdateManager != null) {
            val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo
            appUpdateInfoTask?.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
                if (appUpdateInfo.installStatus() == 11) {
                    AppLog.error("InAppUpdate", "Flixable update downloaded")
                    completeFlexibleUpdate()
                }
                // Only updateType 2 restarts a flow here, reusing request code 530 from the first
                // start.
                if (updateType == 2 && appUpdateInfo.updateAvailability() == 3) {
                    AppLog.error("InAppUpdate", "Update Available for Immidiate tiggered")
                    startImmediateFlow(appUpdateInfo)
                }
            }
        }
    }

    private fun completeFlexibleUpdate() {
        appUpdateManager?.completeUpdate()
        // Unregistering after completeUpdate stops any further status callbacks.
        unregisterInstallListener()
    }

    private fun startFlexibleFlow(appUpdateInfo: AppUpdateInfo) {
        try {
            appUpdateManager?.startUpdateFlowForResult(
                appUpdateInfo,
                0,
                activity,
                530
            )
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
            // If the flow cannot start, the listener registered just before it is removed again.
            unregisterInstallListener()
        }
    }

    private fun startImmediateFlow(appUpdateInfo: AppUpdateInfo) {
        try {
            appUpdateManager!!.startUpdateFlowForResult(
                appUpdateInfo,
                1,
                activity,
                530
            )
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }
    }

    private fun unregisterInstallListener() {
        appUpdateManager?.unregisterListener(installStateListener)
    }

    companion object {
    }

    init {
        this.updateType = updateType
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> checkForUpdate()
            Lifecycle.Event.ON_RESUME -> onResumeCheck()
            // Removes the listener so the manager no longer calls back into this observer after
            // the activity ends.
            Lifecycle.Event.ON_DESTROY -> unregisterInstallListener()
            else -> {}
        }
    }
}
