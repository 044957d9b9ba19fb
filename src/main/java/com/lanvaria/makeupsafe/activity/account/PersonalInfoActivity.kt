/*
 * Shows and edits the user's profile. On create it fetches the profile for the user id stored in
 * preferences and fills the nickname, gender, birthday, region, signature and avatar views. Each
 * text field opens its own edit activity with the current value, and onActivityResult writes the
 * returned value back into the view. The avatar takes a different path: a bottom popup offers
 * camera or gallery, PictureSelector returns one cropped, compressed image, and that image is
 * uploaded. A successful upload shows the new image, stores its URL in preferences and posts a
 * ChangeHeadPic event on EventBus.
 */
package com.lanvaria.makeupsafe.activity.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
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
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.model.PersonalInfoModel
import com.lanvaria.makeupsafe.model.UploadHeadImageModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.CommonPopupWindow
import kotlinx.android.synthetic.main.activity_personal_info.*

import java.io.File

import org.greenrobot.eventbus.EventBus

/**
 * Overrides the BaseNewActivity hooks initView, initEvent, initData and getActivity, and onCreate
 * calls the first three itself.
 */
class PersonalInfoActivity : BaseNewActivity() {

    /**
     * 相机弹出框
     */
    private var popWindow: CommonPopupWindow? = null
    /**
     * Assigned only when showPopupWindow first builds the popup, or by initPop; reading them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var pptv01: TextView
    private lateinit var pptv02: TextView
    private lateinit var pptv03: TextView

    /**
     * Holds the server's sex code ("0", "1" or "2"), not the displayed text; it stays "" until
     * initData succeeds, and that is what ModifyGenderActivity receives.
     */
    var gender: String = ""

    private var maxSelectNum = 1

    private var mode = "photo"

    /**
     * Replaced by each picker result before it is uploaded.
     */
    private var selectList: MutableList<LocalMedia> = arrayListOf()

    /**
     * Tell onActivityResult which edit screen has returned; each must be unique among the five.
     */
    private val REQUEST_CODE_NICK_NAME = 10
    private val REQUEST_CODE_GENDER = 20
    private val REQUEST_CODE_BIRTHDAY = 30
    private val REQUEST_CODE_REGION = 40
    private val REQUEST_CODE_SIGN = 50

    companion object {
        /**
         * Carries no extras because the screen loads all of its data from the server itself.
         */
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, PersonalInfoActivity::class.java)
            return intent
        }
    }

    /**
     * setContentView must run before initView so the synthetic view references resolve. Listeners
     * are bound before the request starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_info)
        initView()
        initEvent()
        initData()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun initView() {
        txtTitle.text = "个人资料"
        // Tints the title bar with the dark theme color and hands it to the inherited
        // mImmersionBar as the title bar view.
        rlytRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context))
        mImmersionBar.titleBar(rlytRoot)
    }

    override fun initData() {
        // GET request with user_id; DialogCallback parses the body into PersonalInfoModel before
        // onSuccess runs.
        OkGo.get<PersonalInfoModel>(AgentUtils.getServiceUrl("/setting/i/info.ashx"))
                .params("user_id", MyApplication.myPreferences.userId)
                .execute(object : DialogCallback<PersonalInfoModel>(context, PersonalInfoModel::class.java) {
                    override fun onSuccess(response: Response<PersonalInfoModel>?) {
                        val model = response!!.body().result
                        txtNickName.text = model.nickname

                        txtBirthday.text = model.birthday
                        // Maps the code to display text: "1" gives 男, "2" gives 女, and "0" gives
                        // blank. Any other code leaves the text untouched, but gender still takes
                        // the raw code.
                        when (model.sex) {
                            "0" -> {
                                txtGender.text = ""
                            }
                            "1" -> {
                                txtGender.text = "男"
                            }
                            "2" -> {
                                txtGender.text = "女"
                            }
                        }
                        gender = model.sex
                        // Region is shown as "province,city", so "A" and "B" become "A,B"; this
                        // same string is sent to ModifyRegionActivity.
                        txtCity.text = "${model.province},${model.city}"
                        txtDescribe.text = model.describe
                        // Counter is the signature length over 30, so 12 characters gives "12/30";
                        // it only shows the count and does not cap it.
                        txtDescribeNum.text = "${txtDescribe.text.length}/30"
                        Glide.with(context).load(model.headimgurl).apply(AgentUtils.GlidePlaceHolder()).into(imgHeadPic)
                    }

                    override fun onError(response: Response<PersonalInfoModel>?) {
                        super.onError(response)
                    }
                })
    }

    /**
     * Each row starts an edit screen for result. The current value goes in an extra, and the new
     * one comes back under the same key with resultCode 100.
     */
    override fun initEvent() {
        llytBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        rlytGender.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent()
                intent.setClass(this@PersonalInfoActivity, ModifyGenderActivity::class.java)
                // Sends the stored code, not the 男/女 text in txtGender.
                intent.putExtra("gender", gender)
                startActivityForResult(intent, REQUEST_CODE_GENDER)
            }
        })
        rlytNickName.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent()
                intent.setClass(this@PersonalInfoActivity, ModifyNickNameActivity::class.java)
                intent.putExtra("nick_name", txtNickName.text.toString())
                startActivityForResult(intent, REQUEST_CODE_NICK_NAME)
            }
        })
        rlytBirthday.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent()
                intent.setClass(this@PersonalInfoActivity, ModifyBirthdayActivity::class.java)
                intent.putExtra("birthday", txtBirthday.text.toString())
                startActivityForResult(intent, REQUEST_CODE_BIRTHDAY)
            }
        })
        rlytCity.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent()
                intent.setClass(this@PersonalInfoActivity, ModifyRegionActivity::class.java)
                intent.putExtra("region", txtCity.text.toString())
                startActivityForResult(intent, REQUEST_CODE_REGION)
            }
        })
        llytDescribe.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent()
                intent.setClass(this@PersonalInfoActivity, ModifySignActivity::class.java)
                intent.putExtra("sign", txtDescribe.text.toString())
                startActivityForResult(intent, REQUEST_CODE_SIGN)
            }
        })
        // The whole avatar row opens the photo source popup, anchored to the avatar image.
        rlytPersonalInfo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showPopupWindow(imgHeadPic)
            }
        })
    }

    /**
     * Builds the popup on the first call and reuses it afterwards, so the three TextView fields
     * are bound only once.
     */
    private fun showPopupWindow(view: View) {
        if (popWindow == null) {
            LayoutInflater.from(view.context).inflate(R.layout.pop_select_photo, null)
            // 创建popupWindow对象
            popWindow = CommonPopupWindow(context, R.layout.pop_select_photo).apply {
                //初始化数据
                pptv01 = contentView.findViewById(R.id.tv_01) as TextView
                pptv02 = contentView.findViewById(R.id.tv_02) as TextView
                pptv03 = contentView.findViewById(R.id.tv_03) as TextView
                // tv_03 only closes the popup, tv_01 opens the camera and tv_02 opens the gallery.
                pptv03.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dismiss()
                    }
                })
                pptv01.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The picker starts before dismiss, and dismiss fires the listener that
                        // restores the window's alpha.
                        selectPhoto("camera")
                        dismiss()
                    }
                })
                pptv02.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        selectPhoto("photo")
                        dismiss()
                    }
                })
            }
        }


        // Runs on every show: it sets the slide animation, shows the popup at the bottom and dims
        // the activity window to half alpha.
        popWindow?.apply {
            //设置动画
            animationStyle = android.R.style.Animation_InputMethod
            //设置弹出窗体显示位置
            showAtLocation(view, Gravity.BOTTOM, 0, 0)
            // 设置背景颜色渐变
            val lp: WindowManager.LayoutParams = context.window.attributes
            lp.alpha = 0.5f
            context.window.attributes = lp
            // 监听关闭事件，当关闭是设置成全透明
            setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    val lp: WindowManager.LayoutParams = context.window.attributes
                    lp.alpha = 1f
                    context.window.attributes = lp
                }
            })

        }
    }

    /**
     * Binds the same three actions to a given popup view, dismissing through popWindow!!, so
     * popWindow must already exist when any of them is tapped.
     */
    private fun initPop(view: View) {
        pptv01 = view.findViewById(R.id.tv_01) as TextView
        pptv02 = view.findViewById(R.id.tv_02) as TextView
        pptv03 = view.findViewById(R.id.tv_03) as TextView
        pptv03.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                popWindow!!.dismiss()
            }
        })
        pptv01.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectPhoto("camera")
                popWindow!!.dismiss()
            }
        })
        pptv02.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectPhoto("photo")
                popWindow!!.dismiss()
            }
        })
    }

    /**
     * "photo" opens the gallery, and any other value opens the camera. Both paths pick one image
     * with a 1:1 crop and compression, and both return under PictureConfig.CHOOSE_REQUEST. The
     * parameter shadows the mode field.
     */
    private fun selectPhoto(mode: String) {
        if (mode == "photo") {
            // The gallery path also shows a camera tile, 4 thumbnails per row and a fixed,
            // draggable crop frame.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .imageSpanCount(4)// 每行显示个数 int
                    .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                    .enableCrop(true)// 是否裁剪 true or false
                    .previewImage(true)// 是否可预览图片 true or false
                    .isCamera(true)// 是否显示拍照按钮 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .compress(true)// 是否压缩 true or false
                    .synOrAsy(true)
                    .glideOverride(160, 160)// donot display big image, will case OOM
                    .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                    .isDragFrame(true)// 是否可拖动裁剪框(固定)
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        } else {
            PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .selectionMode(PictureConfig.SINGLE)
                    .previewImage(true)
                    .enableCrop(true)
                    .compress(true)
                    .synOrAsy(true)
                    .glideOverride(160, 160)// donot display big image, will case OOM
                    .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .previewEggs(false)
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        }

    }

    private fun getPath(): String {
        val path = Environment.getExternalStorageDirectory().toString() + "/Safe/image/"
        val file = File(path)
        if (file.mkdirs()) {
        }
        return path
    }

    /**
     * Two independent checks: RESULT_OK handles the picker, and the custom code 100 handles the
     * edit screens. Any other result, or null data, changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data)
                    upLoadImages(selectList)
                }
            }
        }
        // 资料修改页面返回结果
        if (resultCode == 100) {
            if (requestCode == REQUEST_CODE_NICK_NAME) {
                if (data != null) {
                    txtNickName.text = data.getStringExtra("nick_name")
                }
            } else if (requestCode == REQUEST_CODE_GENDER) {
                if (data != null) {
                    txtGender.text = data.getStringExtra("gender")
                    // Turns the returned text back into a code, so "女" becomes "2". Any other
                    // text, such as blank, keeps the previous code.
                    gender = when (txtGender.text.toString()) { "男" -> "1"; "女" -> "2"; else -> gender }
                }
            } else if (requestCode == REQUEST_CODE_BIRTHDAY) {
                if (data != null) {
                    txtBirthday.text = data.getStringExtra("birthday")
                }
            } else if (requestCode == REQUEST_CODE_REGION) {
                if (data != null) {
                    txtCity.text = data.getStringExtra("region")
                }
            } else if (requestCode == REQUEST_CODE_SIGN) {
                if (data != null) {
                    txtDescribe.text = data.getStringExtra("sign")
                    // Recomputed because the signature changed, using the same length/30 format as
                    // initData.
                    txtDescribeNum.text = "${txtDescribe.text.length}/30"
                }
            }
        }
    }

    /**
     * Posts each picked file under the key "file" together with user_id. Single selection means
     * one file per upload.
     */
    private fun upLoadImages(selectList: MutableList<LocalMedia>) {
        val httpParam = HttpParams()
        for (i in 0 until selectList.size) {
            val file = File(selectList.get(i).compressPath)
            httpParam.put("file", file)
        }
        OkGo.post<UploadHeadImageModel>(AgentUtils.getServiceUrl("/setting/i/uploadHeadimg.ashx"))
                .params(httpParam)
                .params("user_id", MyApplication.myPreferences.userId)
                .execute(object : DialogCallback<UploadHeadImageModel>(context, UploadHeadImageModel::class.java) {
                    override fun onSuccess(response: Response<UploadHeadImageModel>?) {
                        if (response != null) {
                            // Only success "ok" updates anything; any other value leaves the old
                            // avatar in place with no message.
                            if (response.body().success == "ok") {
                                Glide.with(context).load(response.body().result.headimgurl).apply(AgentUtils.GlidePlaceHolder()).into(imgHeadPic)
                                // Persists the URL first and then broadcasts it, so subscribers
                                // that read preferences already see the new value.
                                MyApplication.myPreferences.headImgUrl = response.body().result.headimgurl
                                EventBus.getDefault().post(ChangeHeadPic(response.body().result.headimgurl))
                            }
                        }
                    }

                    override fun onError(response: Response<UploadHeadImageModel>?) {
                        super.onError(response)
                    }

                    override fun onFinish() {
                        super.onFinish()
                    }
                })
    }

    /**
     * EventBus payload that carries the new avatar URL to other subscribed screens.
     */
    data class ChangeHeadPic(var headPicUrl: String)
}
