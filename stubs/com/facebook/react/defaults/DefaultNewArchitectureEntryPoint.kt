/*
 * Stand-in for React Native's DefaultNewArchitectureEntryPoint: the release level the app sets and
 * whether Fabric is on.
 */
package com.facebook.react.defaults

import com.facebook.react.common.ReleaseLevel

object DefaultNewArchitectureEntryPoint {
  var releaseLevel: ReleaseLevel = ReleaseLevel.STABLE
  var fabricEnabled: Boolean = true
}
