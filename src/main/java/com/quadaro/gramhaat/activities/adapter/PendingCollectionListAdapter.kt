/*
 * Shows pending installment collections in a RecyclerView, binding each PendingCollectionData
 * entry to one inquiry_list_item row. onBindViewHolder fills in the avatar through Picasso, a name
 * chosen by the session language, the formatted amount, the ASE user name and the reformatted
 * installment date, then sets view visibility. Every view is reset on each bind because holders
 * are recycled between rows. removeAllChildViews is a separate helper that never touches the
 * adapter's list.
 */
package com.quadaro.gramhaat.activities.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.collection.PendingCollectionData
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

class PendingCollectionListAdapter(
    mActivity: AppCompatActivity?,
    collectionDataList: ArrayList<PendingCollectionData>?
) : RecyclerView.Adapter<PendingCollectionListAdapter.MyViewHolder>() {

    // GLOBAL OBJECT [START]
    var utils = Utils()
    /**
     * The non-null conversion happens at construction, so a null activity throws a
     * NullPointerException here rather than during binding.
     */
    private val mActivity: AppCompatActivity = mActivity!!
    // GLOBAL OBJECT [END]

    // GLOBAL VARIABLES [START]
    var pendingCollectionDataList: ArrayList<PendingCollectionData>? = collectionDataList
    private var collectionList: ArrayList<PendingCollectionData>? = collectionDataList
    // GLOBAL VARIABLES [END]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.inquiry_list_item, parent, false)
        return MyViewHolder(v)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so RecyclerView never asks for a bind, and the !! in
        // onBindViewHolder is only reached with a non-null list.
        return pendingCollectionDataList?.size ?: 0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val pendingCollection = pendingCollectionDataList!![position]
        var imagePath = ""

        //Set Default image
        Picasso.get().cancelRequest(holder.ivImage)
        // Cancelling any pending Picasso load on this recycled view before showing the default
        // avatar stops a slower request from an earlier row from landing in this row.
        holder.ivImage.setImageResource(R.drawable.avtar)

        //Set image
        pendingCollection.imageUploadPath?.let {
            if (it.isNotBlank()) {
                imagePath = it
                // Every "~/" in the path is removed, and only paths without it are trimmed; for
                // example "~/Uploads/p.jpg" becomes "Uploads/p.jpg", which is appended to
                // SessionManager.url.
                imagePath = if (imagePath.contains("~/")) {
                    imagePath.replace("~/", "")
                } else {
                    imagePath.trim()
                }
                // The avatar drawable covers both the loading time and a failed download.
                Picasso.get().load(SessionManager.url + imagePath)
                    .error(R.drawable.avtar)
                    .placeholder(R.drawable.avtar).into(holder.ivImage)
            } else {
                holder.ivImage.setImageResource(R.drawable.avtar)
            }
        } ?: holder.ivImage.setImageResource(R.drawable.avtar)

        //Set customer name
        if (SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            // In Hindi mode the Hindi customer name wins, and the English name is used when it is
            // null or blank. A non-blank tola name goes in front, so tola " Rampur " with name
            // "Sita " shows as "Rampur - Sita". With no usable name the text is cleared, so a
            // recycled row keeps no old value.
            pendingCollection.customerNameHi?.let {
                if (it.isNotBlank()) {
                    pendingCollection.tolaName?.let { tola ->
                        if (tola.isNotBlank()) {
                            holder.tvName.text = "${tola.trim()} - ${it.trim()}"
                        } else {
                            holder.tvName.text = it.trim()
                        }
                    } ?: run { holder.tvName.text = it.trim() }
                } else {
                    pendingCollection.customerName?.let { enCust ->
                        if (enCust.isNotBlank()) {
                            pendingCollection.tolaName?.let { tola ->
                                if (tola.isNotBlank()) {
                                    holder.tvName.text = "${tola.trim()} - ${enCust.trim()}"
                                } else {
                                    holder.tvName.text = enCust.trim()
                                }
                            } ?: run { holder.tvName.text = enCust.trim() }
                        } else {
                            holder.tvName.text = ""
                        }
                    } ?: run { holder.tvName.text = "" }
                }
            } ?: run {
                pendingCollection.customerName?.let { enCust ->
                    if (enCust.isNotBlank()) {
                        pendingCollection.tolaName?.let { tola ->
                            if (tola.isNotBlank()) {
                                holder.tvName.text = "${tola.trim()} - ${enCust.trim()}"
                            } else {
                                holder.tvName.text = enCust.trim()
                            }
                        } ?: run { holder.tvName.text = enCust.trim() }
                    } else {
                        holder.tvName.text = ""
                    }
                } ?: run { holder.tvName.text = "" }
            }

        } else {
            // Any other language uses only the English customer name, with the same tola prefix
            // and clearing rules.
            pendingCollection.customerName?.let {
                if (it.isNotBlank()) {
                    pendingCollection.tolaName?.let { tola ->
                        if (tola.isNotBlank()) {
                            holder.tvName.text = "${tola.trim()} - ${it.trim()}"
                        } else {
                            holder.tvName.text = it.trim()
                        }
                    } ?: run { holder.tvName.text = it.trim() }
                } else {
                    holder.tvName.text = ""
                }
            } ?: run { holder.tvName.text = "" }
        }

        //Set Amount
        if (pendingCollection.installmentAmount != null) {
            // The amount gets two decimals in the device's default locale, so 1500.5 shows as "₹
            // 1500.50"; a null amount shows "₹ 0" without decimals.
            val amtFormat = String.format("%.2f", pendingCollection.installmentAmount)
            holder.tvAmount.text = "₹ ${amtFormat}"
        } else {
            holder.tvAmount.text = "₹ 0"
        }

        //Set ASE user name
        holder.tvInquiryNo.text = ""
        // tvInquiryNo shows the ASE user name here. It is cleared first, so every path that finds
        // no usable name leaves it empty. Hindi mode prefers the Hindi name and falls back to the
        // English one.
        if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
            pendingCollection.aseUserNameHi?.let {
                if (it.isNotBlank()) {
                    holder.tvInquiryNo.text = it.trim()
                } else {
                    pendingCollection.aseUserName?.let { aseName ->
                        if (aseName.isNotBlank()) {
                            holder.tvInquiryNo.text = aseName.trim()
                        } else {
                            holder.tvInquiryNo.text = ""
                        }
                    } ?: run { holder.tvInquiryNo.text = "" }
                }
            } ?: run {
                if (pendingCollection.aseUserName != null) {
                    pendingCollection.aseUserName?.let { aseName ->
                        if (aseName.isNotBlank()) {
                            holder.tvInquiryNo.text = aseName.trim()
                        } else {
                            holder.tvInquiryNo.text = ""
                        }
                    } ?: run { holder.tvInquiryNo.text = "" }
                } else {
                    holder.tvInquiryNo.text = ""
                }
            }
        } else {
            if (pendingCollection.aseUserName != null) {
                pendingCollection.aseUserName?.let { aseName ->
                    if (aseName.isNotBlank()) {
                        holder.tvInquiryNo.text = aseName.trim()
                    } else {
                        holder.tvInquiryNo.text = ""
                    }
                } ?: run { holder.tvInquiryNo.text = "" }
            } else {
                holder.tvInquiryNo.text = ""
            }
        }

        //Set installment date
        pendingCollection.installmentDate?.let {
            if (it.isNotBlank()) {
                // A date that fails to parse becomes null, and the field shows empty instead of
                // the exception escaping the bind.
                val date = try { GramHaatApplication.api_date_format.parse(it.trim()) } catch (e: Exception) { null }
                holder.tvExtra.text = if (date != null) GramHaatApplication.dateFormat.format(date) else null
            } else {
                holder.tvExtra.text = ""
            }
        } ?: run { holder.tvExtra.text = "" }

        //Set Visibility
        holder.tvInquiryNo.setVisibility(View.VISIBLE)
        // Visibility is set on every bind so a recycled holder never keeps an earlier state; the
        // status view is always hidden in this list.
        holder.tvExtra.setVisibility(View.VISIBLE)
        holder.tvStatus.setVisibility(View.GONE)
    }

    /**
     * Views are looked up once per holder and reused for every row bound into it.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivImage: CircleImageView = view.findViewById(R.id.ivImage)
        var tvName: TextView = view.findViewById(R.id.tvName)
        var tvInquiryNo: TextView = view.findViewById(R.id.tvInquiryNo)
        var tvExtra: TextView = view.findViewById(R.id.tvExtra)
        var tvStatus: TextView = view.findViewById(R.id.tvStatus)
        var tvAmount: TextView = view.findViewById(R.id.tvAmount)

    }

    /**
     * Walks a container's children by index. A plain view is removed without advancing i, because
     * the next child shifts into that slot. A nested ViewGroup is emptied recursively but kept.
     * The first AdapterView found is removed and the loop stops. For children [TextView,
     * LinearLayout, ListView, Button], the TextView goes, the LinearLayout is emptied, the
     * ListView goes and the Button stays.
     */
    fun removeAllChildViews(viewGroup: ViewGroup): Unit {
        var i = 0
        while (i < viewGroup.childCount) {
            val view = viewGroup.getChildAt(i)
            when (view is ViewGroup) {
                true -> {
                    when (view is AdapterView<*>) {
                        true -> {
                            viewGroup.removeView(view)
                            break
                        }
                        else -> {
                            removeAllChildViews(view)
                            i++
                        }
                    }
                }
                else -> viewGroup.removeView(view)
            }
        }
    }
}
