package com.lanvaria.makeupsafe.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * The view holder of every ListBaseAdapter; adapters subclass it to keep their row views.
 */
open class SuperViewHolder(view: View) : RecyclerView.ViewHolder(view)
