/*
 * Sets up the app process: on create it fixes the React Native release level, loads React Native,
 * notifies Expo's lifecycle dispatcher and deletes a fixed set of preference files. The React host
 * is built lazily on first use from the autolinked packages plus the app's two native packages.
 */
package com.sollanex.solid.app

import android.app.Application
import android.content.res.Configuration

import com.sollanex.solid.bridge.SolidBridgePackage
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint

import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ExpoReactHostFactory

class MainApplication : Application(), ReactApplication {

  override val reactHost: ReactHost by lazy {
    val packages = PackageList(this).packages.also {
      it.add(SolidBridgePackage())
      it.add(SolidNfcPackage())
    }
    ExpoReactHostFactory.getDefaultReactHost(
      context = applicationContext,
      packageList = packages,
    )
  }

  override fun onCreate() {
    super.onCreate()
    DefaultNewArchitectureEntryPoint.releaseLevel = try {
      // "stable".uppercase() is "STABLE" and the fallback is STABLE too, so the level is always
      // STABLE.
      ReleaseLevel.valueOf("stable".uppercase())
    } catch (e: IllegalArgumentException) {
      ReleaseLevel.STABLE
    }
    ReactNativeApplicationEntryPoint.loadReactNative(this)
    ApplicationLifecycleDispatcher.onApplicationCreate(this)
    forgetKeyboard()
  }

  /**
   * Runs at every process start, so data in these preference files is dropped each time; each
   * delete has its own try, so one failure does not skip the rest.
   */
  private fun forgetKeyboard() {
    KEYBOARD_PREFS.forEach { name ->
      try {
        deleteSharedPreferences(name)
      } catch (_: Exception) {
      }
    }
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }

  private companion object {
    val KEYBOARD_PREFS = listOf(
      "solid_words",
      "solid_emoji",
      "solid_hints",
      "solid_rates",
      "solid_lock",
      "solid_pending",
    )
  }
}
