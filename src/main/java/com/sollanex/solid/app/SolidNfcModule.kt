/*
 * Exposes NFC bill sharing to JavaScript as the SolidNfc module. ready reports device capability,
 * offer stages a bill in BillTag and makes BillApduService the preferred service for the current
 * activity, and stop drops both. After stop or a failed offer, BillApduService answers the
 * application select with file-not-found.
 */
package com.sollanex.solid.app

import android.content.ComponentName
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.nfc.cardemulation.CardEmulation

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class SolidNfcModule(
    private val reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "SolidNfc"

    // supported = the device has host-card emulation and an NFC adapter; enabled = NFC is switched on.
    @ReactMethod
    fun ready(promise: Promise) {
        // Failures reject with E_NFC_STATE; enabled is false whenever there is no adapter.
        try {
            val pm = reactContext.packageManager
            val adapter = NfcAdapter.getDefaultAdapter(reactContext)
            val supported = pm.hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION) && adapter != null
            val map = Arguments.createMap().apply {
                putBoolean("supported", supported)
                putBoolean("enabled", adapter != null && adapter.isEnabled)
            }
            promise.resolve(map)
        } catch (e: Exception) {
            promise.reject("E_NFC_STATE", e)
        }
    }

    // Stage the bill's NDEF (as hex) for {@link BillApduService} to emulate, and make it the
    // preferred HCE service for the current activity.
    @ReactMethod
    fun offer(hex: String, promise: Promise) {
        try {
            // Bad hex or an oversized file resolves false rather than rejecting.
            if (!BillTag.offer(hex)) {
                promise.resolve(false)
                return
            }
            val activity = reactContext.currentActivity
            val adapter = NfcAdapter.getDefaultAdapter(reactContext)
            // Without an activity or adapter the bill stays staged and the promise still resolves
            // true, just with no preferred service set.
            if (activity != null && adapter != null) {
                CardEmulation.getInstance(adapter).setPreferredService(
                    activity, ComponentName(reactContext, BillApduService::class.java))
            }
            promise.resolve(true)
        } catch (e: Exception) {
            // On any failure the staged bill is dropped, so a half-finished offer is not served.
            BillTag.clear()
            promise.resolve(false)
        }
    }

    @ReactMethod
    fun stop(promise: Promise) {
        // Cleared before the try, so the bill is dropped even if unsetting the preferred service
        // throws; stop always resolves true.
        BillTag.clear()
        try {
            val activity = reactContext.currentActivity
            val adapter = NfcAdapter.getDefaultAdapter(reactContext)
            if (activity != null && adapter != null) {
                CardEmulation.getInstance(adapter).unsetPreferredService(activity)
            }
        } catch (e: Exception) { }
        promise.resolve(true)
    }
}
