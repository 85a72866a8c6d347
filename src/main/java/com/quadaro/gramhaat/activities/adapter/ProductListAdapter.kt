/*
 * Shows products as rows of a name and an image in a RecyclerView, and filters them by a name
 * search. Rows are bound from productDataList, while cityList keeps the list given at
 * construction, so each search runs over that full list. The filter puts its matches in
 * productDataList and redraws every row. The name shown is the Hindi one when that language is
 * selected, otherwise the plain name.
 */
package com.quadaro.gramhaat.activities.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.product.ProductData
import com.squareup.picasso.Picasso
import java.util.Locale

class ProductListAdapter(
    private val context: Context,
    var productDataList: ArrayList<ProductData>?,
) :
    RecyclerView.Adapter<ProductListAdapter.MyViewHolder>(), Filterable {

    /**
     * Holds the full list so each search starts from every product, not from the last matches; an
     * empty search brings it back.
     */
    private var cityList: ArrayList<ProductData>? = productDataList
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvItemName: TextView = view.findViewById(R.id.tvItemName)
        var ivItemImage: ImageView = view.findViewById(R.id.ivItemImage)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = productDataList!![position]
        // Hindi applies only when the session language equals the lbl_hi string resource.
        if (SessionManager.getSelectedLanguage() == (GramHaatApplication.resource.getString(R.string.lbl_hi))) {

            // The trim drops spaces and control characters, so a blank Hindi name counts as
            // missing and falls back to name, then to empty text; for example nameHi "  " with
            // name " Rice " shows "Rice".
            if (data.nameHi != null && !"".equals(data.nameHi.toString().trim { it <= ' ' }, ignoreCase = true)) {
                holder.tvItemName.text = java.lang.String.valueOf("" + data.nameHi!!.trim())
            }else if(data.name != null && !"".equals(data.name.toString().trim { it <= ' ' }, ignoreCase = true)) {
                holder.tvItemName.text = java.lang.String.valueOf("" + data.name!!.trim())
            } else {
                // Set explicitly because holders are reused and would otherwise keep the previous
                // row's name.
                holder.tvItemName.text = ""
            }
        }  else {
            if(data.name != null && !"".equals(data.name.toString().trim { it <= ' ' }, ignoreCase = true)) {
                holder.tvItemName.text = java.lang.String.valueOf("" + data.name!!.trim())
            } else {
                holder.tvItemName.text = ""
            }
        }
        if (data.itemImage != null && !data.itemImage!!.isBlank()) {
            Picasso.get()
                .load(data.itemImage!!)
                .error(R.drawable.avtar)
                .placeholder(R.drawable.avtar).into(holder.ivItemImage)
        } else {
            // Cancels any load still pending for this reused view, so it cannot replace the
            // default image later.
            Picasso.get().cancelRequest(holder.ivItemImage)
            holder.ivItemImage.setImageResource(R.drawable.avtar)
        }
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows.
        return (productDataList?.size ?: 0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_item_list, parent, false)

        return MyViewHolder(itemView)
    }

    override fun getFilter(): Filter {

        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                // A null query is treated as empty, which returns the full list.
                val search = charSequence?.toString()?.lowercase(Locale.getDefault()) ?: ""
                var resultList: ArrayList<ProductData>?
                if (search.isEmpty()) {
                    resultList = cityList
                } else {
                    val filteredList: ArrayList<ProductData> = ArrayList()
                    for (i in 0 until cityList!!.size)  {
                        var text: String? = ""
                        // Only the trimmed name is searched, never nameHi, and rows with a blank
                        // name never match.
                        if (cityList!![i].name != null && !"".equals(cityList!![i].name.toString().trim { it <= ' ' }, ignoreCase = true)) {
                            text = "" + text + cityList!![i].name.toString().trim()
                            val list = text.lowercase(Locale.getDefault())
                            // A case-insensitive substring test, so "ric" matches "Basmati Rice".
                            if (list.contains(charSequence.toString().lowercase(Locale.getDefault()))) {
                                filteredList.add(cityList!![i])
                            }

                        }
                    }
                    resultList = filteredList
                }

                val filterResults = FilterResults()
                filterResults.values = resultList
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // Replaces the shown list with the results and redraws all rows.
                productDataList = filterResults?.values as ArrayList<ProductData>
                notifyDataSetChanged();
            }
        }
    }
}
