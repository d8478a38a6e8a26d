/*
 * Sets up app-wide services at startup: the base class's onCreate runs first, then bootstrap, ads,
 * the unlock screen and Hawk storage are initialized in turn.
 */
package com.dorsarex.fdownload

import com.orhanobut.hawk.Hawk
import unnamed.AdManager
import unnamed.ApplicationBootstrapListener
import unnamed.BaseApplication
import unnamed.Bootstrap
import unnamed.FeedbackSender
import unnamed.UnlockScreen
import unnamed.UnlockUtil

class MainApp : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        Bootstrap.install(FeedbackSender.create(this), ApplicationBootstrapListener(this))
        AdManager.init(this, true)
        UnlockUtil.init(UnlockScreen::class.java)
        // Hawk must be built here before any Hawk get or put call runs.
        Hawk.init(this).build()

    }

}
