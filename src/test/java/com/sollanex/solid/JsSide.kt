/*
 * What the JavaScript side does in the tests: finds a native module by name in the host that
 * MainApplication builds, and keeps what a call's promise gets.
 */
package com.sollanex.solid

import android.view.ViewGroup

import com.facebook.react.ReactActivity
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.Promise
import com.sollanex.solid.app.MainApplication

import org.robolectric.RuntimeEnvironment

fun app(): MainApplication = RuntimeEnvironment.getApplication() as MainApplication

@Suppress("UNCHECKED_CAST")
fun <T> jsModule(name: String): T = app().reactHost.currentReactContext!!.getNativeModule(name) as T

/** The root view that an activity's React delegate put up. */
fun rootView(activity: ReactActivity): ReactRootView =
  activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ReactRootView

/** The initial props that a root view runs its component with. */
fun initialProps(root: ReactRootView): Map<String, String?> =
  root.appProperties!!.let { props -> props.keySet().associateWith { props.getString(it) } }

/** Calls a module method as JavaScript does, with a promise that keeps what it gets. */
fun call(js: (RecordingPromise) -> Unit): RecordingPromise = RecordingPromise().also(js)

class RecordingPromise : Promise {
  var value: Any? = null
  var rejected: String? = null

  override fun resolve(value: Any?) {
    this.value = value
  }

  override fun reject(code: String, message: String?) {
    rejected = code
  }

  override fun reject(code: String, throwable: Throwable?) {
    rejected = code
  }
}
