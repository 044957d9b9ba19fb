/*
 * Lets the user report an error about one product: it loads the product's name and image by the
 * goods_id extra, then lets them pick one of four error types, type a description and attach up to
 * five images. Chosen images live in selectList, which the picker result replaces and the
 * horizontal ImageAdapter shows. On commit with images, upLoadImages first posts the files,
 * gathers the returned URLs into uploadUrls, and calls commit from its onFinish. Without images,
 * commit is called straight away with an empty URL string. initView must run before initData
 * because the lookup request needs goodsId.
 */
package com.lanvaria.makeupsafe.activity.product

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.adapter.ImageAdapter
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.model.CommonSuccessMsgModel
import com.lanvaria.makeupsafe.model.ProductCorrectModel
import com.lanvaria.makeupsafe.model.UploadImageModel
import com.lanvaria.makeupsafe.utils.AgentUtils

import java.io.File

import kotlinx.android.synthetic.main.activity_product_info_correct.*

import zuo.biao.library.util.EditTextUtil

/**
 * 产品纠错
 */
class ProductInfoCorrectActivity : BaseNewActivity() {

    /**
     * Read from the goods_id intent extra in initView and sent with both the product lookup and
     * the error report.
     */
    var goodsId = ""

    /**
     * Stays empty until one of the four type rows is tapped, and the commit click refuses to
     * submit while it is empty; the rows set the values "1" to "4".
     */
    var errorType = ""


    /**
     * Images the user has picked; onActivityResult reassigns it rather than mutating it, and it is
     * also handed back to the picker as the starting selection, so a second pick begins from the
     * current set.
     */
    private var selectList: MutableList<LocalMedia> = ArrayList()
    /**
     * Caps both the adapter's image slots and the picker's selection.
     */
    private var maxSelectNum = 5

    /**
     * onAddPicClick takes the gallery branch when this equals "photo", and the camera branch
     * otherwise.
     */
    private var mode = "photo"

    private lateinit var imageAdapter: ImageAdapter

    /**
     * Comma-joined image URLs from the latest upload; it stays empty when no images are picked, so
     * commit then sends an empty images_url_list.
     */
    private var uploadUrls = ""

    /**
     * The order matters: initView reads goodsId, which initData sends, and initEvent wires clicks
     * on views that initView has prepared.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_info_correct)
        initView()
        initData()
        initEvent()
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun initView() {
        rlytRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context))
        mImmersionBar.titleBar(rlytRoot)
        txtTitle.text = "产品纠错"

        goodsId = intent.getStringExtra("goods_id")

        // The adapter starts on the same selectList object; onActivityResult must call setList
        // again because it swaps in a new list.
        imageAdapter = ImageAdapter(context, onAddPicClickListener)
        imageAdapter.setList(selectList)
        imageAdapter.setSelectMax(maxSelectNum)
        val manager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rcylPhotoList.layoutManager = manager
        rcylPhotoList.adapter = imageAdapter
    }

    override fun initData() {
        // Fills the header with the product's name and image; only a body whose success equals
        // "ok" changes the views, and anything else leaves them as laid out.
        OkGo.get<ProductCorrectModel>(AgentUtils.getServiceUrl("/goods/info/goodsError.ashx"))
                .params("goods_id", goodsId)
                .execute(object : DialogCallback<ProductCorrectModel>(context, ProductCorrectModel::class.java) {
                    override fun onSuccess(response: Response<ProductCorrectModel>?) {
                        if (response != null && response.body() != null && response.body().success == "ok") {
                            txtProductTitle.text = response.body().result.goods_name
                            Glide.with(this@ProductInfoCorrectActivity).load(response.body().result.goods_image)
                                    .apply(AgentUtils.GlidePlaceHolder()).into(imgPicProduct)

                        }
                    }

                    override fun onError(response: Response<ProductCorrectModel>?) {
                        super.onError(response)
                    }
                })
    }

    override fun initEvent() {

        llytBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        llytCommit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The checks run in order: a type must be chosen, then a description typed, and
                // only then is anything sent.
                if (errorType.isEmpty()) {
                    showShortToast("请选择纠错类型")
                } else if (edtDescribe.text.toString().isEmpty()) {
                    showShortToast("请输入内容")
                } else {
                    // With images, submission waits for the upload because commit needs their
                    // URLs; with none, the report goes out at once.
                    if (selectList.size > 0) {
                        upLoadImages(selectList)
                    } else {
                        commit(uploadUrls)
                    }
                }
            }
        })

        llytPicError.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Each of the four rows highlights itself through itemSelect and stores its own
                // code in errorType, so the last tap wins.
                itemSelect(imgPicError, txtPicError)
                errorType = "1"
            }
        })

        llytBackupError.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                itemSelect(imgBackupError, txtBackupError)
                errorType = "2"
            }
        })

        llytIngredientError.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                itemSelect(imgIngredientError, txtIngredientError)
                errorType = "3"
            }
        })

        llytOtherError.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                itemSelect(imgOtherError, txtOtherError)
                errorType = "4"
            }
        })
    }

    /**
     * Clears the selected state on all four icons before setting the tapped one. It also resets
     * all four labels to the plain color before giving the tapped label the accent color, so
     * exactly one row looks chosen. Both arguments must be non-null.
     */
    private fun itemSelect(imageView: ImageView?, textView: TextView?) {
        imgPicError.isSelected = false
        imgBackupError.isSelected = false
        imgIngredientError.isSelected = false
        imgOtherError.isSelected = false

        imageView!!.isSelected = true

        txtPicError.setTextColor(Color.parseColor("#ff333333"))
        txtBackupError.setTextColor(Color.parseColor("#ff333333"))
        txtIngredientError.setTextColor(Color.parseColor("#ff333333"))
        txtOtherError.setTextColor(Color.parseColor("#ff333333"))

        textView!!.setTextColor(Color.parseColor("#ff0396ff"))
    }

    private fun commit(urls: String) {
        // Posts the report with the user id, goodsId, errorType, the typed text and the
        // comma-joined URLs, for example "u1,u2" for two uploaded images.
        OkGo.post<CommonSuccessMsgModel>(AgentUtils.getServiceUrl("/goods/info/submitGoodsError.ashx")).params("user_id", MyApplication.myPreferences.userId)
                .params("goods_id", goodsId)
                .params("error_type", errorType)
                .params("describe", edtDescribe.text.toString())
                .params("images_url_list", urls)
                .execute(object : DialogCallback<CommonSuccessMsgModel>(context, CommonSuccessMsgModel::class.java) {
                    override fun onSuccess(response: Response<CommonSuccessMsgModel>?) {
                        if (response != null) {
                            // On "ok" the screen closes, but the server's msg is shown either way,
                            // so a rejection still tells the user why.
                            if (response.body().success=="ok"){
                                finish()
                            }
                            showShortToast(response.body().msg)
                        }
                    }

                    override fun onError(response: Response<CommonSuccessMsgModel>?) {
                        super.onError(response)
                    }

                })
    }

    /**
     * Opens the picker when the adapter's add slot is tapped; both branches pass selectList as the
     * current selection and cap it at maxSelectNum, and the chosen images come back through
     * onActivityResult.
     */
    private val onAddPicClickListener = object : ImageAdapter.OnAddPicClickListener {
        override fun onAddPicClick() {

            if (mode == "photo") {
                // The gallery branch allows multiple choice with a camera button and free-style
                // cropping, and it compresses images but skips those under 100 KB.
                PictureSelector.create(this@ProductInfoCorrectActivity)
                        .openGallery(PictureMimeType.ofImage())                 //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_default_style)              //主题样式设置
                        .maxSelectNum(maxSelectNum)                 // 最大图片选择数量
                        .minSelectNum(1)                         // 最小选择数量
                        .imageSpanCount(4)                          // 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)         // 多选 or 单选
                        .previewImage(true)                        // 是否可预览图片
                        .isCamera(true)                             // 是否显示拍照按钮
                        .isZoomAnim(true)                           // 图片列表点击 缩放效果 默认true
                        .compress(true)
                        .synOrAsy(true)                             //同步true或异步false 压缩

                        .glideOverride(160, 160)                    // glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度

                        .freeStyleCropEnabled(true)                     // 裁剪框是否可自由拖动

                        .selectionMedia(selectList)

                        .minimumCompressSize(100)                   // 小于100kb的图片不压缩

                        .forResult(PictureConfig.CHOOSE_REQUEST)        //结果回调onActivityResult code
            } else {
                // Uses the same request code as the gallery branch, so onActivityResult treats
                // both alike.
                PictureSelector.create(this@ProductInfoCorrectActivity)
                        .openCamera(PictureMimeType.ofImage())            //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_default_style)              //主题样式设置
                        .maxSelectNum(maxSelectNum)                 // 最大图片选择数量
                        .minSelectNum(1)                         // 最小选择数量
                        .selectionMode(PictureConfig.SINGLE)         // 多选 or 单选
                        .previewImage(true)                        // 是否可预览图片
                        .enableCrop(true)
                        .compress(true)

                        .glideOverride(160, 160)               // glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .selectionMedia(selectList)             // 是否传入已选图片
                        .previewEggs(false)                     // 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)

                        .minimumCompressSize(100)                   // 小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST)        //结果回调onActivityResult code
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves selectList and the adapter as they were.
        if (resultCode == Activity.RESULT_OK) {

            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // Replaces the list rather than appending to it, so the adapter then shows
                    // exactly what the picker returned.
                    selectList = PictureSelector.obtainMultipleResult(data)
                    for (media in selectList) {
                        Log.i("图片-----》", media.path)
                    }
                    // setList is needed because selectList now points at a new list that the
                    // adapter has not seen.
                    imageAdapter.setList(selectList)
                    imageAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun upLoadImages(selectList: MutableList<LocalMedia>) {
        // Only this upload's URLs are sent, not those of an earlier attempt.
        uploadUrls = ""
        val params = HttpParams()

        // Every file goes under the same key "file", and the compressed copy is sent, which relies
        // on compress(true) in both picker branches.
        for (i in selectList.indices) {
            params.put("file", File(selectList[i].compressPath))
        }

        OkGo.post<UploadImageModel>(AgentUtils.getServiceUrl("/goods/info/uploadGoodsErrorImg.ashx"))     // 请求方式和请求url
                .params(params)
                .params("user_id", MyApplication.myPreferences.userId)
                .execute(object : DialogCallback<UploadImageModel>(context, UploadImageModel::class.java) {
                    override fun onSuccess(response: Response<UploadImageModel>?) {
                        if (response != null) {
                            if (response.body().success == "ok") {
                                // Appends each returned URL with a trailing comma: ["a","b"] gives
                                // "a,b,", which onFinish trims to "a,b".
                                for (i in response.body().result.imgurl.indices) {
                                    uploadUrls += response.body().result.imgurl[i] + ","
                                }
                            }
                        }
                    }

                    override fun onError(response: Response<UploadImageModel>?) {
                        super.onError(response)
                    }

                    // onFinish runs after either onSuccess or onError. The report is submitted
                    // only when the upload gave URLs, so picked images are never dropped silently.
                    override fun onFinish() {
                        super.onFinish()
                        // drop the trailing separator before submitting
                        if (uploadUrls.endsWith(",")) {
                            uploadUrls = uploadUrls.substring(0, uploadUrls.length - 1)
                        }
                        if (uploadUrls.isNotEmpty()) {
                            commit(uploadUrls)
                        }
                    }
                })
    }

    /**
     * Hides the keyboard on each close path that calls finish, such as the back row and a
     * successful commit.
     */
    override fun finish() {
        super.finish()
        EditTextUtil.hideKeyboard(context,edtDescribe)
    }
}
