/*
 * Stand-in for React Native's DefaultReactActivityDelegate; Fabric changes nothing here.
 */
package com.facebook.react.defaults

import android.app.Activity

import com.facebook.react.ReactActivityDelegate

open class DefaultReactActivityDelegate(
  activity: Activity,
  mainComponentName: String?,
  fabricEnabled: Boolean,
) : ReactActivityDelegate(activity, mainComponentName)
