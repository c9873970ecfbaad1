/*
 * Registers SolidBridgeModule with the React host, so JavaScript finds it as "SolidBridge".
 */
package com.sollanex.solid.bridge

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class SolidBridgePackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(SolidBridgeModule(reactContext))
}
