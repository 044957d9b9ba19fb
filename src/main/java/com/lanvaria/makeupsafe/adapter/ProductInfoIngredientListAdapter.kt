/*
 * Shows a product's ingredients as RecyclerView rows. Each row has the ingredient's name, a safety
 * label tinted by grade, icons for the irritation and acne flags, and its purpose text. Tapping
 * the name opens the ingredient's description screen. Rows come by position from
 * productInfoIngredientList, which also gives the count, and every row uses the single
 * RecyclerViewHolderContent type.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.product.ProductInfoIngredientDescriptionActivity
import com.lanvaria.makeupsafe.model.ProductInfoModel

class ProductInfoIngredientListAdapter(var productInfoIngredientList: ArrayList<ProductInfoModel.Result.Ingredient>, var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Caches the six views of one row so binding does no lookups; the row layout must contain
     * every id used here.
     */
    inner class RecyclerViewHolderContent : RecyclerView.ViewHolder {
        val llytRoot: LinearLayout
        val txtIngredientName: TextView
        val txtSecurityGrade: TextView
        val imgStimulate: ImageView
        val imgAcne: ImageView
        val txtObjective: TextView

        constructor(view: View) : super(view) {
            llytRoot = view.findViewById(R.id.llytRoot)
            txtIngredientName = view.findViewById(R.id.txtIngredientName)
            txtSecurityGrade = view.findViewById(R.id.txtSecurityGrade)
            imgStimulate = view.findViewById(R.id.imgStimulate)
            imgAcne = view.findViewById(R.id.imgAcne)
            txtObjective = view.findViewById(R.id.txtObjective)
        }
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View = LayoutInflater.from(context).inflate(R.layout.item_product_info_ingredient_list_content, parent, false)
        return RecyclerViewHolderContent(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RecyclerViewHolderContent) {

            // Rows alternate backgrounds: odd positions white, even ones gray, so position 0 is
            // gray and position 3 white. Both branches set a color, so a reused row never keeps
            // its old stripe.
            if (position % 2 == 1) {
                holder.llytRoot.setBackgroundResource(R.color.white)
            } else if (position % 2 == 0) {
                holder.llytRoot.setBackgroundResource(R.color.colorBgGrayItem)
            }

            var result: ProductInfoModel.Result.Ingredient = productInfoIngredientList[position]

            holder.txtIngredientName.text = result.ingredient_name
            holder.txtSecurityGrade.text = result.security

            //1-安全等级绿色，2-安全等级黄色，3-安全等级红色
            when (result.security_grade) {
                1 -> {
                    holder.txtSecurityGrade.setBackgroundResource(R.drawable.shape_product_info_safe_grade_green)
                }
                2 -> {
                    holder.txtSecurityGrade.setBackgroundResource(R.drawable.shape_product_info_safe_grade_yellow)
                }
                3 -> {
                    holder.txtSecurityGrade.setBackgroundResource(R.drawable.shape_product_info_safe_grade_red)
                }
            }

            //刺激0-无，1-有
            when (result.stimulate) {
                0 -> {
                    holder.imgStimulate.visibility = View.INVISIBLE
                }
                1 -> {
                    holder.imgStimulate.visibility = View.VISIBLE
                }
            }

            //痘痘0-无，1-有
            when (result.acne) {
                0 -> {
                    holder.imgAcne.visibility = View.INVISIBLE
                }
                1 -> {
                    holder.imgAcne.visibility = View.VISIBLE
                }
            }

            holder.txtObjective.text = result.objective

            //点击监听 进入原料说明界面
            holder.txtIngredientName.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    var intent: Intent = Intent()
                    intent.setClass(context, ProductInfoIngredientDescriptionActivity::class.java)
                    intent.putExtra("ingredient_id", result.ingredient_id)
                    context.startActivity(intent)
                }

            })
        }
    }

    override fun getItemCount(): Int {
        return productInfoIngredientList.size
    }
}
