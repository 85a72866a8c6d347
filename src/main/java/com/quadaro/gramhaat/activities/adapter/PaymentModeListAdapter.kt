/*
 * Shows payment-mode names in a RecyclerView and narrows them by a typed query. The adapter keeps
 * two references: paymentModeList, the full list captured at construction, and
 * paymentModeDataList, the list currently bound, which getItemCount and onBindViewHolder read.
 * getFilter's performFiltering builds a new list from the full one, and publishResults swaps it
 * into paymentModeDataList and redraws every row. Display and matching pick the same text: the
 * Hindi name when the session language equals the lbl_hi string and that name is non-blank,
 * otherwise the plain name.
 */
package com.quadaro.gramhaat.activities.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.collection.PaymentModeData
import java.util.Locale

class PaymentModeListAdapter(var paymentModeDataList: ArrayList<PaymentModeData>?) : RecyclerView.Adapter<PaymentModeListAdapter.MyViewHolder>(), Filterable {
    // Unfiltered source list; paymentModeDataList holds the currently shown (filtered) items
    private var paymentModeList: ArrayList<PaymentModeData>?

    init {
        // Both properties start as the same list object, so until a filter publishes, the shown
        // rows are the full list; an empty query later puts that same object back.
        paymentModeList = paymentModeDataList
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvName: TextView

        init {
            tvName = view.findViewById(R.id.tvName)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val itemView: View =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false)

        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows instead of throwing.
        return if (paymentModeDataList != null) paymentModeDataList!!.size else 0
    }

    override fun onBindViewHolder(holder: PaymentModeListAdapter.MyViewHolder, position: Int) {
        var paymentModeData: PaymentModeData = paymentModeDataList!!.get(position)
        // Holders are recycled, so the text is cleared first; if no usable name exists, the row
        // stays blank instead of showing an earlier item's name.
        holder.tvName.setText("")
        // Any language value other than the lbl_hi resource string takes the plain-name branch
        // below.
        if (SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            // The trim lambda strips spaces and control characters, so a whitespace-only name
            // counts as missing; for example, nameHi "  " with name "Cash" displays "Cash".
            if (paymentModeData.nameHi != null && !paymentModeData.nameHi.toString().trim { it <= ' ' }
                    .equals("", ignoreCase = true)
            ) {
                holder.tvName.setText(paymentModeData.nameHi.toString().trim())
            } else if (paymentModeData.name != null && !paymentModeData.name.toString().trim { it <= ' ' }
                    .equals("", ignoreCase = true)
            ) {
                holder.tvName.setText(paymentModeData.name.toString().trim())
            }
        } else {
            // Only name is consulted here, so an item with a blank name and a filled nameHi shows
            // an empty row.
            if (paymentModeData.name != null && !paymentModeData.name.toString().trim { it <= ' ' }
                    .equals("", ignoreCase = true)
            ) {
                holder.tvName.setText(paymentModeData.name.toString().trim())
            } else if (paymentModeData.name != null && !paymentModeData.name.toString().trim { it <= ' ' }
                    .equals("", ignoreCase = true)
            ) {
                holder.tvName.setText(paymentModeData.name.toString().trim())
            }
        }
    }

    override fun getFilter(): Filter{
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null constraint becomes "", which takes the empty branch and restores the
                // whole list.
                val charString: String = constraint?.toString()?.lowercase(Locale.getDefault()) ?: ""
                val resultList: ArrayList<PaymentModeData>?
                if (charString.isEmpty()) {
                    resultList = paymentModeList
                } else {
                    val filteredList: ArrayList<PaymentModeData> = ArrayList<PaymentModeData>()
                    val selectedLanguage = SessionManager.selectedLanguage
                    // The full list must be non-null whenever a non-empty query arrives, because
                    // it is dereferenced with !! on every step.
                    for (i in 0 until paymentModeList!!.size) {
                        // The name is rebuilt with the same language rule as onBindViewHolder, so
                        // the query is matched against the text the user actually sees.
                        var name = ""
                        if (selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                            if (paymentModeList!!.get(i).nameHi != null && !paymentModeList!!.get(
                                    i
                                ).nameHi.toString().trim { it <= ' ' }.equals("", ignoreCase = true)
                            ) {
                                name += paymentModeList!!.get(i).nameHi.toString().trim()
                            } else if (paymentModeList!!.get(i).name != null && !paymentModeList!!.get(
                                    i
                                ).name.toString().trim { it <= ' ' }.equals("", ignoreCase = true)
                            ) {
                                name += paymentModeList!!.get(i).name.toString().trim()
                            }
                        } else {
                            if (paymentModeList!!.get(i).name != null && !paymentModeList!!.get(
                                    i
                                ).name.toString().trim { it <= ' ' }.equals("", ignoreCase = true)
                            ) {
                                name += paymentModeList!!.get(i).name.toString().trim()
                            } else if (paymentModeList!!.get(i).name != null && !paymentModeList!!.get(
                                    i
                                ).name.toString().trim { it <= ' ' }.equals("", ignoreCase = true)
                            ) {
                                name += paymentModeList!!.get(i).name.toString().trim()
                            }
                        }
                        // This is a case-insensitive substring test in the default locale; the
                        // query "CA" matches "Cash" but not "UPI". An item whose name is blank
                        // never matches a non-empty query.
                        if (name.lowercase(Locale.getDefault())
                                .contains(constraint.toString().lowercase(Locale.getDefault()))
                        ) {
                            // Matching items are added as the same objects and in their original
                            // order.
                            filteredList.add(paymentModeList!!.get(i))
                        }
                    }
                    resultList = filteredList
                }
                val filterResults: FilterResults = FilterResults()
                filterResults.values = resultList
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Only the shown list is replaced; paymentModeList stays whole, so each later
                // query searches every item again.
                paymentModeDataList = results?.values as ArrayList<PaymentModeData>
                // The whole list is redrawn because filtering can change both the row count and
                // which item sits at each position.
                notifyDataSetChanged()
            }
        }
    }
    }
