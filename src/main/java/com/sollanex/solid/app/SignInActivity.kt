/*
 * Runs the shared "main" React Native component with door=signin as launch options, so the JS side
 * can tell this entry point from the claim and main ones, and applies RecentsPrivacy at create,
 * pause and resume.
 */
package com.sollanex.solid.app

import android.os.Bundle

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate

import expo.modules.ReactActivityDelegateWrapper

class SignInActivity : ReactActivity() {
  override fun getMainComponentName(): String = "main"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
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
            override fun getLaunchOptions(): Bundle? =
                Bundle().apply { putString("door", "signin") }
          })
  }
}
