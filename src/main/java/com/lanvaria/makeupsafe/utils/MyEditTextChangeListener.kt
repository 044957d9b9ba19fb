package com.lanvaria.makeupsafe.utils

import android.text.Editable
import android.text.TextWatcher

/**
 * TextWatcher whose methods do nothing, so a listener overrides only what it needs.
 */
open class MyEditTextChangeListener : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
