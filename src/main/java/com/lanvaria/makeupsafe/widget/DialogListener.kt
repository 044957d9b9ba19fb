package com.lanvaria.makeupsafe.widget

/**
 * Button callbacks of a confirm dialog; both do nothing unless overridden.
 */
open class DialogListener {

    // 确定
    open fun affirm() {
    }

    // 取消
    open fun cancel() {
    }
}
