/*
 * Screen for writing a product review: it reads the product id, name and picture from the
 * launching intent, shows them with the user's avatar, and lets the user pick a star rating and
 * type text. Tapping commit checks that a rating and text are present, then posts the user id,
 * text, star and product id to the comment service. On an "ok" reply it posts DataRefresh(4) on
 * the default EventBus and closes. The server message is shown as a toast in every case, and
 * closing also hides the keyboard.
 */
package com.lanvaria.makeupsafe.activity.product

import android.app.Activity
import android.os.Bundle

import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.model.CommonSuccessMsgModel
import com.lanvaria.makeupsafe.utils.AgentUtils

import kotlinx.android.synthetic.main.activity_product_comment_add.*

import org.greenrobot.eventbus.EventBus

import zuo.biao.library.util.EditTextUtil

//商品评论页面
class ProductCommentAddActivity : BaseNewActivity() {
    var goodsName = ""
    var goodsId = ""
    var goodsPic = ""
    /**
     * Rating as a string "1" to "5"; initView sets it to "5", so the empty check in the commit
     * handler only matters if that default is removed.
     */
    var star = ""
    override fun getActivity(): Activity {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_comment_add)
        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        rlytRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context));
        mImmersionBar.titleBar(rlytRoot)
        txtTitle.text = "产品评论"
        txtCommit.text = "发布"

        // The launching intent is expected to carry goods_id, goods_name and goods_pic as string
        // extras; these are read once here and reused by commit.
        goodsId = intent.getStringExtra("goods_id")
        goodsName = intent.getStringExtra("goods_name")
        goodsPic = intent.getStringExtra("goods_pic")

        Glide.with(this).load(goodsPic).into(imgPicProduct)
        Glide.with(this).load(MyApplication.myPreferences.headImgUrl).into(imgHeadPic)

        txtProductTitle.text = goodsName
        // Default rating is five stars, so all five star images start selected to match.
        star = "5"
        imgStar1.isSelected = true
        imgStar2.isSelected = true
        imgStar3.isSelected = true
        imgStar4.isSelected = true
        imgStar5.isSelected = true
    }

    override fun initData() {

    }

    override fun initEvent() {
        llytBack.setOnClickListener {
            this@ProductCommentAddActivity.finish()
        }

        llytCommit.setOnClickListener {
            if (star.isEmpty()) {
                showShortToast("请选择星级")
                return@setOnClickListener
            }

            if (edtContent.text.toString().isEmpty()) {
                showShortToast("请输入评价内容")
                return@setOnClickListener
            }

            commit()
        }

        // Each star handler sets star to its own number and selects that star and every star below
        // it, e.g. tapping star 3 selects stars 1 to 3 and clears 4 and 5.
        imgStar1.setOnClickListener {
            star = "1"
            imgStar1.isSelected = true
            imgStar2.isSelected = false
            imgStar3.isSelected = false
            imgStar4.isSelected = false
            imgStar5.isSelected = false
        }
        imgStar2.setOnClickListener {
            star = "2"
            imgStar1.isSelected = true
            imgStar2.isSelected = true
            imgStar3.isSelected = false
            imgStar4.isSelected = false
            imgStar5.isSelected = false
        }
        imgStar3.setOnClickListener {
            star = "3"
            imgStar1.isSelected = true
            imgStar2.isSelected = true
            imgStar3.isSelected = true
            imgStar4.isSelected = false
            imgStar5.isSelected = false
        }
        imgStar4.setOnClickListener {
            star = "4"
            imgStar1.isSelected = true
            imgStar2.isSelected = true
            imgStar3.isSelected = true
            imgStar4.isSelected = true
            imgStar5.isSelected = false
        }
        imgStar5.setOnClickListener {
            star = "5"
            imgStar1.isSelected = true
            imgStar2.isSelected = true
            imgStar3.isSelected = true
            imgStar4.isSelected = true
            imgStar5.isSelected = true
        }
    }

    /**
     * Builds the POST in two steps: the user id first, then comment_info, star and goods_id;
     * DialogCallback parses the reply into CommonSuccessMsgModel.
     */
    private fun commit() {
        val request =
            OkGo.post<CommonSuccessMsgModel>(AgentUtils.getServiceUrl("/goods/info/submitComment.ashx")).params(
                "user_id",
                MyApplication.myPreferences.userId
            )

        request.params("comment_info", edtContent.text.toString()).params("star", star)
            .params("goods_id", goodsId).execute(object :
                DialogCallback<CommonSuccessMsgModel>(context, CommonSuccessMsgModel::class.java) {
                override fun onSuccess(response: Response<CommonSuccessMsgModel>?) {
                    response?.let {
                        // Only the exact string "ok" counts as success; any other value leaves the
                        // screen open with the server message shown.
                        if (it.body().success == "ok") {
                            // Subscribers to DataRefresh receive page value 4 before this screen
                            // closes.
                            EventBus.getDefault().post(DataRefresh(4))
                            finish()
                        }
                        showShortToast(it.body().msg)
                    }
                }

                override fun onError(response: Response<CommonSuccessMsgModel>?) {
                    super.onError(response)
                }
            })


    }

    /**
     * Hides the soft keyboard for edtContent whenever the screen closes, including through the
     * back button and after a successful submit.
     */
    override fun finish() {
        super.finish()
        EditTextUtil.hideKeyboard(context, edtContent)
    }

    /**
     * EventBus payload carrying a page number for subscribers to match on.
     */
    data class DataRefresh(var page: Int)
}
