/*
 * Lets the user write a post with text, emoji, up to nine images from the gallery or camera, and
 * optionally a topic, and then publish it. Publishing is two chained requests. The publish button
 * checks the text and images. upLoadImages then sends every selected compressed file in one
 * request, and its onFinish passes the comma-joined returned URLs to publish. publish sends those
 * URLs with the text and topic_id, then opens PublishSucceedActivity with the first URL.
 * selectList is shared by the picker result, the adapter and the upload, and topic_id comes either
 * from the launching intent or from TopicSelectListActivity's result.
 */
package com.lanvaria.makeupsafe.activity.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.lqr.emoji.EmotionKeyboard
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.BaseNewEmojiActivity
import com.lanvaria.makeupsafe.activity.topic.TopicDetailListActivity
import com.lanvaria.makeupsafe.adapter.ImageAdapter
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.model.CommonSuccessMsgModel
import com.lanvaria.makeupsafe.model.UploadImageModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.AndroidBug5497Workaround

import java.io.File

import kotlinx.android.synthetic.main.activity_publish.*
import zuo.biao.library.util.EditTextUtil

/**
 * 发布动态页
 */
class PublishActivity : BaseNewEmojiActivity() {

    /**
     * 当前话题的id
     */
    var topic_id = ""

    //已选图片
    private var selectList = mutableListOf<LocalMedia>()
    /**
     * Passed to both the adapter and the picker, so the two agree on the nine-image limit.
     */
    private var maxSelectNum = 9
    /**
     * Nothing in this class reassigns this, so onAddPicClick always takes the gallery branch; any
     * other value would open the camera with single selection.
     */
    private var mode = "photo"
    /**
     * Built up by the upload callback as "url," pieces and trimmed in onFinish before being passed
     * to publish.
     */
    private var uploadUrls = ""
    /**
     * First URL returned by the upload, handed to PublishSucceedActivity as the "url" extra.
     */
    private var showImgUrl = ""

    /**
     * 图片adapter
     */
    private lateinit var imageAdapter: ImageAdapter
    /**
     * Assigned in initEmotionKeyboard during onCreate and dereferenced with !! afterwards, so it
     * must not be used before onCreate has run.
     */
    private var mEmotionKeyboard: EmotionKeyboard? = null
    override fun getActivity(): Activity {
        return this@PublishActivity
    }

    /**
     * initView configures the views, initEmotionKeyboard binds the emoji panel to them, and
     * initEvent attaches listeners last; initData is empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish)
        AndroidBug5497Workaround.assistActivity(this)

        initView()
        initEmotionKeyboard()
        initData()
        initEvent()
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.white)
            .titleBar(rlytRoot1).init()

        Glide.with(this).load(MyApplication.getMyPreferences().headImgUrl).apply(AgentUtils.GlidePlaceHolder()).into(imgHeadPic)

        // When the action is TopicDetailListActivity's class name, the topic is fixed, so the
        // topic picker row is hidden and topic_id comes from the "topic_id" extra. Otherwise
        // topic_id stays "" until a topic is chosen.
        if (intent.action == TopicDetailListActivity::class.java.name){
            llytTopic.visibility = View.GONE

            topic_id = intent.getStringExtra("topic_id")
        }else{
            llytTopic.visibility = View.VISIBLE
        }

        imgIconTopic.setColorFilter(AgentUtils.getThemeColorDark(context))
        imgHashTag.setColorFilter(AgentUtils.getThemeColorDark(context))
        txtTopic.setTextColor(AgentUtils.getThemeColorDark(context))

        // onAddPicClickListener is declared further down but is a property initialized at
        // construction, so it is already set when onCreate runs.
        imageAdapter = ImageAdapter(context, onAddPicClickListener)
        // The adapter holds this list object, so replacing selectList later needs another setList
        // call.
        imageAdapter.setList(selectList)
        imageAdapter.setSelectMax(maxSelectNum)

        rcylPhotoList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rcylPhotoList.adapter = imageAdapter

        mElEmotion.attachEditText(edtContent)

        // The emoji toolbar row is shown only while the text field has focus, and the icon is
        // reset to the face image each time focus arrives.
        edtContent.onFocusChangeListener = object :View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus){
                    imgEmojiKeyboard.setImageResource(R.mipmap.ic_send_page_face_normal)
                    llytEmojiKeyboard.visibility = View.VISIBLE
                }else{
                    llytEmojiKeyboard.visibility = View.GONE
                }
            }
        }

    }

    override fun initData() {
    }

    override fun initEvent() {
        llytBack.setOnClickListener {
            this@PublishActivity.finish()
        }

        // Text is checked before images, and both are required; the post itself is only sent once
        // the upload has returned URLs.
        llytPublish.setOnClickListener {
            when {
                edtContent.text.toString().isEmpty() -> showShortToast("请输入内容")
                selectList.size == 0 -> showShortToast("请上传图片")
                else -> {
                    upLoadImages(selectList)
                }
            }
        }

        llytTopic.setOnClickListener {
            var intent = Intent()
            intent.setClass(this,TopicSelectListActivity::class.java)
            // Request code 10 is matched in onActivityResult to read the chosen topic's id and
            // name.
            startActivityForResult(intent,10)
        }

        // Hides the add and settings buttons of the emotion layout, leaving only emoji selection.
        mElEmotion.setEmotionAddVisiable(false)
        mElEmotion.setEmotionSettingVisiable(false)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled results are ignored, so the previous topic and image selection stay as they
        // were.
        if (resultCode == Activity.RESULT_OK){
            when(requestCode){
                10 ->{
                    // A null result intent leaves topic_id and the shown topic name unchanged.
                    data?.let {
                        topic_id = data.getStringExtra("topic_id")
                        txtTopic.text = data.getStringExtra("topic_name")
                    }
                }

                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data)
                    for (media in selectList) {
                        Log.i("图片-----》", media.path)
                    }
                    imageAdapter.setList(selectList)
                    imageAdapter.notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * The parameter shadows the field of the same name; the caller passes that field.
     */
    private fun upLoadImages(selectList : MutableList<LocalMedia>){
        // Only this upload's URLs are sent, not those of an earlier attempt.
        uploadUrls = ""
        val params = HttpParams()
        for (i in 0 until selectList.size){
            //上传多张文件
            params.put("file", File(selectList[i].compressPath))
        }

        OkGo.post<UploadImageModel>(AgentUtils.getServiceUrl("/topic/uploadImg.ashx"))
            .params(params)
            .params("user_id", MyApplication.getMyPreferences().userId)
            .execute(object : DialogCallback<UploadImageModel>(context, UploadImageModel::class.java) {
                override fun onSuccess(response: Response<UploadImageModel>?) {
                    if (response != null) {
                        // Only a success value of "ok" records URLs; any other answer leaves
                        // uploadUrls empty, and onFinish then publishes nothing.
                        if (response.body().success == "ok") {
                            showImgUrl = response.body().result.imgurl[0]
                            // Example: imgurl ["u1","u2"] gives "u1,u2,", and onFinish trims it to
                            // "u1,u2".
                            for (i in 0 until response.body().result.imgurl.size){
                                uploadUrls += response.body().result.imgurl[i] + ","
                            }
                        }
                    }
                }

                override fun onError(response: Response<UploadImageModel>?) {
                    super.onError(response)
                }

                // OkGo calls onFinish after either onSuccess or onError. After an error or a
                // refused upload uploadUrls stays empty, and nothing is published.
                override fun onFinish() {
                    super.onFinish()
                    // Removes only the single trailing comma left by the loop in onSuccess.
                    if (uploadUrls.endsWith(","))
                        uploadUrls = uploadUrls.substring(0,uploadUrls.length -1)

                    if (uploadUrls.isNotEmpty())
                        publish(uploadUrls)
                }
            })
    }

    /**
     * The text is read from edtContent when the upload finishes, not when the button was pressed.
     * topic_id may be "" if no topic was picked.
     */
    private fun publish(urls : String){
        OkGo.post<CommonSuccessMsgModel>(AgentUtils.getServiceUrl("/topic/releaseTopic.ashx"))
            .params("user_id", MyApplication.getMyPreferences().userId)
            .params("article_info", edtContent.text.toString())
            .params("topic_id", topic_id)
            .params("images_url", urls)
            .execute(object : DialogCallback<CommonSuccessMsgModel>(context, CommonSuccessMsgModel::class.java) {
                override fun onSuccess(response: Response<CommonSuccessMsgModel>?) {
                    if (response != null) {
                        // On "ok" the success page opens and this activity finishes. Otherwise the
                        // server message is shown and the selection is kept, so pressing publish
                        // again uploads every image again.
                        if (response.body().success == "ok") {
                            showShortToast(response.body().msg)

                            val intent = Intent(this@PublishActivity, PublishSucceedActivity::class.java)
                            intent.putExtra("url",showImgUrl)
                            startActivity(intent)
                            finish()
                        } else {
                            showShortToast(response.body().msg)
                        }
                    }
                }

                override fun onError(response: Response<CommonSuccessMsgModel>?) {
                    super.onError(response)
                }
            })
    }

    //加号点击
    private val onAddPicClickListener = object : ImageAdapter.OnAddPicClickListener {

        @SuppressLint("WrongConstant")
        override fun onAddPicClick() {
            // The gallery branch allows multiple selection up to maxSelectNum, and the camera
            // branch is single selection with cropping. Both pass the current selectList so the
            // picker starts from it, and both report back through PictureConfig.CHOOSE_REQUEST.
            if (mode == "photo"){
                PictureSelector.create(this@PublishActivity)
                    .openGallery(PictureMimeType.ofImage()) // 仅图片
                    .theme(R.style.picture_default_style)//主题样式
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.MULTIPLE)  // 多选
                    .previewImage(true)// 是否可预览图片
                    .isCamera(true)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .compress(true)// 是否压缩
                    .synOrAsy(true)//同步true或异步false 压缩
                    .glideOverride(160, 160)// glide 加载图片大小
                    .freeStyleCropEnabled(true)// 裁剪是否可拖动
                    .selectionMedia(selectList)// 传入已选图片
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
            }else{
                PictureSelector.create(this@PublishActivity)
                    .openCamera(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)//主题样式
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)// 最小选择数量
                    .selectionMode(PictureConfig.SINGLE)  // 单选
                    .previewImage(true)// 是否可预览图片
                    .enableCrop(true)// 是否裁剪
                    .compress(true)// 是否压缩
                    .glideOverride(160, 160)// glide 加载图片大小
                    .selectionMedia(selectList)// 传入已选图片
                    .previewEggs(false)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
            }
        }
    }

    /**
     * The root, emoji button, edit text and emotion layout must all be bound before build() is
     * called on the keyboard helper.
     */
    private fun initEmotionKeyboard() {
        mEmotionKeyboard =
            EmotionKeyboard.with(this)
        mEmotionKeyboard!!.bindToContent(rlytRoot)
        mEmotionKeyboard!!.bindToEmotionButton(imgEmojiKeyboard)
        mEmotionKeyboard!!.bindToEditText(edtContent)
        mEmotionKeyboard!!.setEmotionLayout(mElEmotion).build()

        mEmotionKeyboard!!.setOnEmotionButtonOnClickListener(object :
            EmotionKeyboard.OnEmotionButtonOnClickListener {
            // Toggles between the emoji panel and text input and swaps the button icon to match.
            // The content height is locked before each switch and unlocked after a delay, so the
            // layout does not resize while one input replaces the other.
            override fun onEmotionButtonOnClickListener(view: View?): Boolean {
                if (mElEmotion.isShown) {
                    imgEmojiKeyboard.setImageResource(R.mipmap.ic_send_page_face_normal)
                    mEmotionKeyboard!!.lockContentHeight()
                    mEmotionKeyboard!!.hideEmotionLayout(true)
                    mEmotionKeyboard!!.unlockContentHeightDelayed()
                } else {
                    imgEmojiKeyboard.setImageResource(R.mipmap.ic_send_input)
                    // The emoji panel is shown only when the soft keyboard is already up.
                    // Otherwise hideEmotionLayout(false) is called, although the icon has already
                    // changed to the input image.
                    if (mEmotionKeyboard!!.isSoftInputShown()) {
                        mEmotionKeyboard!!.lockContentHeight()
                        mEmotionKeyboard!!.showEmotionLayout()
                        mEmotionKeyboard!!.unlockContentHeightDelayed()
                    } else {
                        mEmotionKeyboard!!.hideEmotionLayout(false)
                    }
                }
                return false
            }

        })
    }

    private fun showEmotionLayout() {
        mElEmotion.visibility = View.VISIBLE
        imgEmojiKeyboard.setImageResource(R.mipmap.ic_send_input)
    }

    private fun hideEmotionLayout() {
        mElEmotion.visibility = View.GONE
        imgEmojiKeyboard.setImageResource(R.mipmap.ic_send_page_face_normal)
    }

    @SuppressLint("WrongConstant")
    fun showSoftInputFromWindow(editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        llytEmojiKeyboard.visibility = View.VISIBLE
        imgEmojiKeyboard.setImageResource(R.mipmap.ic_send_page_face_normal)

        val inputManager = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        inputManager.showSoftInput(editText, 0)

    }

    @SuppressLint("WrongConstant")
    fun showSoftInputFromWindow(activity: Activity, editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        llytEmojiKeyboard.visibility = View.VISIBLE
        imgEmojiKeyboard.setImageResource(R.mipmap.ic_send_page_face_normal)

    }

    /**
     * Every exit path goes through here, including back, successful publish and the framework, so
     * the keyboard is hidden from edtContent after super.finish().
     */
    override fun finish() {
        super.finish()

        EditTextUtil.hideKeyboard(context, edtContent)
    }

    /**
     * With isShow true this toggles the soft input, flipping its state rather than forcing it
     * open. With false it hides the keyboard using the view's window token.
     */
    private fun hideShowKeyBoard(view: View, isShow: Boolean) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (isShow) {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY)
        } else {
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
