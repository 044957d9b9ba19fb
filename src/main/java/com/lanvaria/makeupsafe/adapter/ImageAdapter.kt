/*
 * Feeds a RecyclerView with the picked LocalMedia pictures, followed by one trailing add tile
 * while fewer than selectMax pictures are picked. getItemCount, isShowAddItem and getItemViewType
 * agree that the add tile sits at index list.size, typed TYPE_CAMERA, so onBindViewHolder shows
 * the upload icon there and passes taps to OnAddPicClickListener. Picture tiles load the cut,
 * compressed or original file with Glide. Each picture tile has a delete button that removes its
 * entry from the shared list in place and notifies the RecyclerView. The setters only store
 * values, so an item click listener set after a tile is bound reaches that tile only on its next
 * bind.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lanvaria.makeupsafe.R
import java.io.File

class ImageAdapter(var context: Context, var mOnAddPicClickListener: OnAddPicClickListener) : RecyclerView.Adapter<ImageAdapter.ViewHolder>() {

    val TYPE_CAMERA = 1
    val TYPE_PICTURE = 2
    /**
     * Starts empty, so the first layout shows only the add tile at position 0.
     */
    private var list: List<LocalMedia> = ArrayList()
    /**
     * Caps the picture count, with 9 as the default. At the cap the add tile is dropped from the
     * count.
     */
    private var selectMax = 9

    // 点击添加图片跳转
    interface OnAddPicClickListener {
        fun onAddPicClick()
    }

    // 设置图片数据
    fun setList(list: List<LocalMedia>) {
        // Stores the caller's list object itself and does not notify the RecyclerView. Deletion
        // later removes entries from this same object, so it must be a mutable list.
        this.list = list
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_upload_image, viewGroup, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var mImg: ImageView // 图片
        internal var ll_del: LinearLayout // 删除按钮

        init {
            mImg = view.findViewById(R.id.imgPic)
            ll_del = view.findViewById(R.id.llytDelete)
        }
    }

    /**
     * 设置选择的最大数
     *
     * @param selectMax
     */
    fun setSelectMax(selectMax: Int) {
        // Only changes what getItemCount and the deletion check compare against. Nothing is
        // redrawn here.
        this.selectMax = selectMax
    }

    override fun getItemCount(): Int {
        // With selectMax 9, three pictures give 4 items, the last being the add tile. Nine
        // pictures give exactly 9 items, so no add tile.
        return if (list.size < selectMax) {
            list.size + 1
        } else {
            list.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isShowAddItem(position)) {
            TYPE_CAMERA
        } else {
            TYPE_PICTURE
        }
    }

    /**
     * 判断是否是添加图片
     *
     * @param position
     * @return
     */
    private fun isShowAddItem(position: Int): Boolean {
        // Position 0 is the add tile for an empty list. Otherwise it is the index right after the
        // last picture.
        val size = if (list.size == 0) 0 else list.size
        return position == size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == TYPE_CAMERA) {// 添加图片
            viewHolder.mImg.setImageResource(R.mipmap.img_upload_photos)
            // The listener is set again on every bind, so a recycled holder always calls the
            // current OnAddPicClickListener.
            viewHolder.mImg.setOnClickListener(View.OnClickListener {
                //添加图片
                mOnAddPicClickListener.onAddPicClick()
            })
            // 删除按钮
            viewHolder.ll_del.setVisibility(View.INVISIBLE)
        } else {
            // Holders are recycled between both types, so the delete button must be made visible
            // again after the add tile hid it.
            viewHolder.ll_del.setVisibility(View.VISIBLE)
            viewHolder.ll_del.setOnClickListener(View.OnClickListener {
                // Read at tap time rather than captured at bind, so earlier removals do not shift
                // which entry is deleted.
                val index = viewHolder.getAdapterPosition()
                // getAdapterPosition()可能返回-1,需排除以免下标越界
                if (index != RecyclerView.NO_POSITION) {
                    (list as MutableList<LocalMedia>).removeAt(index)
                    notifyItemRemoved(index)
                    // At selectMax the add tile was hidden; one fewer picture brings it back at the end.
                    if (list.size == selectMax - 1) notifyItemInserted(list.size)
                    // Rebinds the tiles that moved up. Example: deleting index 2 from 9 pictures
                    // leaves 8, inserts the add tile at 8, and refreshes 8 items starting at 2.
                    notifyItemRangeChanged(index, list.size)
                }
            })
            val media = list[position]
            val mimeType = media.mimeType
            var path = ""
            // Cut and not compressed uses cutPath. Any compressed media uses compressPath whether
            // cut or not. Everything else uses the original path.
            if (media.isCut() && !media.isCompressed()) {
                // 裁剪过
                path = media.cutPath
            } else if (media.isCompressed() || media.isCut() && media.isCompressed()) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                path = media.compressPath
            } else {
                // 原图
                path = media.path
            }
            if (media.isCompressed()) {
                // Integer division in kilobytes: a 1536-byte file logs as 1k.
                Log.i("compress image result:", "${File(media.compressPath).length() / 1024}k")
                Log.i("压缩地址::", media.compressPath)
            }

            Log.i("原图地址::", media.path)

            val pictureType = PictureMimeType.isPictureType(media.pictureType)
            if (media.isCut()) {
                Log.i("裁剪地址::", media.cutPath)
            }
            // Centre-crops into the tile and shows black until the load finishes.
            // DiskCacheStrategy.ALL caches both the source and the transformed image.
            val options = RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.black)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
            Glide.with(viewHolder.itemView.getContext())
                    .load(path)
                    .apply(options)
                    .into(viewHolder.mImg)

            //itemView 的点击事件
            if (mItemClickListener != null) {
                // Attached only when a listener exists at bind time. The position passed on is
                // read when the tile is clicked.
                viewHolder.itemView.setOnClickListener(View.OnClickListener { v ->
                    val adapterPosition = viewHolder.getAdapterPosition()
                    mItemClickListener!!.onItemClick(adapterPosition, v)
                })
            }
        }
    }

    /**
     * 条目点击
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int, v: View)
    }

    /**
     * Null until setOnItemClickListener is called, which leaves picture tiles without a click
     * handler.
     */
    protected var mItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mItemClickListener = listener
    }
}
