/*
 * Stand-in for React Native's ReactContextBaseJavaModule: a named module with constants that
 * JavaScript reads once per load. The modules keep their own context.
 */
package com.facebook.react.bridge

abstract class ReactContextBaseJavaModule(context: ReactApplicationContext) : NativeModule {
  open fun getConstants(): Map<String, Any>? = null
}
