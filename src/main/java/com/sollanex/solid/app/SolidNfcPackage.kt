/*
 * Registers SolidNfcModule with the React host, so JavaScript finds it as "SolidNfc".
 */
package com.sollanex.solid.app

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class SolidNfcPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(SolidNfcModule(reactContext))
}
