package com.lanvaria.makeupsafe.conn

import android.app.Activity
import com.lanvaria.makeupsafe.widget.LoadingDialog
import com.lzy.okgo.request.base.Request

/**
 * JsonCallBack that shows a loading dialog on [activity] from the start of the request until it
 * finishes.
 */
abstract class DialogCallback<T>(private val activity: Activity, clazz: Class<out T>) : JsonCallBack<T>(clazz) {

    private var dialog: LoadingDialog? = null

    override fun onStart(request: Request<T, *>?) {
        super.onStart(request)
        if (!activity.isFinishing) {
            dialog = LoadingDialog(activity)
            dialog?.show()
        }
    }

    override fun onFinish() {
        super.onFinish()
        if (dialog?.isShowing == true && !activity.isDestroyed) {
            dialog?.dismiss()
        }
        dialog = null
    }
}
