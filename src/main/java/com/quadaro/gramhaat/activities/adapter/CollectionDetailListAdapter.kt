/*
 * Shows a list of EMI collection records as rows in a RecyclerView, reusing the shared
 * inquiry_list_item layout. The constructor keeps the list, getItemCount reads its size, and
 * onBindViewHolder fills one recycled row per position. Each row shows a reformatted installment
 * date, an amount with two decimals, a status and a collector name. Status and collector use the
 * Hindi fields when the session language equals the lbl_hi string, and fall back to the English
 * fields otherwise.
 */
package com.quadaro.gramhaat.activities.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.tola.EMICollectedData
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList
import java.util.Date

/**
 * The context parameter is nullable, but a null value fails in init with a NullPointerException.
 */
class CollectionDetailListAdapter(
    context: AppCompatActivity?,
    collectionDataList: ArrayList<EMICollectedData>?
) : RecyclerView.Adapter<CollectionDetailListAdapter.MyViewHolder>() {
    private var context: AppCompatActivity? = null
    /**
     * This field is public, so callers can replace the list. getItemCount and onBindViewHolder
     * both read it on every call.
     */
    public var collectionDataList: ArrayList<EMICollectedData>? = null
    private var collectionList: ArrayList<EMICollectedData>? = null

    init {
        this.context = context!!
        this.collectionDataList = collectionDataList
        this.collectionList = collectionDataList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.inquiry_list_item, parent, false
        )

        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so onBindViewHolder is never reached with a null list.
        return if (collectionDataList != null) collectionDataList!!.size else 0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The position comes from getItemCount, so changing the list without notifying the adapter
        // can put the index out of range.
        val data = collectionDataList!![position]

        if (data.installmentDate != null && !data.installmentDate!!.isBlank()) {
            // The raw date is trimmed and parsed with api_date_format, then reformatted with
            // dateFormat. A parse failure becomes null, and the view then shows no text.
            val requiredDate: Date? =
                try { GramHaatApplication.api_date_format.parse(data.installmentDate!!.trim()) } catch (e: Exception) { null }
            holder.tvName.setText(if (requiredDate != null) GramHaatApplication.dateFormat.format(requiredDate) else null)
        } else {
            holder.tvName.setText("")
        }

        // For example, 1500.5 becomes the currency sign, a space and "1500.50". A null amount
        // becomes "0" with no decimals. String.format uses the default locale, so the decimal
        // separator can differ by locale.
        if (data.collectedAmount != null) holder.tvAmount.setText(
            "\u20B9 " + String.format(
                "%.2f",
                data.collectedAmount
            )
        )
        else holder.tvAmount.setText("\u20B9 " + 0)

        // Fallback order: the trimmed Hindi name if it is non-blank, then the trimmed English
        // name, then empty text.
        if (SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            if (data.statusNameHi != null && !data.statusNameHi!!.trim { it <= ' ' }
                    .toString().equals("", ignoreCase = true)
            ) holder.tvStatus.setText(data.statusNameHi!!.trim())
            else if (data.statusName != null && !data.statusName!!.isBlank()) {
                holder.tvStatus.setText(data.statusName!!.trim())
            } else {
                holder.tvStatus.setText("")
            }
        } else {
            if (data.statusName != null && !data.statusName!!.isBlank()) {
                holder.tvStatus.setText(data.statusName!!.trim())
            } else {
                holder.tvStatus.setText("")
            }
        }
        // Same fallback as status. The Hindi name gets a fixed prefix written as Unicode escapes,
        // and the English name gets "Collected By - ".
        if (SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            if (data.collectedByNameHi != null && !data.collectedByNameHi!!.trim { it <= ' ' }
                    .toString().equals("", ignoreCase = true)
            ) holder.tvInquiryNo.setText("\u0926\u094d\u0935\u093e\u0930\u093e \u090f\u0915\u0924\u094d\u0930\u093f\u0924 - " + data.collectedByNameHi!!.trim())
            else if (data.collectedByName != null && !data.collectedByName!!.isBlank()) {
                holder.tvInquiryNo.setText("Collected By - " + data.collectedByName!!.trim())
            } else {
                holder.tvInquiryNo.setText("")
            }
        } else {
            if (data.collectedByName != null && !data.collectedByName!!.isBlank()) {
                holder.tvInquiryNo.setText("Collected By - " + data.collectedByName!!.trim())
            } else {
                holder.tvInquiryNo.setText("")
            }
        }

        holder.layoutMain.setOnClickListener(View.OnClickListener {
        })

        // Visibility is set on every bind because recycled views may carry state from other uses
        // of this layout. The edit/delete controls and the image stay hidden here.
        holder.tvInquiryNo.setVisibility(View.VISIBLE)
        holder.layoutEditDelete.setVisibility(View.GONE)
        holder.tvStatus.setVisibility(View.VISIBLE)
        holder.ivImage.setVisibility(View.GONE)
    }

    /**
     * Views are looked up once when the holder is created, not on each bind.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvName: TextView = view.findViewById(R.id.tvName)
        var tvInquiryNo: TextView = view.findViewById(R.id.tvInquiryNo)
        var tvAmount: TextView = view.findViewById(R.id.tvAmount)
        var ivImage: CircleImageView = view.findViewById(R.id.ivImage)
        var layoutEditDelete: LinearLayout = view.findViewById(R.id.layoutEditDelete)
        var tvStatus: TextView = view.findViewById(R.id.tvStatus)
        var layoutMain: LinearLayout = view.findViewById(R.id.layoutMain)
    }
}
