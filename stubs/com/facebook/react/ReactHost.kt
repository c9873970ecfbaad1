/*
 * Stand-in for React Native's ReactHost, which needs a JavaScript engine that cannot run here. The
 * first activity starts it; starting makes a ReactApplicationContext and the native modules of every
 * package, as loading the bundle would. reload drops that context and starts a fresh one, keeping
 * the current activity.
 */
package com.facebook.react

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.facebook.react.bridge.ReactApplicationContext

class ReactHost(private val context: Context, private val packages: List<ReactPackage>) {
  private var activity: Activity? = null

  /** The running context; null until the first activity starts the host. */
  var currentReactContext: ReactApplicationContext? = null
    private set

  /** Starts the host if needed and runs [moduleName] with [initialProps] in a new root view. */
  fun startSurface(activity: Activity, moduleName: String?, initialProps: Bundle?): ReactRootView {
    onHostResume(activity)
    if (currentReactContext == null) start()
    return ReactRootView(activity, moduleName, initialProps)
  }

  fun onHostResume(activity: Activity) {
    this.activity = activity
    currentReactContext?.currentActivity = activity
  }

  fun onHostDestroy(activity: Activity) {
    if (this.activity !== activity) return
    this.activity = null
    currentReactContext?.currentActivity = null
  }

  fun reload(reason: String) {
    start()
  }

  private fun start() {
    val reactContext = ReactApplicationContext(context)
    reactContext.currentActivity = activity
    reactContext.nativeModules = packages.flatMap { it.createNativeModules(reactContext) }
    currentReactContext = reactContext
  }
}
