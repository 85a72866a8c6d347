package com.quadaro.gramhaat.activities.tola

import android.app.Dialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.tola.HouseVerificationData
import com.quadaro.gramhaat.pojo.tola.KYCsData
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import java.io.Serializable

class TolaCustomerDetailActivity : AppCompatActivity() {

    /**
     * These values live for the whole process, so they survive activity recreation and are shared
     * by every instance of this screen.
     */
    companion object {
        var isRefresh = false
        var IMAGE_REQ_CODE = 1001
        var ImageUpdatedPathLocal: String? = ""
        var houseVerificationDocumentList = ArrayList<HouseVerificationData>()
        var data: CustomersData? = null
    }

    lateinit var ivImage: CircleImageView
    lateinit var tvName: TextView
    private lateinit var layoutMain: LinearLayout
    lateinit var tvDOB: TextView
    lateinit var tvProtienPer: TextView
    lateinit var tvExpectedWeight: TextView
    lateinit var tvSellingFrequency: TextView
    lateinit var tvContactNo: TextView
    lateinit var tvEmailId: TextView
    lateinit var tvKhataNo: TextView
    lateinit var tvAmount: TextView
    private lateinit var listHouseVerificationData: RecyclerView
    private lateinit var tvHouseVerificationTitle: AppCompatTextView
    private lateinit var tvTitle: AppCompatTextView
    var mode: String? = null
    var module = ""

    /**
     * A null context throws at construction. A null list gives zero rows, so onBindViewHolder
     * never reaches the !! on it.
     */
    internal inner class KYCDocumentDetailListAdapter(context: AppCompatActivity?, inquiryProductList: ArrayList<KYCsData>?) : RecyclerView.Adapter<KYCDocumentDetailListAdapter.MyViewHolder>() {
        private var context: AppCompatActivity = context!!
        var kycDocumentList: ArrayList<KYCsData>? = inquiryProductList
        private var kycsList: ArrayList<KYCsData>? = inquiryProductList

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.inquiry_list_item, parent, false)
            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: KYCDocumentDetailListAdapter.MyViewHolder, position: Int) {
            val data = kycDocumentList!![position]
            if (data != null) {
                if (data.kycName != null && !data.kycName!!.isBlank()) {
                    holder.tvName.text = data.kycName!!.trim()
                } else {
                    holder.tvName.text = ""
                }
                if (data.kycNo != null && !data.kycNo!!.isBlank()) {
                    holder.tvInquiryNo.text = data.kycNo!!.trim()
                } else {
                    holder.tvInquiryNo.text = ""
                }
                if (data.customersKYCAttachments != null) {
                    if (data.customersKYCAttachments!!.isNotEmpty()) {
                        // Only the first attachment is shown; any others are ignored.
                        if (data.customersKYCAttachments!![0].imageUploadPath != null && !data.customersKYCAttachments!![0].imageUploadPath!!.isBlank()) {
                            var imageUploadPath: String = data.customersKYCAttachments!![0].imageUploadPath!!
                            // A path such as "~/Uploads/a.jpg" becomes "Uploads/a.jpg" before it
                            // is appended to SessionManager.url. Every "~/" is removed, and such
                            // paths are not trimmed.
                            if(imageUploadPath.contains("~/")){
                                imageUploadPath = imageUploadPath.replace("~/","")
                            }
                            else{
                                imageUploadPath = imageUploadPath.trim()
                            }
                            // The avatar is shown while the image loads and again if loading
                            // fails.
                            Picasso.get().load(SessionManager.url + imageUploadPath)
                                .error(R.drawable.avtar)
                                .placeholder(R.drawable.avtar)
                                .into(holder.ivImage)
                        } else {
                            // Rows are recycled, so each branch sets the image explicitly;
                            // otherwise a row could keep the previous item's picture.
                            holder.ivImage.setImageResource(R.drawable.avtar)
                        }
                    } else {
                        holder.ivImage.setImageResource(R.drawable.avtar)
                    }
                } else {
                    holder.ivImage.setImageResource(R.drawable.avtar)
                }
            }
        }

        override fun getItemCount(): Int {
            return if (kycDocumentList != null) {
                kycDocumentList!!.size
            } else 0
        }

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvName: TextView
            var ivImage: CircleImageView
            var tvInquiryNo: TextView
            var tvAmount: TextView
            var ivEdit: AppCompatImageView
            var ivDelete: AppCompatImageView
            var layoutMain: LinearLayout
            var layoutEditDelete: LinearLayout

            init {
                tvName = view.findViewById(R.id.tvName)
                tvInquiryNo = view.findViewById(R.id.tvInquiryNo)
                ivImage = view.findViewById(R.id.ivImage)
                tvAmount = view.findViewById(R.id.tvAmount)
                ivEdit = view.findViewById(R.id.ivEdit)
                ivDelete = view.findViewById(R.id.ivDelete)
                layoutEditDelete = view.findViewById(R.id.layoutEditDelete)
                layoutMain = view.findViewById(R.id.layoutMain)
            }
        }
    }

    internal inner class HouseVerificationDocumentAdapter : RecyclerView.Adapter<HouseVerificationDocumentAdapter.MyViewHolder>() {
        /**
         * This holds the same list object as the companion's houseVerificationDocumentList, so
         * removals made in removeItemDialog show up here without reassigning.
         */
        private var kycDocumentList = houseVerificationDocumentList
        private lateinit var context: AppCompatActivity

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.inquiry_list_item, parent, false)
            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val data = kycDocumentList[position]
            // Hindi is chosen by an exact, case-sensitive match against lbl_hi. In Hindi, a blank
            // Hindi name falls back to the plain user name.
            if(SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                if (data.userNameHi != null && data.userNameHi!!.trim().isNotEmpty()) {
                    holder.tvName.text = data.userNameHi!!.trim()
                } else if (data.userName != null && !data.userName!!.isBlank()) {
                    holder.tvName.text = data.userName!!.trim()
                } else {
                    holder.tvName.text = ""
                }
            }
            else {
                if (data.userName != null && !data.userName!!.isBlank()) {
                    holder.tvName.text = data.userName!!.trim()
                } else {
                    holder.tvName.text = ""
                }
            }

            if (data.address != null && !data.address!!.isBlank()) {
                holder.tvInquiryNo.text = data.address!!.trim()
            } else {
                holder.tvInquiryNo.text = ""
            }

            if (data.houseVerificationImages != null) {
                if (data.houseVerificationImages!!.isNotEmpty()) {
                    if (data.houseVerificationImages!![0].imageUploadPath != null && !data.houseVerificationImages!![0].imageUploadPath!!.isBlank()) {
                        var imageUploadPath: String = data.houseVerificationImages!![0].imageUploadPath!!
                        // A path such as "~/Uploads/a.jpg" becomes "Uploads/a.jpg" before it is
                        // appended to SessionManager.url. Every "~/" is removed, and such paths
                        // are not trimmed.
                        if(imageUploadPath.contains("~/")){
                            imageUploadPath = imageUploadPath.replace("~/","")
                        }
                        else{
                            imageUploadPath = imageUploadPath.trim()
                        }

                        Picasso.get().load(SessionManager.url+imageUploadPath)
                            .error(R.drawable.avtar)
                            .placeholder(R.drawable.avtar)
                            .into(holder.ivImage)
                    } else {
                        holder.ivImage.setImageResource(R.drawable.avtar)
                    }
                } else {
                    holder.ivImage.setImageResource(R.drawable.avtar)
                }
            } else {
                holder.ivImage.setImageResource(R.drawable.avtar)
            }

            // The position is captured when the row is bound, so it stays correct only until the
            // list changes and the rows are rebound.
            holder.ivDelete.setOnClickListener {
                removeItemDialog(context,position)
            }

            holder.layoutMain.setOnClickListener{
                val intent = Intent(context, HouseLocationPickerActivity::class.java)
                // The cast needs HouseVerificationData to implement Serializable, or the click
                // throws ClassCastException. A null id also throws here.
                intent.putExtra("data",data as Serializable)
                intent.putExtra("itemId",data.id!!)
                intent.putExtra("position",position)
                intent.putExtra("mode","view")
                intent.putExtra("module", module)
                context.startActivity(intent)
            }

            holder.tvInquiryNo.visibility = View.VISIBLE
            holder.layoutEditDelete.visibility = View.VISIBLE
            // The edit/delete controls appear only when mode is "insert" or "update", in any
            // letter case. Every bind sets visibility again so recycled rows don't keep an earlier
            // state.
            if (mode != null && mode!!.isNotBlank() && (mode.equals("insert", ignoreCase = true) || mode.equals(
                    "update",
                    ignoreCase = true
                ))
            ) {
                holder.layoutEditDelete.visibility = View.VISIBLE
            } else {
                holder.layoutEditDelete.visibility = View.GONE
            }
            holder.ivEdit.visibility = View.GONE
            holder.tvAmount.visibility = View.GONE
        }

        private fun removeItemDialog(mActivity: AppCompatActivity, position: Int) {
            val dialog = Dialog(mActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_remove_item)
            // Back presses and outside taps are ignored, so only the two buttons close the dialog.
            dialog.setCancelable(false)
            val tvCancel = dialog.findViewById(R.id.tvCancelDialog) as TextView
            val btnCancelYes = dialog.findViewById(R.id.btnYesCancelDialog) as AppCompatTextView
            val btnCancelNo = dialog.findViewById(R.id.btnNoCancelDialog) as AppCompatTextView
            val tvTitle = dialog.findViewById(R.id.tvTitle) as TextView
            tvTitle.visibility = View.VISIBLE
            // Unlike the row binding, this language check ignores case.
            if (SessionManager.selectedLanguage.equals(mActivity.getString(R.string.lbl_hi), ignoreCase = true)) {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
                tvCancel.text = GramHaatApplication.resource.getString(R.string.msg_delete_document_confirm_hindi)
                btnCancelNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
                btnCancelYes.text = GramHaatApplication.resource.getString(R.string.lbl_delete_hindi)
            } else {
                tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
                tvCancel.text = GramHaatApplication.resource.getString(R.string.msg_delete_document_confirm)
                btnCancelNo.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
                btnCancelYes.text = GramHaatApplication.resource.getString(R.string.lbl_delete_english)
            }
            btnCancelYes.setOnClickListener {
                dialog.dismiss()
                // Removing an entry shifts every later entry down by one index.
                houseVerificationDocumentList.removeAt(position)
                // The list is hidden once it is empty. The title is only made visible here and is
                // left as it is when nothing remains.
                if (houseVerificationDocumentList.isNotEmpty()) {
                    tvHouseVerificationTitle.visibility = View.VISIBLE
                    listHouseVerificationData.visibility = View.VISIBLE
                } else {
                    listHouseVerificationData.visibility = View.GONE
                }
                // A full rebind refreshes every row's captured position after the shift; without
                // it the rows below the removed one would delete the wrong entry.
                notifyDataSetChanged()
            }
            btnCancelNo.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvName: TextView
            var tvInquiryNo: TextView
            var tvAmount: TextView
            var ivImage: CircleImageView
            var ivEdit: AppCompatImageView
            var ivDelete: AppCompatImageView
            var layoutMain: LinearLayout
            var layoutEditDelete: LinearLayout

            init {
                tvName = view.findViewById(R.id.tvName)
                tvInquiryNo = view.findViewById(R.id.tvInquiryNo)
                tvAmount = view.findViewById(R.id.tvAmount)
                ivImage = view.findViewById(R.id.ivImage)
                layoutEditDelete = view.findViewById(R.id.layoutEditDelete)
                ivEdit = view.findViewById(R.id.ivEdit)
                ivDelete = view.findViewById(R.id.ivDelete)
                layoutMain = view.findViewById(R.id.layoutMain)

            }
        }
    }
}
