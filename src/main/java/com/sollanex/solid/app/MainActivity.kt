/*
 * Runs the shared "main" React Native component with launch options screen=onboarding and
 * door=main, hiding its content from recents the same way as the claim and sign-in activities.
 */
package com.sollanex.solid.app

import android.os.Bundle

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate

import expo.modules.ReactActivityDelegateWrapper

class MainActivity : ReactActivity() {
  override fun getMainComponentName(): String = "main"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // From API 33 this disables the recents screenshot once for the activity's life.
    RecentsPrivacy.hide(this)
  }

  override fun onPause() {
    RecentsPrivacy.leaving(this)
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
    RecentsPrivacy.back(this)
  }

  override fun createReactActivityDelegate(): ReactActivityDelegate {
    return ReactActivityDelegateWrapper(
          this,
          true,
          object : DefaultReactActivityDelegate(
              this,
              mainComponentName,
              DefaultNewArchitectureEntryPoint.fabricEnabled
          ){
            // These launch options reach the JS root as its initial props; this is the only entry
            // point that also names a starting screen.
            override fun getLaunchOptions(): Bundle? =
                Bundle().apply {
                  putString("screen", "onboarding")
                  putString("door", "main")
                }
          })
  }
}
