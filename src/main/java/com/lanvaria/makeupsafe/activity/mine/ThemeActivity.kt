/*
 * Lets the user pick an app theme from a list fetched from the server, preview each theme's album
 * image, and save the choice. onCreate runs initView, initData and initEvent in that order.
 * initView has to come first because it creates the lateinit adapter that the other two use.
 * initData fills the shared themeColorList and refreshes the adapter. A tap on an item records its
 * id and colors and applies a local style. Finish sends the recorded id to the server and, on
 * success, stores the colors and relaunches the main menu.
 */
package com.lanvaria.makeupsafe.activity.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.MainMenuNewActivity
import com.lanvaria.makeupsafe.adapter.ThemeColorListAdapter
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.model.CommonSuccessMsgModel
import com.lanvaria.makeupsafe.model.ThemeListModel
import com.lanvaria.makeupsafe.utils.AgentUtils

class ThemeActivity : BaseNewActivity() {

    companion object {
        fun createIntent(context: Context) = Intent(context, ThemeActivity::class.java)
    }

    data class ThemeSetting(var theme: Int)

    override fun getActivity(): Activity {
        return this
    }

    /**
     * Assigned in initView, so any access before initView runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var themeColorListAdapter: ThemeColorListAdapter

    /**
     * The adapter holds this same list instance, so appending here and calling
     * notifyDataSetChanged is enough to update the RecyclerView.
     */
    var themeColorList = ArrayList<ThemeListModel.Result.Theme>()

    /**
     * This field, themeLightColor and themeId keep the last tapped item's values and stay empty
     * until an item is clicked; Finish sends and stores whatever they hold at that moment.
     */
    var themeDarkColor = ""

    var themeLightColor = ""

    var themeId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theme)
        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        findViewById<TextView>(R.id.txtTitle).text = "主题"
        this.findViewById<LinearLayout>(R.id.llytBack).setOnClickListener {
            finish()
        }
        // The header background takes its dark color from AgentUtils when the screen opens, before
        // the server list loads.
        this.findViewById<RelativeLayout>(R.id.rlytRoot).setBackgroundColor(AgentUtils.getThemeColorDark(this.context))
        mImmersionBar.titleBar(findViewById<RelativeLayout>(R.id.rlytRoot))
        themeColorListAdapter = ThemeColorListAdapter(themeColorList, this.context)
        // The theme swatches scroll horizontally in a single row.
        findViewById<RecyclerView>(R.id.rcylThemeColorList).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rcylThemeColorList).adapter = themeColorListAdapter
    }

    override fun initData() {
        OkGo.get<ThemeListModel>(AgentUtils.getServiceUrl("/i/theme/index.ashx"))
                .params("user_id", MyApplication.myPreferences.userId)
                .execute(object : DialogCallback<ThemeListModel>(context, ThemeListModel::class.java) {
                    override fun onSuccess(response: Response<ThemeListModel>?) {
                        // The list is only filled when the body reports success "ok"; otherwise
                        // the screen stays empty with no preview image.
                        if (response != null && response.body().success == "ok") {
                            themeColorList.addAll(response.body().result.theme_list)
                            themeColorListAdapter.notifyDataSetChanged()
                            // The preview starts on the first theme's album image, matching style
                            // index 0 in the click handler.
                            Glide.with(this@ThemeActivity).load(themeColorList.get(0).theme_album).apply(AgentUtils.GlidePlaceHolder()).into(findViewById<ImageView>(R.id.imgThemePic))
                        }
                    }

                    override fun onError(response: Response<ThemeListModel>?) {
                        // Error handling is left entirely to DialogCallback.
                        super.onError(response)
                    }
                })
    }

    override fun initEvent() {
        themeColorListAdapter.setItemCallback(object : ThemeColorListAdapter.OnItemClickListener {
            // The clicked position picks both the preview image from themeColorList and the local
            // style; the id and colors come from the adapter's callback arguments.
            override fun onItemClick(position: Int, theme_id: String, theme_dark_color: String, theme_light_color: String) {
                Glide.with(this@ThemeActivity).load(themeColorList.get(position).theme_album).apply(AgentUtils.GlidePlaceHolder()).into(findViewById<ImageView>(R.id.imgThemePic))
                themeLightColor = theme_light_color
                themeDarkColor = theme_dark_color
                themeId = theme_id
                // Positions 0 to 13 map to ThemePink1 to ThemePink14, so position 3 applies
                // ThemePink4. Any other position still updates the preview and stored selection
                // but applies no style.
                when (position) {
                    0 -> {
                        setTheme(R.style.ThemePink1)
                    }
                    1 -> {
                        setTheme(R.style.ThemePink2)
                    }
                    2 -> {
                        setTheme(R.style.ThemePink3)
                    }
                    3 -> {
                        setTheme(R.style.ThemePink4)
                    }
                    4 -> {
                        setTheme(R.style.ThemePink5)
                    }
                    5 -> {
                        setTheme(R.style.ThemePink6)
                    }
                    6 -> {
                        setTheme(R.style.ThemePink7)
                    }
                    7 -> {
                        setTheme(R.style.ThemePink8)
                    }
                    8 -> {
                        setTheme(R.style.ThemePink9)
                    }
                    9 -> {
                        setTheme(R.style.ThemePink10)
                    }
                    10 -> {
                        setTheme(R.style.ThemePink11)
                    }
                    11 -> {
                        setTheme(R.style.ThemePink12)
                    }
                    12 -> {
                        setTheme(R.style.ThemePink13)
                    }
                    13 -> {
                        setTheme(R.style.ThemePink14)
                    }
                }
            }
        })
        // Saving happens only on this click, never on selection alone, so leaving with Back keeps
        // the previous theme.
        findViewById<LinearLayout>(R.id.llytFinish).setOnClickListener {
            OkGo.post<CommonSuccessMsgModel>(AgentUtils.getServiceUrl("/i/theme/setTheme.ashx"))
                    .params("user_id", MyApplication.myPreferences.userId)
                    .params("theme_id", themeId)
                    .execute(object : DialogCallback<CommonSuccessMsgModel>(context, CommonSuccessMsgModel::class.java) {
                        override fun onSuccess(response: Response<CommonSuccessMsgModel>?) {
                            if (response != null && response.body().success == "ok") {
                                // Colors reach preferences only after the server accepts the
                                // theme_id, so a failed request changes nothing locally.
                                MyApplication.myPreferences.themeLightColor = themeLightColor
                                MyApplication.myPreferences.themeDarkColor = themeDarkColor
                                AgentUtils.getThemeType(MyApplication.myPreferences.themeDarkColor)
                                // The header is recolored from the newly saved dark color before
                                // the activity finishes.
                                findViewById<RelativeLayout>(R.id.rlytRoot).setBackgroundColor(Color.parseColor(MyApplication.myPreferences.themeDarkColor))
                                finish()
                                // Restart the main menu so the new theme is applied
                                val themeIntent = Intent()
                                themeIntent.setClass(this@ThemeActivity.context, MainMenuNewActivity::class.java)
                                // NEW_TASK together with CLEAR_TASK removes every activity in the
                                // current task before MainMenuNewActivity starts, so no screen
                                // drawn with the old colors stays on the back stack.
                                themeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                startActivity(themeIntent)
                                // Zero enter and exit animations make the relaunch happen with no
                                // visible transition.
                                overridePendingTransition(0, 0)
                            }
                        }

                        override fun onError(response: Response<CommonSuccessMsgModel>?) {
                            super.onError(response)
                        }
                    })
        }
    }
}
