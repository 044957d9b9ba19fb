/*
 * Binds SearchResultIngredientModel.Result.X entries into rows showing the ingredient name, its
 * security text, its CAS number and a coloured grade label. Tapping a row opens
 * ProductInfoIngredientDescriptionActivity for that ingredient. The rows read only the
 * ingredientList given to the constructor, and getItemCount is sized to that list. Holders are the
 * inner RecyclerViewHolder, and onBindItemHolder ignores any other holder type.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.product.ProductInfoIngredientDescriptionActivity
import com.lanvaria.makeupsafe.model.SearchResultIngredientModel

class IngredientListAdapter(var ingredientList: ArrayList<SearchResultIngredientModel.Result.X>, var context: Context) : ListBaseAdapter<SearchResultIngredientModel.Result.X>(context) {

    /**
     * Names the same layout that onCreateViewHolder inflates, so both stay on
     * item_ingredient_list.
     */
    override fun getLayoutId(): Int {
        return R.layout.item_ingredient_list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        val v= LayoutInflater.from(context).inflate(R.layout.item_ingredient_list, parent, false)
        return RecyclerViewHolder(v)
    }


    inner class RecyclerViewHolder : SuperViewHolder {
        //标题
        var txtTitle: TextView
        //安全等级
        var txtSafeRate: TextView
        //安全等级
        var txtSafeRateGrade: TextView
        //CAS号
        var txtNo: TextView
        constructor(view: View)  : super(view){
            txtTitle = view.findViewById(R.id.txtTitle)
            txtSafeRate = view.findViewById(R.id.txtSafeRate)
            txtSafeRateGrade = view.findViewById(R.id.txtSafeRateGrade)
            txtNo = view.findViewById(R.id.txtNo)
        }
    }

    /**
     * A null or foreign holder fails the is-check and is left unbound.
     */
    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        if (holder is RecyclerViewHolder) {
            holder.txtTitle.text = ingredientList[position].ingredient_name
            holder.txtSafeRate.text = ingredientList[position].security
            // The CAS number is shown after a fixed Chinese label prefix.
            holder.txtNo.text = "CAS号：" + ingredientList[position].cas_no
            //安全等级 1=安全 2=相对安全 3=潜在危险
            when (ingredientList[position].security_grade) {
                // Grade 1 gives the safe label, the safe colour and a green badge behind the
                // security text.
                1 -> {
                    holder.txtSafeRateGrade.text = "安全"
                    holder.txtSafeRateGrade.setTextColor(context.resources.getColor(R.color.colorSafe))
                    holder.txtSafeRate.setBackgroundResource(R.drawable.shape_product_info_safe_grade_green)
                }
                // Grade 2 gives the relatively-safe label, the matching colour and a yellow badge.
                2 -> {
                    holder.txtSafeRateGrade.text = "相对安全"
                    holder.txtSafeRateGrade.setTextColor(context.resources.getColor(R.color.colorRelativeSafe))
                    holder.txtSafeRate.setBackgroundResource(R.drawable.shape_product_info_safe_grade_yellow)
                }
                // Grade 3 gives the potential-danger label, the danger colour and a red badge.
                // Values other than 1, 2 and 3 match no branch, so these views are not set.
                3 -> {
                    holder.txtSafeRateGrade.text = "潜在危险成分"
                    holder.txtSafeRateGrade.setTextColor(context.resources.getColor(R.color.colorDanger))
                    holder.txtSafeRate.setBackgroundResource(R.drawable.shape_product_info_safe_grade_red)
                }
            }
            //跳转成分详情
            holder.itemView.setOnClickListener {
                val intent = Intent()
                intent.setClass(context,ProductInfoIngredientDescriptionActivity::class.java)
                // The lambda uses the position captured at bind time to pick which ingredient_id
                // the detail screen receives.
                intent.putExtra("ingredient_id",ingredientList[position].ingredient_id)
                context.startActivity(intent)
            }
        }
    }

    override fun getItemCount(): Int {
        // Item count follows this adapter's own list, not any data held by ListBaseAdapter.
        return ingredientList.size
    }

}
