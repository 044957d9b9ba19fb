/*
 * Shows countries of origin as a paging banner with up to five country images per page, and opens
 * a country's product list when one is tapped. initData fetches the country list and copies each
 * country into a banner entry that carries its list index. It sorts the entries into five groups
 * by index mod 5, then transposes the groups into pages and hands them to XBanner. showBanner
 * installs the adapter that loads each page's images with Glide and binds each image's click to
 * toCountry. The lists are filled only by appending in the request callback, so their contents
 * assume initData runs once per activity, as onCreate does.
 */
package com.lanvaria.makeupsafe.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.makeramen.roundedimageview.RoundedImageView
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.model.BannerOrginalModel
import com.lanvaria.makeupsafe.model.CountryIndexModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.stx.xhb.xbanner.XBanner

class OriginCountryListActivity : BaseNewActivity() {
    /**
     * Countries exactly as the server returned them. Their order here fixes every banner position
     * and so which page and slot each country lands in.
     */
    var orginalCountryList: ArrayList<CountryIndexModel.Result.Country> = ArrayList()
    /**
     * Parallel to orginalCountryList: entry i is built from country i and stores i as its
     * country_position.
     */
    var bannerList: ArrayList<BannerOrginalModel.Country> = ArrayList()
    var bannerListMap: Map<Int, List<BannerOrginalModel.Country>> = emptyMap()
    /**
     * Holds the five remainder groups, in order, as columns. bannerPageList holds the
     * transposed pages that are shown.
     */
    var bannerColumnList: ArrayList<ArrayList<BannerOrginalModel.Country>> = ArrayList()
    var bannerPageList: ArrayList<ArrayList<BannerOrginalModel.Country>> = ArrayList()
    var bannerModelList: ArrayList<BannerOrginalModel> = ArrayList()
    var page = 1
    /**
     * Holds the entries whose position mod 5 is 0, i.e. positions 0, 5, 10 and so on. Groups 2 to
     * 5 hold remainders 1 to 4. Group 1 is never shorter than any other group, because it starts
     * at the lowest position.
     */
    var remainderGroup1: ArrayList<BannerOrginalModel.Country> = ArrayList()
    var remainderGroup2: ArrayList<BannerOrginalModel.Country> = ArrayList()
    var remainderGroup3: ArrayList<BannerOrginalModel.Country> = ArrayList()
    var remainderGroup4: ArrayList<BannerOrginalModel.Country> = ArrayList()
    var remainderGroup5: ArrayList<BannerOrginalModel.Country> = ArrayList()
    var columList: ArrayList<BannerOrginalModel.Country> = ArrayList()
    /**
     * The layout must be set before initEvent, because initEvent looks up llytBack at once. The
     * banner lookup in initData runs later, when the request completes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_orginal_country_list)
        initView()
        initData()
        initEvent()
    }

    /**
     * Returns this activity itself as the Activity that BaseNewActivity asks for.
     */
    override fun getActivity(): Activity {
        return this
    }

    override fun initView() {

    }

    /**
     * Starts an OkGo GET for the country index and tags it with this activity. All list and banner
     * building happens in the callback, after the response arrives.
     */
    override fun initData() {
        (OkGo.get<CountryIndexModel>(AgentUtils.getServiceUrl("/country/countryIndex.ashx")) // 请求方式和请求url
                .tag(this)
                ).execute(object : DialogCallback<CountryIndexModel>(context, CountryIndexModel::class.java) {
            // Nothing is built or shown unless the response and its body exist and success equals
            // "ok". In any other case the banner keeps no data.
            override fun onSuccess(response: Response<CountryIndexModel>?) {
                if (response != null) {
                    if (response.body() != null) {
                        if (response.body().success == "ok") {
                            // Appends to the existing list rather than replacing it, so the
                            // index-based positions start at 0 only on the first successful load.
                            orginalCountryList.addAll(response.body().result.country_list)
                            for (i in orginalCountryList.indices) {
                                // The loop index becomes country_position, which the grouping and
                                // paging below work from. It is never negative, so each entry
                                // matches exactly one of the five remainder branches.
                                bannerList.add(BannerOrginalModel.Country(orginalCountryList.get(i).country_id, orginalCountryList.get(i).country_name, orginalCountryList.get(i).image_album,i))
                            }
                            // Grouping is only used to sort each country into its remainder group; the result is discarded
                            bannerList.groupBy {
                                if (it.country_position % 5 == 0) {
                                    remainderGroup1.add(it)
                                } else if (it.country_position % 5 == 1) {
                                    remainderGroup2.add(it)
                                } else if (it.country_position % 5 == 2) {
                                    remainderGroup3.add(it)
                                } else if (it.country_position % 5 == 3) {
                                    remainderGroup4.add(it)
                                } else if (it.country_position % 5 == 4) {
                                    remainderGroup5.add(it)
                                } else {
                                    Unit
                                }
                            }

                            // The order of these adds is the order of the slots on each page.
                            // Group 1 supplies slot 1, group 2 supplies slot 2, and so on.
                            bannerColumnList.add(remainderGroup1)
                            bannerColumnList.add(remainderGroup2)
                            bannerColumnList.add(remainderGroup3)
                            bannerColumnList.add(remainderGroup4)
                            bannerColumnList.add(remainderGroup5)

                            // Transposes the five remainder groups into banner pages. Page j takes
                            // element j of each group, and element j of group i is position 5*j +
                            // i, so page j holds five consecutive positions: page 1 is positions
                            // 5, 6, 7, 8, 9. Group 1 is the longest, so it gives the page count;
                            // the last page holds the one to five countries left.
                            for (j in remainderGroup1.indices) {
                                // A fresh list for each page, so pages never share storage.
                                val bannerMList = ArrayList<BannerOrginalModel.Country>()
                                for(i in bannerColumnList.indices){
                                    // A shorter group has no entry for the last page.
                                    if (j < bannerColumnList[i].size)
                                        bannerMList.add(bannerColumnList[i][j])
                                }
                                // Pages are appended in j order, so banner index j shows positions
                                // 5*j up to 5*j+4.
                                bannerPageList.add(bannerMList)
                            }
                            // Gives XBanner the page lists and the item layout. Each page list is
                            // later passed back as the model in loadBanner.
                            findViewById<XBanner>(R.id.bannerX).setData(R.layout.item_banner_original_country, bannerPageList, null)
                            // The image adapter is installed only after the data is set, and only
                            // on a successful response.
                            showBanner()
                        }
                    }
                }
            }
        })
    }

    override fun initEvent() {
        // The back control just closes this activity; it passes no result.
        findViewById<LinearLayout>(R.id.llytBack).setOnClickListener {
            finish()
        }
    }

    private fun showBanner() {

        // XBanner calls loadBanner for a page with that page's list and an item view inflated from
        // item_banner_original_country.
        findViewById<XBanner>(R.id.bannerX).loadImage(object : XBanner.XBannerAdapter {
            override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
                // The model is one entry of bannerPageList, so this cast matches what setData
                // was given.
                val pageCountries = model as ArrayList<BannerOrginalModel.Country>
                // The item layout's root is taken to be a LinearLayout holding the five slot
                // images.
                val bannerLayout = view as LinearLayout
                // The five slots are filled left to right from the page's entries in list order.
                val imgCountry1 = bannerLayout.findViewById<View>(R.id.imgCountry1) as RoundedImageView
                val imgCountry2 = bannerLayout.findViewById<View>(R.id.imgCountry2) as RoundedImageView
                val imgCountry3 = bannerLayout.findViewById<View>(R.id.imgCountry3) as RoundedImageView
                val imgCountry4 = bannerLayout.findViewById<View>(R.id.imgCountry4) as RoundedImageView
                val imgCountry5 = bannerLayout.findViewById<View>(R.id.imgCountry5) as RoundedImageView
                // Pages built in initData hold five countries, except the last, which may hold
                // one to four.
                if (pageCountries.size == 1) {
                    // A one-country page, such as the last page of an 11-country list, fills slot
                    // 1 only. Slots 2 to 5 get no load and no new listener here.
                    Glide.with(context)
                            .load(pageCountries.get(0).image_album)
                            .apply(AgentUtils.GlidePlaceHolder())
                            .into(imgCountry1)
                    imgCountry1.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            toCountry(pageCountries.get(0).country_id!!)
                        }

                    })
                } else if (pageCountries.size == 2) {
                    // A two-country page, such as the last page of the 12-country example
                    // (positions 10 and 11), fills slots 1 and 2. Slots 3 to 5 are not touched.
                    Glide.with(context)
                            .load(pageCountries.get(0).image_album)
                            .apply(AgentUtils.GlidePlaceHolder())
                            .into(imgCountry1)
                    Glide.with(context)
                            .load(pageCountries.get(1).image_album)
                            .apply(AgentUtils.GlidePlaceHolder())
                            .into(imgCountry2)
                    imgCountry1.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            toCountry(pageCountries.get(0).country_id!!)
                        }
                    })
                    imgCountry2.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            toCountry(pageCountries.get(1).country_id!!)
                        }

                    })
                } else if (pageCountries.size == 3) {
                    // A three-country page fills slots 1 to 3, in the same way as the branches
                    // above.
                    Glide.with(context)
                            .load(pageCountries.get(0).image_album)
                            .apply(AgentUtils.GlidePlaceHolder())
                            .into(imgCountry1)
                    Glide.with(context)
                            .load(pageCountries.get(1).image_album)
                            .apply(AgentUtils.GlidePlaceHolder())
                            .into(imgCountry2)
                    Glide.with(context)
                            .load(pageCountries.get(2).image_album)
                            .apply(AgentUtils.GlidePlaceHolder())
                            .into(imgCountry3)
                    imgCountry1.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            toCountry(pageCountries.get(0).country_id!!)
                        }
                    })
                    imgCountry2.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            toCountry(pageCountries.get(1).country_id!!)
                        }
                    })
                    imgCountry3.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            toCountry(pageCountries.get(2).country_id!!)
                        }

                    })

                } else if (pageCountries.size == 4) {
                    // A four-country page fills slots 1 to 4. Slot 5 is not touched.
                    Glide.with(context)
                            .load(pageCountries.get(0).image_album)
                            .apply(AgentUtils.GlidePlaceHolder())
                            .into(imgCountry1)
                    Glide.with(context)
                            .load(pageCountries.get(1).image_album)
                            .apply(AgentUtils.GlidePlaceHolder())
                            .into(imgCountry2)
                    Glide.with(context)
                            .load(pageCountries.get(2).image_album)
                            .apply(AgentUtils.GlidePlaceHolder())
                            .into(imgCountry3)
                    Glide.with(context)
                            .load(pageCountries.get(3).image_album)
                            .apply(AgentUtils.GlidePlaceHolder())
                            .into(imgCountry4)
                    imgCountry1.setOnClickListener(object: View.OnClickListener{
                        override fun onClick(v: View?) {
                            toCountry(pageCountries.get(0).country_id!!)
                        }

                    })
                    imgCountry2.setOnClickListener(object: View.OnClickListener{
                        override fun onClick(v: View?) {
                            toCountry(pageCountries.get(1).country_id!!)
                        }

                    })
                    imgCountry3.setOnClickListener(object: View.OnClickListener{
                        override fun onClick(v: View?) {
                            toCountry(pageCountries.get(2).country_id!!)
                        }

                    })
                    imgCountry4.setOnClickListener(object: View.OnClickListener{
                        override fun onClick(v: View?) {
                            toCountry(pageCountries.get(3).country_id!!)
                        }

                    })

                } else if (pageCountries.size == 5) {
                    // A full page fills all five slots. Every page except possibly the last takes
                    // this branch.
                    Glide.with(context)
                            .load(pageCountries.get(0).image_album)
                            .apply(AgentUtils.GlidePlaceHolder())
                            .into(imgCountry1)
                    Glide.with(context)
                            .load(pageCountries.get(1).image_album)
                            .apply(AgentUtils.GlidePlaceHolder())
                            .into(imgCountry2)
                    Glide.with(context)
                            .load(pageCountries.get(2).image_album)
                            .apply(AgentUtils.GlidePlaceHolder())
                            .into(imgCountry3)
                    Glide.with(context)
                            .load(pageCountries.get(3).image_album)
                            .apply(AgentUtils.GlidePlaceHolder())
                            .into(imgCountry4)
                    Glide.with(context)
                            .load(pageCountries.get(4).image_album)
                            .apply(AgentUtils.GlidePlaceHolder())
                            .into(imgCountry5)
                    // Each listener captures this page's countries, so a reused item view is rebound to
                    // the new page's countries on each load.
                    imgCountry1.setOnClickListener(object: View.OnClickListener{
                        override fun onClick(v: View?) {
                            // Each slot's click passes that slot's country_id to toCountry,
                            // asserting it is non-null with !!.
                            toCountry(pageCountries.get(0).country_id!!)
                        }

                    })
                    imgCountry2.setOnClickListener(object: View.OnClickListener{
                        override fun onClick(v: View?) {
                            toCountry(pageCountries.get(1).country_id!!)
                        }

                    })
                    imgCountry3.setOnClickListener(object: View.OnClickListener{
                        override fun onClick(v: View?) {
                            toCountry(pageCountries.get(2).country_id!!)
                        }
                    })
                    imgCountry4.setOnClickListener(object: View.OnClickListener{
                        override fun onClick(v: View?) {
                            toCountry(pageCountries.get(3).country_id!!)
                        }
                    })
                    imgCountry5.setOnClickListener(object: View.OnClickListener{
                        override fun onClick(v: View?) {
                            toCountry(pageCountries.get(4).country_id!!)
                        }
                    })

                }
            }
        })
    }
    /**
     * Opens OriginCountryProductListActivity for one country. The id travels as the string extra
     * "country_id", which the receiving screen must read under that key. This activity stays on
     * the back stack, so returning from the product list comes back here.
     */
    internal fun toCountry(countryId:String){
        var intent: Intent
        intent = Intent()
        intent.setClass(this@OriginCountryListActivity, OriginCountryProductListActivity::class.java)
        intent.putExtra("country_id",countryId)
        startActivity(intent)
    }

}
