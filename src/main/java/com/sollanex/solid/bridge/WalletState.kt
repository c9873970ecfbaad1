/*
 * Stores the wallet's connected flag in its own preferences file. set writes the flag and removes
 * the listed keys in the same edit, so none of them survive a connect or disconnect.
 */
package com.sollanex.solid.bridge

import android.content.Context

/**
 * Whether a wallet is connected, kept where the module can write it.
 *
 * Every write also clears the keyboard-related keys stored alongside it.
 */
object WalletState {
    private const val PREFS = "solid_wallet"
    private const val KEY_CONNECTED = "connected"

    /** Keys cleared on every connection state change. */
    private val KEYBOARD_ONLY = listOf("address", "tokens", "network", "test_network", "quick_amounts")

    fun isConnected(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_CONNECTED, false)

    fun set(context: Context, connected: Boolean) {
        // The flag and the removals share one editor, so they are written together by a single
        // apply.
        val editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_CONNECTED, connected)
        KEYBOARD_ONLY.forEach { editor.remove(it) }
        editor.apply()
    }
}
