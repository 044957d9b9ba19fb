/*
 * Shows the welcome layout with a white navigation bar. After two seconds it opens
 * MainMenuNewActivity and closes itself.
 */
package com.lanvaria.makeupsafe.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.gyf.barlibrary.ImmersionBar
import com.lanvaria.makeupsafe.R

class WelcomeActivity:Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_welecome)
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .init()

        // Handler() binds to the looper of the thread that creates it, here the main thread, so
        // handleMessage runs on the UI thread. The message value 0 is never read.
        val handle = object :Handler() {
            override fun handleMessage(msg: Message) {
                val intent = Intent()
                intent.setClass(this@WelcomeActivity, MainMenuNewActivity::class.java)
                startActivity(intent)
                // finish() takes the welcome screen off the back stack, so pressing Back from the
                // menu does not return to it.
                finish()
            }
        }
        handle.sendEmptyMessageDelayed(0, 2000)
    }
}
