/*
 * Click handlers of the article details screen. Each sends one POST through postToggle and changes
 * the screen only in the onOk block, after the server accepts the request. postToggle sends a
 * guest to the login screen instead of posting. Otherwise it adds the stored user id and one key
 * and value to the request, and on any other reply it toasts the server's msg. Like and collect
 * flip a 0/1 flag on the activity and move its count by one. Follow flips the author relation and
 * the button. Delete closes the screen.
 */
package com.lanvaria.makeupsafe.activity.discovery

import android.view.View
import android.widget.ExpandableListView
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.login.LoginActivity
import com.lanvaria.makeupsafe.conn.Conn
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.model.CommonSuccessMsgModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.utils.MyEditTextChangeListener
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_discovery_artical_details.*

/**
 * 文章详情页的点赞、收藏、关注、删除：同一请求既做又撤销，服务器答 "ok" 后本页的标记和数量才翻转。
 */
private fun DiscoveryArticalDetailsActivity.postToggle(path: String, key: String, value: String, onOk: () -> Unit) {
    // For a guest no request is made, so onOk never runs and nothing on screen changes.
    if (!AgentUtils.isLogin()) {
        startActivity(LoginActivity.createIntent(this))
        return
    }
    OkGo.post<CommonSuccessMsgModel>(AgentUtils.getServiceUrl(path))
            .params("user_id", MyApplication.myPreferences.userId)
            .params(key, value)
            .execute(object : DialogCallback<CommonSuccessMsgModel>(this@postToggle, CommonSuccessMsgModel::class.java) {
                override fun onSuccess(response: Response<CommonSuccessMsgModel>?) {
                    // A null response leaves the screen as it was, with no toast.
                    if (response == null) return
                    if (response.body().success == "ok") onOk() else showShortToast(response.body().msg)
                }

                override fun onError(response: Response<CommonSuccessMsgModel>?) {
                    super.onError(response)
                }
            })
}

class LikeClickListener(val activity: DiscoveryArticalDetailsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.postToggle(Conn.DISCOVERYARTICLEFABULOUS, "article_id", activity.article_id) {
            // The flag flips first and the count follows its new value. From 0 with 12 likes, the
            // flag becomes 1 and the count 13; a second click gives 0 and 12.
            activity.is_m_like = if (activity.is_m_like == 1) 0 else 1
            activity.likeNum += if (activity.is_m_like == 1) 1 else -1
            activity.imgLike.setImageResource(if (activity.is_m_like == 1) R.mipmap.icon_like_press else R.mipmap.icon_like_unpress)
            activity.txtLikeNum.text = activity.likeNum.toString()
        }
    }
}

// is_m_follow holds the article's collected flag (see initData).
class CollectionClickListener(val activity: DiscoveryArticalDetailsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.postToggle(Conn.DISCOVERYARTICLEFAVORITE, "article_id", activity.article_id) {
            // Same flip as the like handler, on the collected flag and the collection count.
            activity.is_m_follow = if (activity.is_m_follow == 1) 0 else 1
            activity.collectionNum += if (activity.is_m_follow == 1) 1 else -1
            activity.imgCollection.setImageResource(if (activity.is_m_follow == 1) R.mipmap.icon_collection_press else R.mipmap.icon_collection_unpress)
            activity.txtCollectionNum.text = activity.collectionNum.toString()
        }
    }
}

class FollowClickListener(val activity: DiscoveryArticalDetailsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.postToggle(Conn.IMODIFYFOLLOW, "r_user_id", activity.r_user_id) {
            activity.is_relation_author = if (activity.is_relation_author == 1) 0 else 1
            // isSelected is the opposite of the relation: selected with the text 关注 when not
            // following, unselected with 已关注 when following.
            activity.btnFollow.isSelected = activity.is_relation_author != 1
            activity.btnFollow.text = if (activity.is_relation_author == 1) "已关注" else "关注"
        }
    }
}

class DeleteClickListener(val activity: DiscoveryArticalDetailsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Delete posts only once, through the same path; on "ok" it shows a toast and closes the
        // screen instead of changing any flag.
        activity.postToggle(Conn.DELETEARTICLE, "article_id", activity.article_id) {
            activity.showShortToast("删除成功")
            activity.finish()
        }
    }
}

/**
 * Keeps every empty TextWatcher method of its parent unchanged.
 */
class EditTextWatcher : MyEditTextChangeListener()

/**
 * One shared instance whose expand callback does nothing.
 */
object GroupExpandListener : ExpandableListView.OnGroupExpandListener {
    override fun onGroupExpand(groupPosition: Int) {
    }
}
