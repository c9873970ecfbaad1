/*
 * Stand-in for React Native's Arguments: makes the maps that modules hand to JavaScript.
 */
package com.facebook.react.bridge

object Arguments {
  fun createMap(): WritableMap = WritableMap()
}
