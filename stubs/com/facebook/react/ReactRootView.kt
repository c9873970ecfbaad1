/*
 * Stand-in for React Native's ReactRootView, which cannot render here: a plain view that keeps the
 * component it runs and the initial props it was given.
 */
package com.facebook.react

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout

class ReactRootView(context: Context, val moduleName: String?, val appProperties: Bundle?) :
    FrameLayout(context)
