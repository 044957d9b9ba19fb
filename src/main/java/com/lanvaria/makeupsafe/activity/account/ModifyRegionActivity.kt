/*
 * Lets the user pick a province, city and area from the bundled province.json and saves the chosen
 * text to the server as the user's "region". initData sends MSG_LOAD_DATA to mHandler, which
 * starts one background thread running initJsonData. That thread fills options1Items and the
 * parallel lists options2Items and options3Items, then sends MSG_LOAD_SUCCESS, which sets
 * isLoaded. Tapping txtRegion opens the three-level picker only after that, and the finish button
 * posts txtRegion's text; when the reply is "ok", the text goes back as result code 100 with the
 * "region" extra and the screen closes.
 */
package com.lanvaria.makeupsafe.activity.account

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.Toast

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.model.CommonSuccessMsgModel
import com.lanvaria.makeupsafe.model.JsonBean
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.utils.GetJsonDataUtil

import kotlinx.android.synthetic.main.activity_modify_region.*

import org.json.JSONArray

class ModifyRegionActivity : BaseNewActivity() {


    var region: String = ""
    lateinit var pvTime: TimePickerView

    /**
     * This list is a var because initJsonData replaces it with the parsed list.
     */
    private var options1Items: ArrayList<JsonBean> = ArrayList()
    /**
     * options2Items[i] holds the city names of province i, in the same order as that province's
     * cityList.
     */
    private val options2Items = ArrayList<java.util.ArrayList<String>>()
    /**
     * options3Items[i][j] holds the areas of city j in province i, or a single "" when that city
     * has none.
     */
    private val options3Items = ArrayList<java.util.ArrayList<java.util.ArrayList<String>>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_region)
        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        // txtRegion starts with the caller's value, so finish can be pressed without opening the
        // picker, and that text is then posted unchanged.
        region = intent.getStringExtra("region")
        txtRegion.text = region
        txtTitle.text = "所在城市"
        rlytRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context))
        mImmersionBar.titleBar(rlytRoot)
    }


    private fun commit() {
        OkGo.post<CommonSuccessMsgModel>(AgentUtils.getServiceUrl("/setting/i/modifyInfo.ashx"))
                .params("user_id", MyApplication.myPreferences.userId)
                .params("key", "region")
                .params("value", txtRegion.text.toString())
                .execute(object : DialogCallback<CommonSuccessMsgModel>(context, CommonSuccessMsgModel::class.java) {
                    override fun onSuccess(response: Response<CommonSuccessMsgModel>?) {
                        if (response != null) {
                            if (response.body().success.equals("ok")) {
                                val intent = Intent()
                                intent.putExtra("region", txtRegion.text.toString())
                                setResult(100, intent)
                                showShortToast(response.body().msg)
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


    override fun initData() {
        // The message is handled later on the main looper, where MSG_LOAD_DATA starts the parsing
        // thread only when none exists yet.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA)
    }

    override fun initEvent() {
        llytBack.setOnClickListener {
            finish()
        }

        llytFinish.setOnClickListener {
            if (txtRegion.text.toString().isEmpty()) {
                showShortToast("请选择所在城市")
            } else {
                commit()
            }

        }

        txtRegion.setOnClickListener {
            showPickerView()
        }
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun finish() {
        super.finish()
    }

    /**
     * These are the codes switched on in mHandler; they only need to differ from one another.
     */
    private val MSG_LOAD_DATA = 0x0001
    private val MSG_LOAD_SUCCESS = 0x0002
    private val MSG_LOAD_FAILED = 0x0003

    private var thread: Thread? = null
    /**
     * This flag is set only by MSG_LOAD_SUCCESS on the main thread, and showPickerView reads it.
     */
    private var isLoaded = false

    /**
     * A Handler built without a looper binds to the current thread's looper, here the main thread
     * during construction, so messages sent from the parsing thread are handled on the main
     * thread, where the toasts and isLoaded change run.
     */
    private val mHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_LOAD_DATA -> {
                    if (thread == null) {//如果已创建就不再重新创建子线程了

                        Toast.makeText(this@ModifyRegionActivity, "Begin Parse Data", Toast.LENGTH_SHORT).show()
                        thread = Thread(Runnable { initJsonData() })
                        thread!!.start()
                    }
                }

                MSG_LOAD_SUCCESS -> {
                    Toast.makeText(this@ModifyRegionActivity, "Parse Succeed", Toast.LENGTH_SHORT).show()
                    isLoaded = true
                }

                // Only a toast is shown here; isLoaded is left as it is.
                MSG_LOAD_FAILED -> Toast.makeText(this@ModifyRegionActivity, "Parse Failed", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showPickerView() {
        // The three lists are filled by initJsonData; until then there is nothing to pick.
        if (!isLoaded) return
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            val area = options3Items[options1][options2][options3]
            // Empty parts are dropped before joining, so province "A", city "B" and area "" give
            // "A,B", while area "C" gives "A,B,C".
            txtRegion.text = listOf(options1Items[options1].name, options2Items[options1][options2], area).filter { it.isNotEmpty() }.joinToString(",")
        }).build<String>()
        // The first column takes only the province names, and the nested lists are passed as
        // built.
        pvOptions.setPicker(options1Items.map { it.name }, options2Items, options3Items)
        pvOptions.show()
    }

    fun initJsonData() {//解析数据


        val JsonData = GetJsonDataUtil().getJson(this, "province.json")//获取assets目录下的json文件数据

        val jsonBean = parseData(JsonData)//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean

        val size = jsonBean.size
        // For each province, the city and area lists are built side by side, so index j in
        // CityList matches index j in Province_AreaList.
        for (i in 0 until size) {//遍历省份
            val CityList = ArrayList<String>()//该省的城市列表（第二级）
            val Province_AreaList = ArrayList<java.util.ArrayList<String>>()//该省的所有地区列表（第三极）

            val size1 = jsonBean[i].cityList.size
            for (i1 in 0 until size1) {//遍历该省份的所有城市
                val CityName = jsonBean[i].cityList[i1].name
                CityList.add(CityName)//添加城市
                val City_AreaList = ArrayList<String>()//该城市的所有地区列表

                // A city with a null or empty area list still gets one "" entry, so
                // options3Items[i][j][0] exists for the picker, and the empty string is filtered
                // out when the text is joined.
                if (jsonBean[i].cityList[i1].area == null || jsonBean[i].cityList[i1].area.size == 0) {
                    City_AreaList.add("")
                } else {
                    City_AreaList.addAll(jsonBean[i].cityList[i1].area)
                }

                Province_AreaList.add(City_AreaList)//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList)

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList)

        }
        // This is sent even after parseData reports MSG_LOAD_FAILED, and in that case the lists
        // hold only the entries parsed before the error, possibly none.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS)

    }

    /**
     * Each array element is turned back into a JSON string and mapped to JsonBean with Gson. Any
     * exception ends the loop, keeps the entries already added and sends MSG_LOAD_FAILED, and the
     * method still returns the list.
     */
    fun parseData(result: String): ArrayList<JsonBean> {//Gson 解析
        val detail = ArrayList<JsonBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            val length = data.length()
            for (i in 0 until length) {
                val entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean::class.java)
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED)
        }

        return detail
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears any pending messages and posted runnables on mHandler so they are not handled
        // after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }
}
