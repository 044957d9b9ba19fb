/*
 * Shows one discovery article and its comments, and lets the logged-in user reply. onCreate runs
 * in a fixed order: setContentView, initView, initEmotionKeyboard, initData, initEvent. initData
 * issues a GET to info.ashx, and its callback fills the header, like and collection state, follow
 * button, image banner and expandable comment list. Posting goes through showEditComment, which
 * stores the reply target in the editor's send action, then addComment, which calls initData again
 * on success so counts and comments reload. Fields such as to_user_id, topic_id and bannerList are
 * written only by the fetch callback, and the click handlers read them.
 */
package com.lanvaria.makeupsafe.activity.discovery

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.style.ImageSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.lqr.emoji.EmotionKeyboard
import com.lqr.emoji.EmotionLayout
import com.lqr.emoji.IEmotionSelectedListener
import com.lqr.emoji.MoonUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.BaseNewEmojiActivity
import com.lanvaria.makeupsafe.activity.login.LoginActivity
import com.lanvaria.makeupsafe.activity.topic.TopicDetailListActivity
import com.lanvaria.makeupsafe.adapter.CommentExpandAdapter
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.model.CommonSuccessMsgModel
import com.lanvaria.makeupsafe.model.DiscoveryArticalModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.AndroidBug5497Workaround
import com.lanvaria.makeupsafe.widget.CommentExpandableListView
import com.lanvaria.makeupsafe.widget.PhotoShowDialog
import com.stx.xhb.xbanner.XBanner

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_discovery_artical_details.*

import zuo.biao.library.util.EditTextUtil

class DiscoveryArticalDetailsActivity : BaseNewEmojiActivity() {

    /**
     * Simple class name, used as the log tag in onGroupClick. It is 31 characters long, which is
     * why LongLogTag is suppressed there.
     */
    private val TAG = DiscoveryArticalDetailsActivity::class.java!!.getSimpleName()
    /**
     * Author's user id from the last successful fetch. It gets the same value as to_user_id.
     */
    var r_user_id = ""
    /**
     * Read from the "article_id" intent extra in initView. It is sent with every fetch and every
     * comment post.
     */
    var article_id = ""
    /**
     * Filled from the fetch result and passed to TopicDetailListActivity. It stays an empty string
     * until the first response arrives.
     */
    var topic_id = ""
    /**
     * Sent as pageIndex with each fetch in initData.
     */
    var page = 1
    /**
     * Rebuilt by initExpandableListView on every successful fetch, so it always wraps the latest
     * commentList.
     */
    lateinit var adapter: CommentExpandAdapter
    /**
     * Cleared and refilled in each onSuccess. The same list object is handed to the adapter and
     * the click listeners, so positions in the list match group positions.
     */
    var commentList = arrayListOf<DiscoveryArticalModel.Result.Comment>()
    /**
     * Album entries of the current article. bannerX receives this list, and a banner click maps
     * its position back into it.
     */
    var bannerList = arrayListOf<DiscoveryArticalModel.Result.Album>()
    var picList = arrayListOf<String>()
    /**
     * Drives the collection icon. A server value of 1 shows the pressed icon; any other value is
     * stored as 0.
     */
    var is_m_follow = 0
    /**
     * likeNum, collectionNum and is_m_like are copied from like_number, favorite_number and
     * is_m_like on each fetch.
     */
    var likeNum = 0
    var collectionNum = 0
    var is_m_like = 0
    /**
     * 1 means the author is already followed, and the follow button then reads "已关注".
     */
    var is_relation_author = 0
    /**
     * Article author's id. If it equals the logged-in user's id, Delete is shown and Follow is
     * hidden. It is also passed to UserHomePageActivity.
     */
    var to_user_id = ""
    private var isEmogiShow = false

    /**
     * initView must run first because it reads article_id, which initData sends, and attaches the
     * comment field to the emotion panel. The request is asynchronous, so initEvent's handlers are
     * registered before the article data arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discovery_artical_details)
        AndroidBug5497Workaround.assistActivity(this)
        initView()
        initEmotionKeyboard()
        initData()
        initEvent()
    }

    lateinit var llytRootEmoji: LinearLayout
    override fun initView() {
        mImmersionBar.titleBar(llytRoot)
        llytRootEmoji = findViewById<View>(R.id.llytRootEmoji) as LinearLayout
        article_id = intent.getStringExtra("article_id")
        // Turning off nested scrolling leaves scroll handling to the list's parent views.
        expandableListView.setNestedScrollingEnabled(false)
        // Connects the emotion panel to edtAddComment and hides the panel's add and settings
        // entries.
        mElEmotion.attachEditText(edtAddComment)
        mElEmotion.setEmotionAddVisiable(false)
        mElEmotion.setEmotionSettingVisiable(false)

        mElEmotion.setEmotionSelectedListener(object : IEmotionSelectedListener {

            override fun onEmojiSelected(key: String) {

            }

            override fun onStickerSelected(categoryName: String, stickerName: String, stickerBitmapPath: String) {
                //第三个参数是gif图片的本地路径
                Toast.makeText(applicationContext, stickerBitmapPath, Toast.LENGTH_SHORT).show()
            }
        })

        edtAddComment.addTextChangedListener(EditTextWatcher())//edittext输入框监听

        // Any ACTION_DOWN on the content area closes the emotion panel. Returning false keeps the
        // touch flowing to the content's own handlers.
        llytContent.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> closeBottomAndKeyboard()
                }
                return false
            }

        })
    }

    /**
     * mEmotionKeyboard is assigned in onCreate by initEmotionKeyboard before any touch can arrive.
     * The null check only satisfies its nullable type.
     */
    private fun closeBottomAndKeyboard() {
        mElEmotion.visibility = LinearLayout.GONE
        if (mEmotionKeyboard != null) {
            mEmotionKeyboard!!.interceptBackPress()
        }
    }

    /**
     * Fetches the article for the current user, article_id and page. The callback replaces all
     * displayed state, so this method serves both the first load and the reload after a comment is
     * posted.
     */
    override fun initData() {
        OkGo.get<DiscoveryArticalModel>(AgentUtils.getServiceUrl("/discovery/info.ashx"))
                .params("user_id", MyApplication.myPreferences.userId)
                .params("article_id", article_id)
                .params("pageIndex", page)
                .execute(object : DialogCallback<DiscoveryArticalModel>(context, DiscoveryArticalModel::class.java) {
                    override fun onSuccess(response: Response<DiscoveryArticalModel>?) {
                        // Clearing first makes a reload replace the old entries instead of
                        // appending to them.
                        commentList.clear()
                        bannerList.clear()
                        val result = response!!.body().result
                        to_user_id = result.user_id
                        // Delete appears only when the article's user_id equals the stored userId.
                        // For example, "42" versus "42" shows it, and "42" versus "7" hides it.
                        if (to_user_id == MyApplication.myPreferences.userId) {
                            txtDelete.visibility = View.VISIBLE
                        } else {
                            txtDelete.visibility = View.GONE
                        }

                        txtTopic.text = result.topic_name
                        topic_id = result.topic_id

                        r_user_id = result.user_id
                        txtUserName.text = result.nickname
                        txtContent.text = result.article_info
                        // After the plain text is set, the article text is passed to MoonUtils
                        // with ImageSpan.ALIGN_BOTTOM to render it into txtContent.
                        MoonUtils.identifyFaceExpression(context, txtContent, result.article_info, ImageSpan.ALIGN_BOTTOM)

                        // Glide is bound to this activity's lifecycle.
                        Glide.with(context).load(result.headimgurl).apply(AgentUtils.GlidePlaceHolder()).into(imgHeadPic)
                        // The small avatar shows the logged-in user's picture, not the author's.
                        Glide.with(context).load(MyApplication.myPreferences.headImgUrl).apply(AgentUtils.GlidePlaceHolder()).into(imgHeadPicSmall)
                        txtDate.text = result.release_time
                        likeNum = result.like_number
                        is_m_like = result.is_m_like
                        // Only 1 shows the pressed like icon. Values such as 0 or 2 show the
                        // unpressed icon.
                        if (is_m_like == 1) {
                            imgLike.setImageResource(R.mipmap.icon_like_press)
                        } else {
                            imgLike.setImageResource(R.mipmap.icon_like_unpress)
                        }

                        is_m_follow = result.is_m_follow
                        collectionNum = result.favorite_number
                        if (is_m_follow == 1) {
                            imgCollection.setImageResource(R.mipmap.icon_collection_press)
                        } else {
                            is_m_follow = 0
                            imgCollection.setImageResource(R.mipmap.icon_collection_unpress)
                        }

                        is_relation_author = result.is_relation_author
                        txtLikeNum.text = result.like_number.toString()
                        txtCollectionNum.text = result.favorite_number.toString()
                        // Label is the count plus "条评论"; for example, 5 gives "5条评论".
                        txtCommentNum.text = result.comment_number.toString() + "条评论"

                        if (to_user_id == MyApplication.myPreferences.userId) {
                            btnFollow.visibility = View.GONE
                        } else {
                            btnFollow.visibility = View.VISIBLE
                        }

                        // Selection is inverted relative to state: followed gives isSelected false
                        // with "已关注", and not followed gives true with "关注".
                        if (result.is_relation_author == 1) {
                            btnFollow.isSelected = false
                            btnFollow.text = "已关注"
                        } else {
                            btnFollow.isSelected = true
                            btnFollow.text = "关注"
                        }

                        // Banner data is set before showBanner installs the image loader. Both run
                        // on every fetch.
                        bannerList.addAll(result.album_list)
                        for (i in 0 until result.album_list.size) {
                            picList.add(result.album_list[i].image_url)
                        }
                        bannerX.setData(bannerList, null)
                        commentList.addAll(result.comment_list)
                        // Builds a new adapter over the refreshed commentList, so the expanded
                        // state is reapplied each time.
                        initExpandableListView(commentList)
                        showBanner()
                    }

                    override fun onError(response: Response<DiscoveryArticalModel>?) {
                        super.onError(response)
                    }

                })
    }

    @SuppressLint("LongLogTag")
    private fun initExpandableListView(commentList: List<DiscoveryArticalModel.Result.Comment>) {
        // Removing the group indicator hides the default expand arrow.
        expandableListView.setGroupIndicator(null)
        adapter = CommentExpandAdapter(this, commentList)
        expandableListView.setAdapter(adapter)
        // Expands every group so all replies are visible. With 3 comments, groups 0, 1 and 2 are
        // expanded.
        for (i in 0 until commentList.size) {
            expandableListView.expandGroup(i)
        }
        // 监听一级Item点击事件
        expandableListView.setOnGroupClickListener(object : ExpandableListView.OnGroupClickListener {
            // Clicking a comment opens the editor to reply to it. Returning true consumes the
            // click, so the group is not collapsed.
            override fun onGroupClick(parent: ExpandableListView, v: View, groupPosition: Int, id: Long): Boolean {
                val isExpanded = parent.isGroupExpanded(groupPosition)
                Log.e(TAG, "onGroupClick: 当前的评论id>>>" + commentList[groupPosition].comment_id)
                showEditComment(commentList[groupPosition].comment_id, commentList[groupPosition].user_id, "回复" + commentList[groupPosition].nickname)
                return true
            }
        })
        // 监听二级Item的点击事件
        expandableListView.setOnChildClickListener(object : ExpandableListView.OnChildClickListener {
            override fun onChildClick(parent: ExpandableListView, v: View, groupPosition: Int, childPosition: Int, id: Long): Boolean {
                // Clicking a reply targets that reply's comment_id and user_id. The hint becomes
                // "回复" plus the reply author's nickname.
                showEditComment(commentList[groupPosition].reply_comment_list[childPosition].comment_id, commentList[groupPosition].reply_comment_list[childPosition].user_id, "回复" + commentList[groupPosition].reply_comment_list[childPosition].nickname)
                return false
            }
        })
        expandableListView.setOnGroupExpandListener(GroupExpandListener)
    }

    private fun showBanner() {
        // Each banner view is treated as an ImageView and each model as an Album, matching the
        // bannerList given to setData. Images are center-cropped.
        bannerX.loadImage(XBanner.XBannerAdapter { banner, model, view, position ->
            val imageView = view as ImageView
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            val bannerModel = model as DiscoveryArticalModel.Result.Album
            Glide.with(context).load(bannerModel.image_url).apply(AgentUtils.GlidePlaceHolder()).into(imageView)
        })
    }

    @SuppressLint("WrongConstant")
    override fun initEvent() {
        bannerX.setOnItemClickListener(object : XBanner.OnItemClickListener {
            override fun onItemClick(banner: XBanner?, model: Any?, view: View?, position: Int) {
                // Rebuilds the path list from bannerList in order, so position indexes the same
                // image in PhotoShowDialog.
                var mPaths: ArrayList<String>? = null
                mPaths = ArrayList<String>()
                for (i in 0 until bannerList.size) {
                    mPaths.add(bannerList[i].image_url)
                }
                val photoShowDialog = PhotoShowDialog(context, mPaths, position)
                photoShowDialog.show()
            }

        })
        llytBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        txtDelete.setOnClickListener(DeleteClickListener(this))

        // Opens the author's home page. Until the fetch completes, to_user_id is an empty string.
        imgHeadPic.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent()
                intent.setClass(this@DiscoveryArticalDetailsActivity, UserHomePageActivity::class.java)
                intent.putExtra("to_user_id", to_user_id)
                startActivity(intent)
            }
        })
        txtTopic.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent()
                intent.setClass(this@DiscoveryArticalDetailsActivity, TopicDetailListActivity::class.java)
                intent.putExtra("topic_id", topic_id)
                startActivity(intent)
            }
        })

        btnFollow.setOnClickListener(FollowClickListener(this))
        //点赞
        llytLike.setOnClickListener(LikeClickListener(this))

        //收藏
        llytCollection.setOnClickListener(CollectionClickListener(this))
        // Empty commentId and to_user_id mark a top-level comment rather than a reply.
        txtAddComment.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showEditComment("", "", "写评论...")
            }
        })
    }

    @SuppressLint("WrongConstant")
    private fun showEditComment(commentId: String, to_user_id: String, hint_msg: String) {
        if (AgentUtils.isLogin()) {
            edtAddComment.isFocusableInTouchMode = true
            edtAddComment.isFocusable = true
            edtAddComment.requestFocus()
            hideShowKeyBoard(edtAddComment, true)
            imgEmoji.setImageResource(R.mipmap.ic_send_page_face_normal)
            edtAddComment.hint = hint_msg
            edtAddComment.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the send action posts; other editor actions do nothing here.
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        //发评论操作
                        if (edtAddComment.text.toString().length == 0) {
                            // Only a zero-length text is rejected.
                            showShortToast("请输入评论内容")
                        } else {
                            addComment(edtAddComment.text.toString(), commentId, to_user_id)
                        }
                    }
                    // Returning false leaves the action unconsumed for the editor's default
                    // handling.
                    return false
                }
            })
            // The timer fires once, 200 ms after scheduling, and requests the keyboard again, this
            // time for txtAddComment.
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    hideShowKeyBoard(txtAddComment, true)
                }
            }, 200)
        } else {
            toActivity(LoginActivity.createIntent(context))
        }
    }

    /**
     * Posts the comment with an empty comment_id for a top-level comment, or a comment's id for a
     * reply. When success equals "ok", it shows the message, clears the field and calls initData
     * to reload the counts and list. Any other value only shows the server message.
     */
    private fun addComment(content: String, commentId: String, toUserId: String) {

        OkGo.post<CommonSuccessMsgModel>(AgentUtils.getServiceUrl("/discovery/goArticleComment.ashx"))
                .params("article_id", article_id)
                .params("comment_id", commentId)
                .params("to_user_id", toUserId)
                .params("user_id", MyApplication.myPreferences.userId)
                .params("comment_info", content)
                .execute(object : DialogCallback<CommonSuccessMsgModel>(context, CommonSuccessMsgModel::class.java) {
                    override fun onSuccess(response: Response<CommonSuccessMsgModel>?) {
                        if (response!!.body().success == "ok") {
                            showShortToast(response!!.body().msg)
                            edtAddComment.setText("")
                            initData()
                        } else {
                            showShortToast(response!!.body().msg);
                        }
                    }

                    override fun onError(response: Response<CommonSuccessMsgModel>?) {
                        super.onError(response)

                    }

                    override fun onFinish() {
                        super.onFinish()
                    }
                })
    }

    /**
     * The isShow flag selects between opening the keyboard and hiding it.
     */
    private fun hideShowKeyBoard(view: View, isShow: Boolean) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (isShow) {
            // showSoftInput opens the keyboard for the given view and leaves an open one open. Hiding
            // uses the given view's window token.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        } else {
            // HIDE_NOT_ALWAYS leaves open a keyboard that was opened with SHOW_FORCED.
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    private fun setRootOnTouchListener() {
        rl_root.setOnTouchListener { v, event -> false }
    }

    private fun hideKeyboard(context: Activity?) {
        if (context != null) {
            val v = context.window.peekDecorView()
            if (v != null && v.windowToken != null) {

                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }
    }

    private fun showKeyboard(context: Activity, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }

    private var keyboardShown = false

    private fun setListenerToRootView() {
        llytRootEmoji.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                keyboardShown = isKeyboardShown(llytRootEmoji)
            }

        })
    }

    private fun isKeyboardShown(rootView: View): Boolean {

        val softKeyboardHeight = 100

        val r = Rect()

        //判断窗口可见区域大小

        rootView.getWindowVisibleDisplayFrame(r)

        val dm = rootView.resources.displayMetrics

        val heightDiff = rootView.bottom - r.bottom
        //根据比例判断高度是否改变

        return heightDiff > softKeyboardHeight * dm.density
    }

    private fun getSupportSoftInputHeight(): Int {
        val r = Rect()
        this@DiscoveryArticalDetailsActivity.window.decorView.getWindowVisibleDisplayFrame(r)
        //获取屏幕的高度
        val screenHeight: Int
        screenHeight = this@DiscoveryArticalDetailsActivity.window.decorView.rootView.height
        //计算软键盘的高度
        var softInputHeight = screenHeight - r.bottom

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            softInputHeight = softInputHeight - getSoftButtonsBarHeight()
        }
        return softInputHeight


    }


    private var mIsSoftKeyBoardShowing = false//用户判断键盘显示隐藏


    private var supportSoftInputHeight: Int = 0//虚拟按键的高度

    @TargetApi(17)
    private fun getSoftButtonsBarHeight(): Int {
        val metrics = DisplayMetrics()
        //这个方法获取可能不是真实屏幕的高度
        windowManager.defaultDisplay.getMetrics(metrics)
        val usableHeight = metrics.heightPixels
        //获取当前屏幕的真实高度
        windowManager.defaultDisplay.getRealMetrics(metrics)
        val realHeight = metrics.heightPixels
        return if (realHeight > usableHeight) {
            realHeight - usableHeight
        } else {
            0
        }
    }

    /*
     * ==========================================================================================
     * emoji表情键盘处理
     * */

    private var mEmotionKeyboard: EmotionKeyboard? = null

    override fun getActivity(): Activity {
        return this
    }

    /**
     * Needs the views from setContentView and the panel set up in initView. It binds the content
     * area, emoji button, comment field and emotion panel into one helper before build.
     */
    private fun initEmotionKeyboard() {
        mEmotionKeyboard = EmotionKeyboard.with(this)
        mEmotionKeyboard!!.bindToContent(llytContent)//bindToContent提供绑定布局
        mEmotionKeyboard!!.bindToEmotionButton(imgEmoji)
        mEmotionKeyboard!!.bindToEditText(edtAddComment)
        mEmotionKeyboard!!.setEmotionLayout(mElEmotion).build()
        mEmotionKeyboard!!.setOnEmotionButtonOnClickListener(object : EmotionKeyboard.OnEmotionButtonOnClickListener {

            override fun onEmotionButtonOnClickListener(view: View?): Boolean {
                // If the panel is visible, it switches back to the keyboard and shows the face
                // icon. Otherwise it shows the input icon, and then either swaps the open keyboard
                // for the panel or, when no keyboard is up, calls hideEmotionLayout(false).
                if (mElEmotion.isShown()) {
                    imgEmoji.setImageResource(R.mipmap.ic_send_page_face_normal)
                    mEmotionKeyboard!!.lockContentHeight()//隐藏表情时，锁定内容高度，防止跳闪
                    mEmotionKeyboard!!.hideEmotionLayout(true)//隐藏表情布局，显示软件盘
                    mEmotionKeyboard!!.unlockContentHeightDelayed()//软件盘显示后，释放内容高度
                } else {
                    imgEmoji.setImageResource(R.mipmap.ic_send_input)
                    if (mEmotionKeyboard!!.isSoftInputShown) {
                        mEmotionKeyboard!!.lockContentHeight()//显示表情时，锁定内容高度，防止跳闪
                        mEmotionKeyboard!!.showEmotionLayout()//显示表情布局
                        mEmotionKeyboard!!.unlockContentHeightDelayed()//表情布局显示后，释放内容高度
                    } else {
                        mEmotionKeyboard!!.hideEmotionLayout(false)//隐藏表情布局，隐藏软件盘
                    }
                }
                return false
            }
        })
    }

    private fun showEmotionLayout() {
        mElEmotion.visibility = LinearLayout.VISIBLE
        imgEmoji.setImageResource(R.mipmap.ic_send_input)
        hideShowKeyBoard(txtAddComment, false)
    }

    private fun hideEmotionLayout() {
        mElEmotion.visibility = LinearLayout.GONE
        imgEmoji.setImageResource(R.mipmap.ic_send_page_face_normal)
    }

    /**
     * The back arrow also calls finish, so leaving by either route hides the keyboard for
     * edtAddComment.
     */
    override fun finish() {
        super.finish()
        EditTextUtil.hideKeyboard(context, edtAddComment)
    }


}
