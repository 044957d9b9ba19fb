/*
 * Static helpers shared across screens: service URLs, Glide placeholders, theme colours, the login
 * check, the soft keyboard, SharedPreferences values, bottom tab icons and a background image
 * download. The theme code rests on two parallel arrays, where index i pairs a ThemePink style
 * with its dark colour. getThemeType goes from a colour to a style and stores it, and setBottomTab
 * goes from a style back to a colour. Colours from preferences pass through parseColor, which
 * turns an unparseable string into null so callers fall back to the default pink.
 */
package com.lanvaria.makeupsafe.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.conn.Conn

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class AgentUtils {

    /**
     * Callbacks of getImage; both are posted to the main thread.
     */
    interface HttpCallBackListener {
        fun onFinish(bitmap: Bitmap)
        fun onError(e: Exception)
    }

    companion object {

        // 主题风格，与 ThemeActivity 中的顺序一致：第 N 个主题 = ThemePinkN
        private val themeStyles = intArrayOf(
            R.style.ThemePink1, R.style.ThemePink2, R.style.ThemePink3, R.style.ThemePink4,
            R.style.ThemePink5, R.style.ThemePink6, R.style.ThemePink7, R.style.ThemePink8,
            R.style.ThemePink9, R.style.ThemePink10, R.style.ThemePink11, R.style.ThemePink12,
            R.style.ThemePink13, R.style.ThemePink14
        )

        // 各主题的深色，与 res/values/styles.xml 中 ThemePinkN 的 colorPrimary 相同
        private val themeDarkColors = arrayOf(
            "#FF6F9C", "#F0507A", "#E83E8C", "#D63384", "#C2185B", "#FF8A80", "#F06292",
            "#EC407A", "#AD1457", "#FF80AB", "#FA7298", "#E57373", "#BA68C8", "#9575CD"
        )

        // 未设置主题时的默认深色（ThemePink11）
        private const val DEFAULT_DARK_COLOR = "#FA7298"

        /**
         * 接口地址：SERVICE_PATH + 去掉开头斜杠的 path
         */
        fun getServiceUrl(path: String): String {
            // Only one leading slash is removed, so "/scan/barcode.ashx" and "scan/barcode.ashx"
            // give the same URL.
            return Conn.SERVICE_PATH + path.removePrefix("/")
        }

        fun GlidePlaceHolder(): RequestOptions {
            return RequestOptions()
                .placeholder(R.mipmap.bg_place_holder)
                .error(R.mipmap.bg_place_holder)
        }

        /**
         * 当前主题的深色；未设置或无法解析时用默认粉色
         */
        fun getThemeColorDark(context: Context): Int {
            // The colour is read from preferences on every call, so a changed theme shows on the
            // next call.
            return parseColor(MyApplication.myPreferences.themeDarkColor) ?: Color.parseColor(DEFAULT_DARK_COLOR)
        }

        fun dpToPx(dp: Int, context: Context): Int {
            // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75
            // gives 27.5 + 0.5, which is 28 px.
            return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
        }

        fun isLogin(): Boolean {
            // Login state is only whether a user id is stored; an empty id means a guest.
            return MyApplication.myPreferences.userId.isNotEmpty()
        }

        /**
         * 按主题深色找到对应的 ThemePinkN（颜色最接近的一个），存入 themeType
         */
        fun getThemeType(darkColor: String): Int {
            val color = parseColor(darkColor)
            // Starts at the default colour's index, 10, so a colour that cannot be parsed maps to
            // ThemePink11.
            var index = themeDarkColors.indexOf(DEFAULT_DARK_COLOR)
            if (color != null) {
                var best = Int.MAX_VALUE
                for (i in themeDarkColors.indices) {
                    val c = Color.parseColor(themeDarkColors[i])
                    val dr = Color.red(c) - Color.red(color)
                    val dg = Color.green(c) - Color.green(color)
                    val db = Color.blue(c) - Color.blue(color)
                    // Squared RGB distance, with no square root because only the order matters;
                    // alpha is ignored. An exact match such as #FA7298 scores 0 and wins. On a tie
                    // the lower index stays, because the test is strict.
                    val distance = dr * dr + dg * dg + db * db
                    if (distance < best) {
                        best = distance
                        index = i
                    }
                }
            }
            // Stores the style id rather than the colour, so it can be matched against
            // themeStyles, as setBottomTab does.
            MyApplication.myPreferences.themeType = themeStyles[index]
            return themeStyles[index]
        }

        fun showSoftInputFromWindow(activity: Activity, editText: EditText) {
            // The focusable flags are set before requestFocus, which fails on a view that cannot
            // take focus.
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.requestFocus()
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(editText, 0)
        }

        fun getCommonKeyValue(context: Context, key: String): String {
            // All common keys share the "common" file; a missing key or a stored null gives an
            // empty string.
            return context.getSharedPreferences("common", Context.MODE_PRIVATE).getString(key, "") ?: ""
        }

        fun saveCommonKeyValue(context: Context, key: String, value: String) {
            context.getSharedPreferences("common", Context.MODE_PRIVATE).edit().putString(key, value).apply()
        }

        fun isEmpty(s: String?): Boolean {
            return s == null || s.isEmpty()
        }

        /**
         * 底部导航图标：选中时显示 *_select 图标并染成主题深色，扫码按钮始终为主题深色
         */
        fun setBottomTab(themeType: Int, main: ImageView, product: ImageView, scan: ImageView,
                         discovery: ImageView, mine: ImageView) {
            // A themeType that is not in themeStyles gives index -1 and falls back to the default
            // pink.
            val index = themeStyles.indexOf(themeType)
            val color = Color.parseColor(if (index >= 0) themeDarkColors[index] else DEFAULT_DARK_COLOR)
            setTabIcon(main, R.mipmap.icon_home, R.mipmap.icon_home_select, color)
            setTabIcon(product, R.mipmap.icon_product, R.mipmap.icon_product_select, color)
            setTabIcon(discovery, R.mipmap.icon_article, R.mipmap.icon_article_select, color)
            setTabIcon(mine, R.mipmap.icon_user, R.mipmap.icon_user_select, color)
            // The scan icon gets a plain tinted drawable with no selected state, so it keeps the
            // theme colour at all times.
            scan.setImageDrawable(tinted(scan, R.mipmap.icon_scan, color))
        }

        /**
         * 在子线程下载图片，在主线程回调
         */
        fun getImage(url: String, listener: HttpCallBackListener) {
            // The handler is bound to the main looper whatever thread calls this, so both
            // callbacks reach the UI thread.
            val mainHandler = Handler(Looper.getMainLooper())
            Thread(Runnable {
                var connection: HttpURLConnection? = null
                try {
                    connection = URL(url.trim()).openConnection() as HttpURLConnection
                    // Connect and read each time out after 8 seconds; a timeout throws and goes to
                    // onError.
                    connection.connectTimeout = 8000
                    connection.readTimeout = 8000
                    // decodeStream returns null for data that is not an image. That becomes an
                    // IOException, so the listener hears of it through onError.
                    val bitmap = connection.inputStream.use { BitmapFactory.decodeStream(it) }
                        ?: throw IOException("无法解析图片：$url")
                    mainHandler.post { listener.onFinish(bitmap) }
                } catch (e: Exception) {
                    mainHandler.post { listener.onError(e) }
                } finally {
                    // Runs after both outcomes. This includes a failure in openConnection, when
                    // connection is still null.
                    connection?.disconnect()
                }
            }).start()
        }

        private fun parseColor(color: String): Int? {
            return try {
                Color.parseColor(color.trim())
            } catch (e: RuntimeException) {
                null
            }
        }

        private fun setTabIcon(view: ImageView, normal: Int, selected: Int, color: Int) {
            val icon = StateListDrawable()
            // The selected state is added first because a StateListDrawable uses the first
            // matching entry, and the empty state set that follows matches every state.
            icon.addState(intArrayOf(android.R.attr.state_selected), tinted(view, selected, color))
            icon.addState(intArrayOf(), view.resources.getDrawable(normal))
            view.setImageDrawable(icon)
        }

        private fun tinted(view: ImageView, resId: Int, color: Int): Drawable {
            // mutate gives this drawable its own state, so the colour filter does not tint other
            // users of the same resource.
            val drawable = view.resources.getDrawable(resId).mutate()
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            return drawable
        }
    }
}
