/*
 * Starts the app under Robolectric as Android's launcher would, through the package manager's
 * launch intent, and prints the component and initial props that the launched screen runs.
 * Not a test: run it with `mvn test -Dtest=Launch`.
 */
package com.sollanex.solid.app

import com.facebook.react.ReactActivity
import com.sollanex.solid.app
import com.sollanex.solid.initialProps
import com.sollanex.solid.rootView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Launch {
  @Test
  fun start() {
    val intent = app().packageManager.getLaunchIntentForPackage(app().packageName)!!
    @Suppress("UNCHECKED_CAST")
    val screen = Class.forName(intent.component!!.className) as Class<ReactActivity>
    val root = rootView(Robolectric.buildActivity(screen, intent).setup().get())
    println("${screen.simpleName} runs component \"${root.moduleName}\" with initial props ${initialProps(root)}")
  }
}
