/*
 * Demo publish screen whose EmotionKeyboard binds the content layout, emoji button, text field and
 * emotion panel so the panel and the system keyboard switch with each other. initView builds that
 * binding first, then focuses the text field, opens the soft keyboard and installs a global layout
 * listener. The listener uses isKeyboardShown to compare the root view's bottom with the visible
 * window frame and reports the keyboard state in a toast. initData links the same text field to
 * the emotion panel.
 */
package com.lanvaria.makeupsafe.activity.mine

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import com.lqr.emoji.EmotionKeyboard
import com.lanvaria.makeupsafe.R
import kotlinx.android.synthetic.main.activity_publish_demo.*

import zuo.biao.library.base.BaseActivity

/**
 * 发布页DEMO
 */
class PublishDemoActivity : BaseActivity() {
    /**
     * Assigned in initEmotionKeyboard, which initView calls before anything else uses it.
     */
    private lateinit var mEmotionKeyboard: EmotionKeyboard

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_demo)
        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        initEmotionKeyboard()
        showSoftInputFromWindow(edtContent)
        setListenerToRootView()
    }

    override fun initData() {
        mElEmotion.attachEditText(edtContent)
        mElEmotion.setEmotionAddVisiable(true)
        mElEmotion.setEmotionSettingVisiable(true)
    }

    override fun initEvent() {
    }

    override fun getActivity(): Activity {
        return this
    }

    private fun initEmotionKeyboard() {
        mEmotionKeyboard = EmotionKeyboard.with(this)
        mEmotionKeyboard.bindToContent(llytRoot)
        mEmotionKeyboard.bindToEmotionButton(imgEmoji)
        mEmotionKeyboard.bindToEditText(edtContent)
        mEmotionKeyboard.setEmotionLayout(mElEmotion)
    }

    /**
     * 输入框获取焦点弹出系统键盘
     */
    fun showSoftInputFromWindow(editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        // The shift bar is made visible along with the keyboard request.
        llytShift.visibility = View.VISIBLE
        val inputManager = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 asks for the keyboard with no extra conditions. The field was focused just above
        // so that the request targets it.
        inputManager.showSoftInput(editText, 0)
    }

    /**
     * 设置接听器，根据状态及时切换控件的显示与隐藏
     */
      private fun setListenerToRootView() {
                  val rootView = window.decorView.findViewById<View>(android.R.id.content)
        // Runs on every layout pass, so each keyboard change is seen
        rootView.viewTreeObserver.addOnGlobalLayoutListener(
            object: ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                val mKeyboardUp=isKeyboardShown(rootView)
                    if (mKeyboardUp) {
                        Toast.makeText(context, "键盘弹出", Toast.LENGTH_SHORT).show()
                    }else {
                        // When the keyboard is judged hidden, the whole root layout is hidden.
                        // Because this runs on every layout pass, the toasts repeat each time.
                        llytRoot.visibility=LinearLayout.GONE
                        Toast.makeText(context, "键盘收起", Toast.LENGTH_SHORT).show()

                    }
                }
            }
        )
      }

   fun isKeyboardShown(rootView: View):Boolean {
       // Threshold in dp. It is scaled to pixels by the display density below.
       val SOFT_KEY_BOARD_MIN_HEIGHT=100
       val r = Rect()
       rootView.getWindowVisibleDisplayFrame(r)
      val dm =rootView.resources.displayMetrics
       // Height of the window covered by the keyboard. For example, a root bottom of 1920 and a
       // visible frame bottom of 1100 give 820. At density 3 the limit is 300 px, so the keyboard
       // counts as shown. With the keyboard closed the difference stays under the limit.
       val heightDiff = rootView.getBottom() - r.bottom
       return heightDiff > SOFT_KEY_BOARD_MIN_HEIGHT * dm.density
   }
}
