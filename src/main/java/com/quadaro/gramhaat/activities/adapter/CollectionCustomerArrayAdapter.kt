/*
 * Supplies customer rows and search suggestions from one list that the user narrows by typing. Two
 * fields start as the same constructor list. customerList stays the full set that the filter
 * searches. adapterCustomerList is the set that rows, items and counts are read from. The filter
 * matches the lowercased query against each customer's name, loan number, tola name and mobile
 * number, and publishResults then replaces adapterCustomerList with the matches and refreshes the
 * view.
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
import com.quadaro.gramhaat.pojo.collection.CollectionCustomerData
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Locale

@Suppress("UNCHECKED_CAST")
class CollectionCustomerArrayAdapter(context: Context?, resource: Int?, itemListsSearch: ArrayList<CollectionCustomerData>) : ArrayAdapter<CollectionCustomerData>(context!!, resource!!, itemListsSearch) {
    /**
     * The list currently shown. getView, getItem and getCount index into it, and publishResults
     * replaces it after each filter pass.
     */
    var adapterCustomerList: ArrayList<CollectionCustomerData>? = itemListsSearch
    /**
     * The unfiltered source. Every filter pass reads this list, so each new query searches all
     * customers rather than the previous matches.
     */
    var customerList: ArrayList<CollectionCustomerData>? = itemListsSearch

    /**
     * Reuses convertView when it is supplied and inflates inquiry_list_item only when it is null,
     * so rows must be fully reset on every call.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertViewLocal = convertView
        if (convertViewLocal == null) {
            val inflater = LayoutInflater.from(parent.context)
            convertViewLocal = inflater.inflate(R.layout.inquiry_list_item, parent, false)
        }
        val data = adapterCustomerList!![position]
        val image: CircleImageView = convertViewLocal!!.findViewById(R.id.ivImage)

        val name: TextView = convertViewLocal.findViewById(R.id.tvName)
        val inquiry: TextView = convertViewLocal.findViewById(R.id.tvInquiryNo)
        val amount: TextView = convertViewLocal.findViewById(R.id.tvAmount)
        // A blank name gives empty text. A name with a blank loan number shows the name alone.
        // Otherwise both are joined, so name " Asha " with loan "L12" becomes "Asha - L12".
        if (data.customerName == null || data.customerName!!.isBlank()) name.text = "" else if (data.loanNo == null || data.loanNo!!.isBlank()) name.text = data.customerName!!.trim() else name.text = data.customerName!!.trim() + " - " + data.loanNo!!.trim()
        if (data.customerMobileNo == null || data.customerMobileNo!!.isBlank()) inquiry.text = "" else inquiry.text = data.customerMobileNo!!.trim()
        // Cancelling any pending load matters here because a recycled row may still have a Picasso
        // request from its earlier position that would overwrite the default avatar.
        if (data.imageUploadPath == null || data.imageUploadPath!!.isBlank()) { Picasso.get().cancelRequest(image); image.setImageResource(R.drawable.avtar) } else {
            // Every "~/" is removed before the path is appended to SessionManager.url, so
            // "~/uploads/a.jpg" loads SessionManager.url + "uploads/a.jpg". That branch does not
            // trim the path.
            val url: String = if (data.imageUploadPath!!.contains("~/")) data.imageUploadPath!!.replace("~/", "") else data.imageUploadPath!!.trim()
            Picasso.get().load(SessionManager.url + url).error(R.drawable.avtar).placeholder(R.drawable.avtar).into(image)
        }
        // Visibility is set on every call because recycled rows keep whatever state they were last
        // given.
        inquiry.visibility = View.VISIBLE
        amount.visibility = View.GONE

        return convertViewLocal
    }

    /**
     * The id is the position in the current list, so the same customer gets a different id after
     * filtering.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItem(position: Int): CollectionCustomerData {
        return adapterCustomerList!![position]
    }

    override fun getCount(): Int {
        return adapterCustomerList?.size ?: 0
    }

    override fun getFilter(): Filter {
        return nameFilter
    }

    private val nameFilter: Filter = object : Filter() {
        // This is the text placed in the input when a suggestion is picked. A null name gives "".
        override fun convertResultToString(resultValue: Any): CharSequence {
            val str = (resultValue as CollectionCustomerData).customerName
            return str ?: ""
        }

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null constraint becomes "", and every string contains "", so an empty query keeps
            // every customer, including those whose fields are all null.
            val queryString = constraint?.toString()?.lowercase(Locale.getDefault()) ?: ""
            val results = FilterResults()
            val customerList = this@CollectionCustomerArrayAdapter.customerList!!
            val count = customerList.size
            val nlist = ArrayList<CollectionCustomerData>(count)
            var filterableString1  = ""
            var filterableString2  = ""
            var filterableString3  = ""
            var filterableString4  = ""

            for (i in 0 until count) {
                if (customerList[i].customerName != null)
                // A field is copied only when it is non-null and non-blank after trimming
                // characters up to space. Otherwise its string stays "".
                if (!when {
                    customerList[i].customerName.toString().isNotEmpty() -> { customerList[i].customerName.toString() }
                        else -> ""}.trim { it <= ' ' }.equals("", ignoreCase = true)){  filterableString1 = customerList[i].customerName.toString().trim() }

                if (customerList[i].loanNo != null)
                if (!when {
                            customerList[i].loanNo.toString().isNotEmpty() -> { customerList[i].loanNo.toString() }
                            else -> ""}.trim { it <= ' ' }.equals("", ignoreCase = true)){  filterableString2 = customerList[i].loanNo.toString().trim() }

                if (customerList[i].tolaName != null)
                if (!when {
                            customerList[i].tolaName.toString().isNotEmpty() -> { customerList[i].tolaName.toString() }
                            else -> ""}.trim { it <= ' ' }.equals("", ignoreCase = true)){  filterableString3 = customerList[i].tolaName.toString().trim() }

                if (customerList[i].customerMobileNo != null)
                if (!when {
                            customerList[i].customerMobileNo.toString().isNotEmpty() -> { customerList[i].customerMobileNo.toString() }
                            else -> ""}.trim { it <= ' ' }.equals("", ignoreCase = true)){  filterableString4 = customerList[i].customerMobileNo.toString().trim() }

                // The else-if chain adds a customer at most once, on the first field that matches.
                // For example, query "98" keeps a customer with mobile "9876543210" even when the
                // name does not match.
                if (filterableString1.lowercase(Locale.ROOT).contains(queryString)) nlist.add(customerList[i])
                else if(filterableString2.lowercase(Locale.ROOT).contains(queryString)) nlist.add(customerList[i])
                else if(filterableString3.lowercase(Locale.ROOT).contains(queryString)) nlist.add(customerList[i])
                else if (filterableString4.lowercase(Locale.ROOT).contains(queryString)) nlist.add(customerList[i])

                // These resets stop the next customer from matching on this customer's values when
                // its own fields are null or blank.
                filterableString1 = ""
                filterableString2 = ""
                filterableString3 = ""
                filterableString4 = ""
            }
            results.values = nlist
            results.count = nlist.size

            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // When values are null, adapterCustomerList is set back to the constructor list.
            // Otherwise the matches become the shown list and the view is told to redraw.
            if (results.values as ArrayList<CollectionCustomerData>? != null) {
                adapterCustomerList = results.values as ArrayList<CollectionCustomerData>
                notifyDataSetChanged()
            } else {
                adapterCustomerList = ArrayList()
               adapterCustomerList = itemListsSearch
            }
        }
    }
}
