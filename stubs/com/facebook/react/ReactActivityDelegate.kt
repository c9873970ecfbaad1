/*
 * Stand-in for React Native's ReactActivityDelegate, which cannot run here: onCreate runs the
 * component on the application's ReactHost and shows its root view; onResume and onDestroy tell the
 * host which activity is current.
 */
package com.facebook.react

import android.app.Activity
import android.os.Bundle

open class ReactActivityDelegate(private val activity: Activity, val mainComponentName: String?) {
  private val host: ReactHost
    get() = (activity.application as ReactApplication).reactHost

  /** The component's initial props. */
  open fun getLaunchOptions(): Bundle? = null

  open fun onCreate(savedInstanceState: Bundle?) {
    activity.setContentView(host.startSurface(activity, mainComponentName, getLaunchOptions()))
  }

  open fun onResume() {
    host.onHostResume(activity)
  }

  open fun onPause() {}

  open fun onDestroy() {
    host.onHostDestroy(activity)
  }
}
