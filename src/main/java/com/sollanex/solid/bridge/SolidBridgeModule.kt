/*
 * Connects the React Native JS layer to Android. It publishes the status and navigation bar
 * heights in dp and the stored network as constants. It also exposes calls that store the network,
 * reload the bundle, close or relaunch the Activity, and read or write wallet and merchant state.
 * The network choice lives in this file's own preferences, while wallet and merchant state go
 * through WalletState and MerchantState. getMerchantMode therefore reads whatever setWalletState,
 * setMerchantState and setMerchantMode last wrote.
 */
package com.sollanex.solid.bridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.WindowInsets
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil

/**
 * This is a separate file from the wallet and merchant ones, so the removals in WalletState.set
 * and MerchantState.set never touch the network choice.
 */
private const val NETWORK_PREFS = "solid_network"
private const val NETWORK_KEY = "cluster"

/**
 * React Native module exposing system bar sizes, the chosen network, and the
 * wallet/merchant state to the JS layer.
 */
class SolidBridgeModule(
    private val reactContext: ReactApplicationContext,
) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "SolidBridge"

    /**
     * These values are computed when JS asks for the module's constants; an empty cluster means no
     * network has been stored.
     */
    override fun getConstants(): Map<String, Any> =
        mapOf(
            "statusBarHeight" to statusBarHeightDp(),
            "navigationBarHeight" to navigationBarHeightDp(),
            "cluster" to chosenCluster(),
        )

    private fun navigationBarHeightDp(): Double {
        // Insets and dimens are in pixels, and dividing by density gives dp; for example, 126 px
        // at density 3.0 is 42 dp.
        val density = reactContext.resources.displayMetrics.density
        if (density <= 0f) return 0.0

        // Prefer the live insets of the current window when they report a bottom bar.
        reactContext.currentActivity?.window?.decorView?.rootWindowInsets?.let { insets ->
            val bottom =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    insets.getInsets(WindowInsets.Type.navigationBars()).bottom
                } else {
                    @Suppress("DEPRECATION")
                    insets.stableInsetBottom
                }
            // A zero bottom inset, or no Activity, window or insets at all, falls through to the
            // settings-based estimate below.
            if (bottom > 0) return bottom.toDouble() / density
        }

        // Otherwise fall back to the system settings: gesture navigation (mode 2) or a
        // hidden gesture bar means no bar takes space.
        val contentResolver = reactContext.contentResolver
        val navigationMode =
            try {
                // A missing or unreadable setting becomes -1, which below means deferring to the
                // framework's config flag.
                Settings.Secure.getInt(contentResolver, "navigation_mode", -1)
            } catch (e: Exception) {
                -1
            }
        val gesturesHidden =
            try {
                Settings.Global.getInt(contentResolver, "navigation_bar_gesture_while_hidden", 0) == 1
            } catch (e: Exception) {
                false
            }
        if (navigationMode == 2 || gesturesHidden) return 0.0

        val resources = reactContext.resources
        if (navigationMode == -1) {
            // No mode stored: trust the framework's config_showNavigationBar.
            val configId = resources.getIdentifier("config_showNavigationBar", "bool", "android")
            if (configId <= 0 || !resources.getBoolean(configId)) return 0.0
        }

        // This is reached with a known non-gesture mode, or with config_showNavigationBar true;
        // the framework dimen then gives the bar's height, or 0 when that resource is absent.
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (id <= 0) return 0.0
        return resources.getDimensionPixelSize(id).toDouble() / density
    }

    private fun statusBarHeightDp(): Double {
        val resources = reactContext.resources
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        // This uses only the framework dimen, not live insets, so the value does not depend on
        // whether a window is attached.
        if (id <= 0) return 0.0
        val density = resources.displayMetrics.density
        return if (density > 0f) resources.getDimensionPixelSize(id).toDouble() / density else 0.0
    }

    /**
     * Finishes the current Activity without any exit animation.
     */
    @ReactMethod
    fun dismiss() {
        // With no current Activity there is nothing to close, so the call does nothing.
        val activity: Activity = reactContext.currentActivity ?: return
        activity.runOnUiThread {
            // From Android 14 the no-animation close is declared before finish; older versions
            // instead cancel the pending transition right after finish.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, 0, 0)
                activity.finish()
            } else {
                @Suppress("DEPRECATION")
                activity.finish()
                @Suppress("DEPRECATION")
                activity.overridePendingTransition(0, 0)
            }
        }
    }

    /**
     * The stored network choice; empty when none has been made.
     */
    private fun chosenCluster(): String =
        reactContext.getSharedPreferences(NETWORK_PREFS, Context.MODE_PRIVATE).getString(NETWORK_KEY, "") ?: ""

    /**
     * Stores the chosen network.
     *
     * `commit()`, not `apply()`: the write has to be on disk before a reload, and the
     * promise resolves with whether it succeeded.
     */
    @ReactMethod
    fun setCluster(cluster: String, promise: Promise) {
        // Any other string is rejected before storage is touched, so the previous choice stays in
        // place.
        if (cluster != "devnet" && cluster != "mainnet-beta") {
            promise.reject("BAD_CLUSTER", "Not a network Solid knows")
            return
        }
        promise.resolve(
            reactContext
                .getSharedPreferences(NETWORK_PREFS, Context.MODE_PRIVATE)
                .edit()
                .putString(NETWORK_KEY, cluster)
                .commit(),
        )
    }

    /**
     * Reloads the JS bundle in place through the application's React host.
     */
    @ReactMethod
    fun restart() {
        // An application context that is not a ReactApplication yields no host, and the call does
        // nothing.
        val host = (reactContext.applicationContext as? ReactApplication)?.reactHost ?: return
        UiThreadUtil.runOnUiThread { host.reload("network changed") }
    }

    /**
     * Launches the app's main entry point in a new task, finishing the current Activity first.
     */
    @ReactMethod
    fun openApp() {
        val launch = reactContext.packageManager.getLaunchIntentForPackage(reactContext.packageName)
        // If the package has no launch intent there is nothing to start, so the method returns
        // without finishing the current Activity.
        val intent = launch?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ?: return
        val activity = reactContext.currentActivity
        if (activity == null) {
            // With no Activity, the application context starts the intent, which is why the
            // NEW_TASK flag is added above.
            reactContext.startActivity(intent)
            return
        }
        activity.runOnUiThread {
            // Both steps run in one UI-thread task: this Activity is finished, then the entry
            // point is launched in a new task.
            activity.finish()
            activity.startActivity(intent)
        }
    }

    /**
     * Records whether a wallet is connected.
     */
    @ReactMethod
    fun setWalletState(connected: Boolean, promise: Promise) {
        WalletState.set(reactContext, connected)
        // This resolves true without waiting, because WalletState writes with apply and also drops
        // its other stored keys.
        promise.resolve(true)
    }

    /** Stores the shop's name and whether this is a staff phone. */
    @ReactMethod
    fun setMerchantState(shopName: String?, staffPhone: Boolean, promise: Promise) {
        // Trimming, the 22-character limit and clearing on a blank name all happen in
        // MerchantState.set.
        MerchantState.set(reactContext, shopName, staffPhone)
        promise.resolve(true)
    }

    /**
     * What the switcher needs, read fresh: `hasShop` is whether it exists, `shop` is which
     * face it shows, and `fixed` means it cannot be changed (a shop without a connected wallet).
     */
    @ReactMethod
    fun getMerchantMode(promise: Promise) {
        // Example: with a shop set and no wallet, hasShop, shop and fixed are all true; with the
        // wallet connected, shop follows the stored side and fixed is false.
        val hasShop = MerchantState.hasShop(reactContext)
        val connected = WalletState.isConnected(reactContext)
        promise.resolve(
            Arguments.createMap().apply {
                putBoolean("hasShop", hasShop)
                putBoolean("shop", MerchantState.inShopMode(reactContext, connected))
                putBoolean("fixed", hasShop && !connected)
            },
        )
    }

    /**
     * This resolves true even when no shop exists and MerchantState ignores the write.
     */
    @ReactMethod
    fun setMerchantMode(shop: Boolean, promise: Promise) {
        MerchantState.setShopMode(reactContext, shop)
        promise.resolve(true)
    }

    /**
     * What the setup screen needs to know: whether any app handles `solana-wallet://`.
     */
    @ReactMethod
    fun getSetupState(promise: Promise) {
        try {
            val probe = Intent(Intent.ACTION_VIEW, Uri.parse("solana-wallet://"))
            // walletInstalled is true when at least one activity accepts a VIEW intent with that
            // scheme.
            val installed = reactContext.packageManager.queryIntentActivities(probe, 0).isNotEmpty()
            promise.resolve(Arguments.createMap().apply { putBoolean("walletInstalled", installed) })
        } catch (e: Exception) {
            promise.reject("SETUP_STATE_FAILED", e)
        }
    }
}
