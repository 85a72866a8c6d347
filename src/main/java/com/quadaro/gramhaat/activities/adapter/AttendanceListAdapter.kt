/*
 * Binds a list of attendance punch records into RecyclerView rows, each showing a profile image, a
 * localized day-start or day-end line with the punch time, and an address. onCreateViewHolder
 * inflates the row layout, MyViewHolder looks up its views, and onBindViewHolder fills them from
 * attendanceDataList. Binding reads SessionManager for the image base URL and the selected
 * language, and uses GramHaatApplication's date formats to turn the API timestamp into a display
 * time. Tapping a row opens AttendanceDetailActivity with that record, but only when the record
 * has both coordinates.
 */
package com.quadaro.gramhaat.activities.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.common.AttendanceDetailActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.dashboard.AttendanceTrans
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

class AttendanceListAdapter(
    mActivity: AppCompatActivity?,
    attendanceDataList: ArrayList<AttendanceTrans>?
) : RecyclerView.Adapter<AttendanceListAdapter.MyViewHolder>() {
    var utils: Utils = Utils()

    /**
     * The !! makes construction throw if a null activity is passed, so every later use can treat
     * mActivity as non-null.
     */
    private var mActivity: AppCompatActivity = mActivity!!

    var attendanceDataList: ArrayList<AttendanceTrans>? = null
    private var inquiryList: ArrayList<AttendanceTrans>? = null

    init {
        this.attendanceDataList = attendanceDataList
        // Both fields are assigned the same list instance that was passed in, not separate copies.
        this.inquiryList = attendanceDataList
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.inquiry_list_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows, so the !! in onBindViewHolder is reached only when the
        // list exists.
        return attendanceDataList?.size ?: 0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val trans = attendanceDataList!![position]

        // Cancelling any pending load and resetting to the avatar stops a recycled row from
        // showing, or later receiving, the previous record's image.
        Picasso.get().cancelRequest(holder.ivImage)
        holder.ivImage.setImageResource(R.drawable.avtar)

        if (!trans.imageUploadPath.isNullOrBlank()) {
            var mypath = ""
            var cropped = ""

            // Every "~/" in the path is removed, so "~/Uploads/a.jpg" becomes "Uploads/a.jpg" and
            // is appended to SessionManager.url.
            if (trans.imageUploadPath!!.contains("~/")) {
                mypath = trans.imageUploadPath!!.replace("~/", "")
            }

            // Paths without "~/" are only trimmed before the base URL is prefixed. Paths with "~/"
            // keep the stripped value from above.
            mypath = if (!trans.imageUploadPath!!.contains("~/")) {
                trans.imageUploadPath!!.trim()
            } else {
                mypath
            }

            cropped = SessionManager.url + mypath
            Picasso.get().load(cropped)
                .error(R.drawable.avtar).placeholder(R.drawable.avtar).into(holder.ivImage)
        } else {
            holder.ivImage.setImageResource(R.drawable.avtar)
        }

        if (trans.modeName != null && !trans.modeName.isNullOrBlank() && trans.punchTime != null && !trans.punchTime.isNullOrBlank()) {
            // Any mode other than "IN", compared case-insensitively, is shown as the end of the
            // day.
            if (trans.modeName.equals("IN", ignoreCase = true)) {
                // The Hindi label is used only when the selected language equals the lbl_hi
                // string. Otherwise the fixed English text is used.
                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                    // The punch time is parsed with api_date_format and reformatted with
                    // dashboardTimeFormat, so it must match the API format.
                    holder.tvName.text =
                        mActivity.getString(R.string.lbl_day_start_hindi) + " " + GramHaatApplication.api_date_format.parse(
                            trans.punchTime!!.trim()
                        )?.let { GramHaatApplication.dashboardTimeFormat.format(it) }
                } else {
                    holder.tvName.text = "Day Started at " + GramHaatApplication.api_date_format.parse(
                        trans.punchTime!!.trim()
                    )?.let { GramHaatApplication.dashboardTimeFormat.format(it) }
                }
            } else {
                if (SessionManager.selectedLanguage == mActivity.getString(R.string.lbl_hi)) {
                    holder.tvName.text =
                        mActivity.getString(R.string.lbl_day_end_hindi) + " " + GramHaatApplication.api_date_format.parse(
                            trans.punchTime!!.trim()
                        )?.let { GramHaatApplication.dashboardTimeFormat.format(it) }
                } else {
                    holder.tvName.text = "Day Ended at " + GramHaatApplication.api_date_format.parse(
                        trans.punchTime!!.trim()
                    )?.let { GramHaatApplication.dashboardTimeFormat.format(it) }
                }
            }
        } else {
            holder.tvName.text = ""
        }

        if (trans.address != null && !trans.address.isNullOrBlank()) {
            // The trimmed address goes into the view named tvInquiryNo, since this adapter reuses
            // the inquiry row layout.
            holder.tvInquiryNo.text = trans.address!!.trim()
        } else {
            holder.tvInquiryNo.text = ""
        }

        // The listener captures this row's record. A tap on a record with a missing or blank
        // latitude or longitude does nothing.
        holder.layoutMain.setOnClickListener {
            if (trans.latitude != null && !trans.latitude.isNullOrBlank() && !trans.latitude.equals("", ignoreCase = true)) {
                if (trans.longitude != null && !trans.longitude.isNullOrBlank() && !trans.longitude.equals("", ignoreCase = true)) {
                    val intent = Intent(mActivity, AttendanceDetailActivity::class.java)
                    // The record goes in as the "data" extra and "from" is set to "view" for the
                    // detail screen.
                    intent.putExtra("data", trans)
                    intent.putExtra("from", "view")
                    mActivity.startActivity(intent)
                }
            }
        }

        holder.tvInquiryNo.visibility = View.VISIBLE
        // The status view from the shared layout is always hidden for attendance rows.
        holder.tvStatus.visibility = View.GONE
    }

    // ViewHolder Class
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var layoutMain: LinearLayout = view.findViewById(R.id.layoutMain)
        var ivImage: CircleImageView = view.findViewById(R.id.ivImage)
        var tvName: TextView = view.findViewById(R.id.tvName)
        var tvInquiryNo: TextView = view.findViewById(R.id.tvInquiryNo)
        var tvStatus: TextView = view.findViewById(R.id.tvStatus)
        var tvAmount: TextView = view.findViewById(R.id.tvAmount)
    }

    /**
     * Works from a snapshot of the children so removals do not shift indices mid-loop. Leaf views
     * are removed and nested non-adapter ViewGroups are emptied recursively but stay attached. The
     * first AdapterView found is removed and ends the loop, leaving any later siblings at that
     * level untouched.
     */
    fun removeAllChildViews(viewGroup: ViewGroup) {
        val childCount = viewGroup.childCount
        val children = (0 until childCount).map { viewGroup.getChildAt(it) }
        for (child in children) {
            if (child is ViewGroup) {
                if (child is AdapterView<*>) {
                    viewGroup.removeView(child)
                    break
                } else {
                    removeAllChildViews(child)
                }
            } else {
                viewGroup.removeView(child)
            }
        }
    }
}
