/*
 * Stand-in for React Native's WritableMap: the object a module hands to JavaScript.
 */
package com.facebook.react.bridge

class WritableMap {
  private val values = HashMap<String, Any?>()

  fun putBoolean(key: String, value: Boolean) {
    values[key] = value
  }

  fun getBoolean(key: String): Boolean = values[key] as Boolean

  override fun toString(): String = values.toString()
}
