/*
 * Runs the shared React Native component "main" for the claim entry point, passing door=claim as
 * launch options, and keeps its content out of the recents screen through RecentsPrivacy.
 */
package com.sollanex.solid.app

import android.os.Bundle

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate

import expo.modules.ReactActivityDelegateWrapper

class ClaimActivity : ReactActivity() {
  override fun getMainComponentName(): String = "main"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    RecentsPrivacy.hide(this)
  }

  override fun onPause() {
    // The secure flag goes on before the superclass pause and comes off after the superclass
    // resume, so below API 33 it is set only while the activity is out of the foreground.
    RecentsPrivacy.leaving(this)
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
    RecentsPrivacy.back(this)
  }

  override fun createReactActivityDelegate(): ReactActivityDelegate {
    // The inner delegate enables Fabric according to
    // DefaultNewArchitectureEntryPoint.fabricEnabled.
    return ReactActivityDelegateWrapper(
          this,
          true,
          object : DefaultReactActivityDelegate(
              this,
              mainComponentName,
              DefaultNewArchitectureEntryPoint.fabricEnabled
          ){
            override fun getLaunchOptions(): Bundle? =
                Bundle().apply { putString("door", "claim") }
          })
  }
}
