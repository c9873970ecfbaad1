/*
 * Stand-in for React Native's ReactApplicationContext: the application's context, the activity the
 * host has made current, and the native modules by which JavaScript finds a module by name.
 */
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

class ReactApplicationContext(context: Context) : ContextWrapper(context.applicationContext) {
  var currentActivity: Activity? = null
  internal var nativeModules: List<NativeModule> = emptyList()

  fun getNativeModule(name: String): NativeModule? = nativeModules.firstOrNull { it.getName() == name }
}
