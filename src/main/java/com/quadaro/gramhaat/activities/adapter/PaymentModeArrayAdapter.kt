/*
 * Backs a spinner or dropdown of payment modes, showing each one by a display label and letting
 * typed text narrow the list. The constructor's list is held twice: paymentModeList stays the full
 * source, while adapterPaymentModeList is the shown subset that getCount, getItem and getView
 * read. The filter scans the full list, keeps entries whose label contains the query, and
 * publishResults swaps in that subset. In Hindi mode the label is a non-blank nameHi, then a
 * non-blank name, then empty text.
 */
package com.quadaro.gramhaat.activities.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.collection.PaymentModeData
import java.util.Locale

class PaymentModeArrayAdapter(
    context: Context?,
    resource: Int?,
    itemListsSearch: ArrayList<PaymentModeData>,
) :
    ArrayAdapter<PaymentModeData>(context!!, resource!!, itemListsSearch) {
    /**
     * Shown list, replaced by each filter result, so after filtering a position here no longer
     * matches the same position in the full list.
     */
    var adapterPaymentModeList: ArrayList<PaymentModeData>? =
        ArrayList<PaymentModeData>()
    /**
     * Full source list, set once in init and only read by performFiltering, so each new query
     * filters all items rather than the previous result.
     */
    var paymentModeList: ArrayList<PaymentModeData>?


    override fun getCount(): Int {
        // Counts the shown list, not the one handed to the ArrayAdapter superclass, so a filter
        // result changes how many rows appear.
        return if (adapterPaymentModeList != null) adapterPaymentModeList!!.size else 0
    }

    override fun getItemId(position: Int): Long {
        // The ID is just the position in the shown list, so it changes whenever a filter result is
        // published.
        return position.toLong()
    }

    override fun getItem(position: Int): PaymentModeData {
        return adapterPaymentModeList!![position]
    }

    init {
        adapterPaymentModeList = itemListsSearch
        this.paymentModeList = itemListsSearch
    }

    // return final_View of the Spinner and the list.
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // A recycled row is reused as is; spn_list_item is inflated only when none is given.
        if (convertView == null) {
            val layoutInflater = LayoutInflater.from(parent.context)
            convertView = layoutInflater.inflate(R.layout.spn_list_item, parent, false)
        }

        // This is the name Data that shows in the spinner
        val paymentModeData = adapterPaymentModeList!![position]
        val tvName = convertView!!.findViewById<TextView>(R.id.tvName)

        // Every branch sets the text, including empty, so a recycled row never keeps a label from
        // an earlier item.
        if (SessionManager.selectedLanguage == context.getString(R.string.lbl_hi)){
            if (paymentModeData.nameHi != null && !paymentModeData.nameHi!!.isBlank() && !paymentModeData.nameHi!!.trim { it <= ' ' }.equals("", ignoreCase = true)){
                tvName.text = paymentModeData.nameHi?.trim()
            }else if (paymentModeData.name != null && !paymentModeData.name!!.isBlank() && !paymentModeData.name!!.trim { it <= ' ' }.equals("", ignoreCase = true)){
                tvName.text = paymentModeData.name?.trim() + ""
            }else{
                tvName.text = ""
            }
        }else{
            if (paymentModeData.name != null && !paymentModeData.name!!.isBlank() && !paymentModeData.name!!.trim { it <= ' ' }.equals("", ignoreCase = true)){
                tvName.text = paymentModeData.name?.trim() + ""
            }else{
                tvName.text = ""
            }
        }
        return convertView
    }

    override fun getFilter(): Filter {
        return nameFilter
    }

    private val nameFilter: Filter = object : Filter() {
        override fun convertResultToString(resultValue: Any): CharSequence {
            val paymentModeData = resultValue as PaymentModeData
            // Picking a suggestion puts name into the field, even in Hindi mode; a null name gives
            // empty text.
            return paymentModeData.name ?: ""
        }

        override fun performFiltering(constraint: CharSequence): FilterResults {
            // Example: the query "Cas" becomes "cas"; with labels "Cash" and "Cheque", only "cash"
            // contains it, so one item is kept. An empty query matches every item.
            val query = constraint.toString().lowercase(Locale.getDefault())
            val filterResults = FilterResults()
            val list = paymentModeList
            val count = list!!.size
            // Capacity is the full count, the most items that can match.
            val nlist = ArrayList<PaymentModeData>(count)
            var filterableString = ""
            var i = 0
            while (i < count) {
                // Picks the same label getView shows, so matching is done on the visible text.
                if (SessionManager.selectedLanguage == context!!.getString(R.string.lbl_hi)){
                    filterableString =
                        if (list[i].nameHi != null && !list[i].nameHi!!.isBlank() && !list[i].nameHi!!.trim { it <= ' ' }
                                .equals("", ignoreCase = true)) {
                            list[i].nameHi.toString().trim()
                        } else {
                            if (list[i].name != null && !list[i].name!!.isBlank() && !list[i].name!!.trim { it <= ' ' }.equals(
                                    "",
                                    ignoreCase = true,
                                )
                            ) {
                                list[i].name?.trim() + ""
                            } else {
                                ""
                            }
                        }
                }else{
                    filterableString =
                        if (list[i].name != null && !list[i].name!!.isBlank() && !list[i].name!!.trim { it <= ' ' }.equals(
                                "",
                                ignoreCase = true,
                            )
                        ) {
                            list[i].name?.trim() + ""
                        } else {
                            ""
                        }
                }
                // A substring match, not a prefix match: the label "UPI" matches the query "pi".
                if (filterableString.lowercase(Locale.ROOT).contains(query)) {
                    nlist.add(list[i])
                }
                i++
            }
            filterResults.values = nlist
            filterResults.count = nlist.size
            return filterResults
        }

        // Android calls this on the UI thread after performFiltering has run in the background.
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            if (results.values != null) {
                adapterPaymentModeList = results.values as ArrayList<PaymentModeData>
                // Redraws the rows from the new shown list and count.
                notifyDataSetChanged()
            } else {
                // With no result values, the shown list is set back to the constructor's full
                // list.
                adapterPaymentModeList = ArrayList()
                adapterPaymentModeList = itemListsSearch
            }
        }
    }
}
