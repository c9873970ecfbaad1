/*
 * Stand-in for Expo's ApplicationLifecycleDispatcher: no lifecycle listeners are linked here.
 */
package expo.modules

import android.app.Application
import android.content.res.Configuration

object ApplicationLifecycleDispatcher {
  fun onApplicationCreate(application: Application) {}

  fun onConfigurationChanged(application: Application, newConfig: Configuration) {}
}
