/*
 * Stand-in for Expo's ReactActivityDelegateWrapper: no Expo modules hook the lifecycle here, so
 * every call goes to the delegate it wraps.
 */
package expo.modules

import android.app.Activity
import android.os.Bundle

import com.facebook.react.ReactActivityDelegate

class ReactActivityDelegateWrapper(
  activity: Activity,
  isNewArchitectureEnabled: Boolean,
  private val delegate: ReactActivityDelegate,
) : ReactActivityDelegate(activity, delegate.mainComponentName) {
  override fun getLaunchOptions(): Bundle? = delegate.getLaunchOptions()

  override fun onCreate(savedInstanceState: Bundle?) = delegate.onCreate(savedInstanceState)

  override fun onResume() = delegate.onResume()

  override fun onPause() = delegate.onPause()

  override fun onDestroy() = delegate.onDestroy()
}
