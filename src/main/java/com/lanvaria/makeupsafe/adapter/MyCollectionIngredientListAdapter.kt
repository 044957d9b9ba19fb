/*
 * Binds MyCollectionIngredientListModel.Result.Ingredient entries to RecyclerView rows.
 * onCreateViewHolder inflates one row layout, RecyclerViewHolder looks up its four text views, and
 * onBindItemHolder fills them from ingredientList at the given position. A tap opens
 * ProductInfoIngredientDescriptionActivity. ingredientList is the only source for both the row
 * count and the bound data.
 */
package com.lanvaria.makeupsafe.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.product.ProductInfoIngredientDescriptionActivity
import com.lanvaria.makeupsafe.model.MyCollectionIngredientListModel

import java.util.ArrayList

class MyCollectionIngredientListAdapter(
        var ingredientList: ArrayList<MyCollectionIngredientListModel.Result.Ingredient>,
        var context: Context) : ListBaseAdapter<MyCollectionIngredientListModel.Result.Ingredient>(context) {

    override fun getLayoutId(): Int = R.layout.item_product_list


    /**
     * Every view type gets the same row layout, because viewType is not read.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_my_collection_ingredient_list, parent, false)
        return RecyclerViewHolder(v)
    }

    /**
     * Looks up the row's views once, when the holder is created, so that binding only assigns
     * values.
     */
    inner class RecyclerViewHolder(view: View): SuperViewHolder(view) {
        var txtIngredientName: TextView = view.findViewById(R.id.txtIngredientName)
        var txtIngredientNo: TextView = view.findViewById(R.id.txtIngredientNo)
        var txtSecurityGrade: TextView = view.findViewById(R.id.txtSecurityGrade)
        var txtSecurityGradeName: TextView = view.findViewById(R.id.txtSecurityGradeName)
    }

    /**
     * A holder of any other type matches no branch of the when and is left unbound.
     */
    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {

        when (holder) {

            is MyCollectionIngredientListAdapter.RecyclerViewHolder -> {

                holder.txtIngredientName?.text = ingredientList[position].ingredient_name
                // The CAS number follows a fixed label, so a cas_no of 50-00-0 shows as that label
                // followed by 50-00-0. A null cas_no would be inserted by the template as the text
                // null.
                holder.txtIngredientNo?.text = "CAS号：${ingredientList[position].cas_no}"
                holder.txtSecurityGrade?.text = ingredientList[position].security

                // Grades 1, 2 and 3 each set a background drawable, a label and a label colour
                // together. Any other grade matches no branch, so none of those three properties
                // is set in this call.
                when(ingredientList[position].security_grade) {
                    1 -> {
                        holder.txtSecurityGrade?.setBackgroundResource(R.drawable.shape_product_info_safe_grade_green)
                        holder.txtSecurityGradeName?.text = "安全"
                        holder.txtSecurityGradeName?.setTextColor(Color.parseColor("#2EBC9A"))
                    }

                    2 -> {
                        holder.txtSecurityGrade?.setBackgroundResource(R.drawable.shape_product_info_safe_grade_yellow)
                        holder.txtSecurityGradeName?.text = "相对安全"
                        holder.txtSecurityGradeName?.setTextColor(Color.parseColor("#FFD072"))
                    }

                    3 -> {
                        holder.txtSecurityGrade?.setBackgroundResource(R.drawable.shape_product_info_safe_grade_red)
                        holder.txtSecurityGradeName?.text = "潜在危险成分"
                        holder.txtSecurityGradeName?.setTextColor(Color.parseColor("#FF5C5C"))
                    }
                }

                // The lambda captures position and reads the list at click time. It passes only
                // ingredient_id, under the extra key "ingredient_id".
                holder.itemView.setOnClickListener {
                    var intent = Intent()
                    intent.setClass(context, ProductInfoIngredientDescriptionActivity::class.java)
                    intent.putExtra("ingredient_id", ingredientList[position].ingredient_id)
                    this.context.startActivity(intent)
                }

            }
        }
    }

    /**
     * The count comes straight from ingredientList, the same list that onBindItemHolder indexes,
     * so every bound position is in range.
     */
    override fun getItemCount(): Int {
        return this.ingredientList.size
    }
}
