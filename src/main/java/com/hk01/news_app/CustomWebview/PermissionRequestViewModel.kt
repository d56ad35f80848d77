/*
 * Holds the pending permission callback at activity scope so it outlives the fragment.
 */
package com.hk01.news_app.CustomWebview

import androidx.lifecycle.ViewModel

class PermissionRequestViewModel: ViewModel() {
    var callback: ((Boolean) -> Unit)? = null
}
