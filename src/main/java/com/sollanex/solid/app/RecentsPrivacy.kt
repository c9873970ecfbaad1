/*
 * Keeps activity content out of the recents screen: from API 33 by disabling the recents
 * screenshot, below 33 by setting FLAG_SECURE only while the activity is paused.
 */
package com.sollanex.solid.app

import android.app.Activity
import android.os.Build
import android.view.WindowManager

object RecentsPrivacy {
  fun hide(activity: Activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      activity.setRecentsScreenshotEnabled(false)
    }
  }

  fun leaving(activity: Activity) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
      activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
  }

  fun back(activity: Activity) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
      activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
  }
}
