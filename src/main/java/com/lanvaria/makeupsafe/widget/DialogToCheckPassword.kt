/*
 * Shows an AlertDialog with the dialog_change_ceilphone layout and sends its two buttons to the
 * listener: btnCommit calls affirm and btnCancel calls cancel. Neither click handler dismisses the
 * dialog, so closing it is left to the listener.
 */
package com.lanvaria.makeupsafe.widget

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.widget.Button

import com.lanvaria.makeupsafe.R

class DialogToCheckPassword(context: Context, var listener: DialogListener, themeResId: Int)
    : AlertDialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_change_ceilphone)

        // Lookups must follow setContentView.
        val btnConfirm = findViewById<Button>(R.id.btnCommit)
        btnConfirm.setOnClickListener { listener.affirm() }

        val btnCancel = findViewById<Button>(R.id.btnCancel)
        btnCancel.setOnClickListener { listener.cancel() }
    }
}
