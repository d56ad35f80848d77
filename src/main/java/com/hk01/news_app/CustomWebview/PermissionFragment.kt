/*
 * Asks for a single runtime permission from a headless fragment and passes the granted flag to a
 * callback. The static request finds the fragment by tag or adds one, then runs the transaction at
 * once so the fragment is attached before it launches. The callback is kept in an activity-scoped
 * ViewModel, so it survives recreation of the fragment while the request is open.
 */
package com.hk01.news_app.CustomWebview

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

class PermissionFragment : Fragment() {

    companion object {
        fun request(activity: FragmentActivity, permission: String, callback: (Boolean) -> Unit) {
            val fragmentManager = activity.supportFragmentManager
            val fragment = fragmentManager.findFragmentByTag(TAG) as? PermissionFragment ?: run {
                PermissionFragment().also { fragment ->
                    fragmentManager
                        .beginTransaction()
                        .add(fragment, TAG)
                        .commitAllowingStateLoss()

                    fragmentManager.executePendingTransactions()
                }
            }

            fragment.request(permission, callback)
        }

        private const val TAG = "PermissionFragment"
    }

    private val requestPermission: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            // The callback is cleared before it is invoked, so each result fires it at most once.
            val callback = pendingCallback.callback
            pendingCallback.callback = null
            callback?.invoke(it)
        }

    fun request(permission: String, callback: (Boolean) -> Unit) {
        // A second request made before the first returns replaces the pending callback.
        pendingCallback.callback = callback
        requestPermission.launch(permission)
    }

    private val pendingCallback: PermissionRequestViewModel
        get() = requireActivity().let {
            ViewModelProvider(it).get(PermissionRequestViewModel::class.java)
        }
}
