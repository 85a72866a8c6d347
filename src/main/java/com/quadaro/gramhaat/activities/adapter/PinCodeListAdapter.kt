/*
 * Shows pin code entries in a RecyclerView, each with a subtitle built from city, district and
 * state names, and filters them by a pin code substring. Two references start on the same list:
 * pinCodeList is the search source, and pinCodeDataList is what is bound and counted. The filter
 * reads only pinCodeList, and publishResults replaces pinCodeDataList and refreshes every row. The
 * subtitle language follows the session's selected language, compared against a string resource.
 */
package com.quadaro.gramhaat.activities.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.pincode.PinCodeData
import java.util.Locale

class PinCodeListAdapter(
    mActivity: AppCompatActivity?,
    var pinCodeDataList: ArrayList<PinCodeData>?
) :
    RecyclerView.Adapter<PinCodeListAdapter.MyViewHolder>(), Filterable {
    /**
     * The constructor parameter is nullable but forced non-null here, so passing null throws when
     * the adapter is created.
     */
    private var mActivity: AppCompatActivity = mActivity!!
    /**
     * Filtering always searches this list and never reassigns it, so clearing the query brings
     * back every entry.
     */
    private var pinCodeList: ArrayList<PinCodeData>? = pinCodeDataList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Position indexes the displayed list, which may be a filtered subset of pinCodeList.
        val pinCodeData: PinCodeData = pinCodeDataList!![position]
        // Rows are recycled, so the text is cleared first; a null or blank pin code then leaves
        // the row empty instead of showing an earlier row's value.
        holder.tvName.text = ""
        pinCodeData.pincode?.trim()?.let {
            if (it.isNotEmpty()) {
                holder.tvName.text = it
            }
        }
        holder.tvSubTitle.visibility = View.VISIBLE
        holder.tvSubTitle.text = ""
        // In Hindi the Hindi names are used, and the English fields are read only when the Hindi
        // city name is null or blank.
        if (SessionManager.getSelectedLanguage() == mActivity.getString(R.string.lbl_hi)) {
            val cityName: String? = pinCodeData.cityNameHi?.trim()
            // Each level is read only if the one before it is present: for city "A", an empty
            // district and state "C", the subtitle is just "A" and the state is ignored.
            if (!cityName.isNullOrEmpty()) {
                val districtName: String? = pinCodeData.districtNameHi?.trim()
                if (!districtName.isNullOrEmpty()) {
                    val stateName: String? = pinCodeData.stateNameHi?.trim()
                    if (!stateName.isNullOrEmpty()) {
                        holder.tvSubTitle.text = "$cityName - $districtName - $stateName"
                    } else {
                        holder.tvSubTitle.text = "$cityName - $districtName"
                    }
                } else {
                    holder.tvSubTitle.text = cityName
                }
            } else {
                val cityName: String? = pinCodeData.cityName?.trim()
                if (!cityName.isNullOrEmpty()) {
                    val districtName: String? = pinCodeData.districtName?.trim()
                    if (!districtName.isNullOrEmpty()) {
                        val stateName: String? = pinCodeData.stateName?.trim()
                        if (!stateName.isNullOrEmpty()) {
                            holder.tvSubTitle.text =
                                "$cityName - $districtName - $stateName"
                        } else {
                            holder.tvSubTitle.text = "$cityName - $districtName"
                        }
                    } else {
                        holder.tvSubTitle.text = cityName
                    }
                }
            }
        } else {
            // With no city name the subtitle stays blank but still visible.
            val cityName: String? = pinCodeData.cityName?.trim()
            if (!cityName.isNullOrEmpty()) {
                val districtName: String? = pinCodeData.districtName?.trim()
                if (!districtName.isNullOrEmpty()) {
                    val stateName: String? = pinCodeData.stateName?.trim()
                    if (!stateName.isNullOrEmpty()) {
                        holder.tvSubTitle.text =
                            "$cityName - $districtName - $stateName"
                    } else {
                        holder.tvSubTitle.text = "$cityName - $districtName"
                    }
                } else {
                    holder.tvSubTitle.text = cityName
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return pinCodeDataList?.size ?: 0
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null constraint becomes an empty string, which returns the whole list.
                val charString: String = constraint?.toString()?.lowercase(Locale.getDefault()) ?: ""
                val resultList: ArrayList<PinCodeData>?
                if (charString.isEmpty()) {
                    // The source list object itself is returned, not a copy.
                    resultList = pinCodeList
                } else {
                    val filteredList: ArrayList<PinCodeData> = ArrayList()
                    for (i in 0 until pinCodeList!!.size) {
                        // Null or blank pin codes become an empty string, and an empty string
                        // never contains the non-empty query, so these entries never match. The
                        // query itself is not trimmed, so spaces in it count.
                        val filter: String = pinCodeList!![i].pincode?.trim()?.takeIf { it.isNotEmpty() } ?: ""
                        if (filter.lowercase(Locale.getDefault())
                                .contains(constraint.toString().lowercase(Locale.getDefault()))
                        ) {
                            filteredList.add(pinCodeList!![i])
                        }
                    }
                    resultList = filteredList
                }

                val filterResults: FilterResults = FilterResults()
                filterResults.values = resultList
                return filterResults
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Android's Filter runs this on the main thread after performFiltering finishes,
                // so swapping the bound list and refreshing every row happens on the UI thread.
                pinCodeDataList = results?.values as ArrayList<PinCodeData>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Looks up both text views once per inflated row, so binding does not search the view tree
     * each time.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvName: TextView = view.findViewById(R.id.tvName)
        var tvSubTitle: TextView = view.findViewById(R.id.tvSubTitle)
    }
}
