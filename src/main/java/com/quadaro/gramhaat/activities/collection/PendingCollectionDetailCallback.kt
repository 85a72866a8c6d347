/*
 * Fills PendingCollectionDetailActivity from the server's full record of one collection. It covers
 * the customer header, the collection date and amount, the store, the product rows, the collected
 * EMI rows, the footer status and the approver summary. onResponse hides the loader and then
 * checks in turn for a body, a resCode, resCode 0 and data, and each failed check shows a message
 * and hides layoutParent. The activity's mode switches the amount between display text and a bare
 * number. SessionManager's language and user id decide which names appear and whether the
 * approve/reject controls are hidden. onFailure reports transport errors the same way.
 */
package com.quadaro.gramhaat.activities.collection

import android.content.Intent
import android.view.View
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.ViewPhotoActivity
import com.quadaro.gramhaat.activities.adapter.CollectionDetailListAdapter
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.collection.CollectionData
import com.quadaro.gramhaat.pojo.collection.CollectionDetailPojo
import kotlin.math.roundToInt
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity's views are written through !!, so they must be bound before a reply arrives.
 */
class PendingCollectionDetailCallback(private val customLoaderDialog: CustomLoaderDialog, private val pendingActivity:PendingCollectionDetailActivity): Callback<CollectionDetailPojo> {
    override fun onResponse(call: Call<CollectionDetailPojo>, response: Response<CollectionDetailPojo>) {
        if (this.customLoaderDialog.isShowing)
            customLoaderDialog.hide()
        // Retrofit returns a null body for non-2xx replies and empty bodies; the last else branch
        // covers that.
        if (response.body() != null) {
            if (response.body()?.resCode != null) {
                if (response.body()?.resCode == 0) {
                    if (response.body()?.data != null) {

                        pendingActivity.selectedCustomer = CollectionData()
                        // The empty CollectionData assigned just above is replaced at once; the
                        // code below reads fields from response.body() rather than from
                        // selectedCustomer.
                        pendingActivity.selectedCustomer = response.body()?.data!!

                        // layoutParent is made visible here as well, so a screen hidden by an
                        // earlier failed reply comes back on success.
                        pendingActivity.layoutParent!!.visibility = View.VISIBLE
                        pendingActivity.layoutCustomerDetail!!.visibility = View.VISIBLE

                        // Customer image url
                        if (response.body()?.data?.imageUploadPath != null && !response.body()?.data?.imageUploadPath.isNullOrBlank()) {
                            // The URL is SessionManager.url followed directly by imageUploadPath;
                            // Picasso shows avtar while loading and on error.
                            com.squareup.picasso.Picasso.get().load(SessionManager.url + response.body()?.data?.imageUploadPath!!).error(R.drawable.avtar).placeholder(R.drawable.avtar).into(pendingActivity.ivImage)
                            // The listener re-reads the response when tapped and hands one URL to
                            // ViewPhotoActivity through its selectedPhotosString list, which must
                            // be filled before startActivity; the extra from=view goes with it.
                            pendingActivity.ivImage!!.setOnClickListener {
                                ViewPhotoActivity.selectedPhotosString = ArrayList()
                                ViewPhotoActivity.selectedPhotosString!!.add(SessionManager.url + response.body()?.data?.imageUploadPath!!)
                                val intent = Intent(pendingActivity.mActivity, ViewPhotoActivity::class.java)
                                intent.putExtra("from", "view")
                                pendingActivity.startActivity(intent)
                            }
                        } else {
                            pendingActivity.ivImage!!.setImageResource(R.drawable.avtar)
                        }

                        // Customer name
                        if (SessionManager.selectedLanguage == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                            // Hindi mode tries customerNameHi, then customerName, then empty text;
                            // a customerNameHi made only of spaces counts as missing.
                            if (response.body()?.data?.customerNameHi!=null && !response.body()?.data?.customerNameHi.toString().trim().equals("",true)) {
                                pendingActivity.tvCustomerName!!.text =
                                    response.body()?.data?.customerNameHi!!.trim()
                            } else if (response.body()?.data?.customerName != null && !response.body()?.data?.customerName.isNullOrBlank()) {
                                pendingActivity.tvCustomerName!!.text = response.body()?.data?.customerName!!.trim()
                            } else {
                                pendingActivity.tvCustomerName!!.text = ""
                            }
                        } else {
                            if (response.body()?.data?.customerName != null && !response.body()?.data?.customerName.isNullOrBlank()) {
                                pendingActivity.tvCustomerName!!.text = response.body()?.data?.customerName!!.trim()
                            } else {
                                pendingActivity.tvCustomerName!!.text = ""
                            }
                        }

                        // Customer mobile no.
                        if (response.body()?.data?.customerMobileNo != null && !response.body()?.data?.customerMobileNo.isNullOrBlank() && !response.body()?.data?.customerMobileNo!!.trim().isBlank()) {
                            // Mobile, tola and address each show trimmed text when non-blank, and
                            // otherwise clear the view and set it GONE.
                            pendingActivity.tvCustomerMobile!!.text = response.body()?.data?.customerMobileNo!!.trim()
                            pendingActivity.tvCustomerMobile!!.visibility = View.VISIBLE
                        } else {
                            pendingActivity.tvCustomerMobile!!.text = ""
                            pendingActivity.tvCustomerMobile!!.visibility = View.GONE
                        }

                        // Tola name
                        if (response.body()?.data?.tolaName != null && !response.body()?.data?.tolaName.isNullOrBlank() && !response.body()?.data?.tolaName!!.trim().isBlank()) {
                            if (response.body()?.data?.tolaNo != null && !response.body()?.data?.tolaNo.isNullOrBlank() && !response.body()?.data?.tolaNo!!.trim().isBlank()) {
                                // Name "A" with number "7" shows "A - 7"; a blank number shows "A"
                                // alone, and a blank name hides the view whatever the number.
                                pendingActivity.tvTolaDetail!!.text = "${response.body()?.data?.tolaName!!.trim()} - ${response.body()?.data?.tolaNo!!.trim()}"
                            } else {
                                pendingActivity.tvTolaDetail!!.text = response.body()?.data?.tolaName!!.trim()
                            }
                            pendingActivity.tvTolaDetail!!.visibility = View.VISIBLE
                        } else {
                            pendingActivity.tvTolaDetail!!.text = ""
                            pendingActivity.tvTolaDetail!!.visibility = View.GONE
                        }

                        // Tola address
                        if (response.body()?.data?.currentAddress != null && !response.body()?.data?.currentAddress.isNullOrBlank() && !response.body()?.data?.currentAddress!!.trim().isBlank()) {
                            pendingActivity.tvTolaAddress!!.text = response.body()?.data?.currentAddress!!.trim()
                            pendingActivity.tvTolaAddress!!.visibility = View.VISIBLE
                        } else {
                            pendingActivity.tvTolaAddress!!.text = ""
                            pendingActivity.tvTolaAddress!!.visibility = View.GONE
                        }

                        // Collection date
                        if (response.body()?.data?.collectedDate != null && !response.body()?.data?.collectedDate.isNullOrBlank() && !response.body()?.data?.collectedDate!!.trim().isBlank()) {
                            // collectedDate is parsed with api_date_format and rewritten with
                            // dateFormat; if parse returns null, setText receives null and the
                            // field shows empty.
                            val date = GramHaatApplication.api_date_format.parse(response.body()?.data?.collectedDate!!.trim())
                            pendingActivity.edtCollectionDate!!.setText(date?.let { GramHaatApplication.dateFormat.format(it) })
                        } else {
                            pendingActivity.edtCollectionDate!!.setText("")
                        }

                        // Expected amount
                        if (pendingActivity.mode != null && !pendingActivity.mode.isNullOrBlank() && pendingActivity.mode.equals("view", true)) {
                            // A null or blank mode counts as not "view". In view mode the amount
                            // gets a rupee prefix, and otherwise a bare integer is set: 1249.6
                            // becomes "₹ 1250" or "1250". roundToInt rounds ties upward, so 1249.5
                            // also gives 1250, and a null amount shows 0.
                            if (response.body()?.data?.collectedAmount != null) {
                                pendingActivity.edtExpectedAmount!!.setText("₹ ${response.body()?.data?.collectedAmount!!.roundToInt()}")
                            } else {
                                pendingActivity.edtExpectedAmount!!.setText("₹ 0")
                            }
                        } else {
                            if (response.body()?.data?.collectedAmount != null) {
                                pendingActivity.edtExpectedAmount!!.setText(response.body()?.data?.collectedAmount!!.roundToInt().toString())
                            } else {
                                pendingActivity.edtExpectedAmount!!.setText("0")
                            }
                        }

                        // Store
                        pendingActivity.selectedStoreId = if (response.body()?.data?.storeId != null && !response.body()?.data?.storeId.isNullOrBlank() && !response.body()?.data?.storeId!!.trim().isBlank()) {
                            // selectedStoreId and selectedStoreName are trimmed text or an empty
                            // string, never null; selectedStoreName always holds the plain
                            // storeName, even in Hindi mode.
                            response.body()?.data?.storeId!!.trim()
                        } else {
                            ""
                        }
                        pendingActivity.selectedStoreName = if (response.body()?.data?.storeName != null && !response.body()?.data?.storeName.isNullOrBlank() && !response.body()?.data?.storeName!!.trim().isBlank()) {
                            response.body()?.data?.storeName!!.trim()
                        } else {
                            ""
                        }

                        // The language-specific block just below overwrites this text, so that
                        // block decides what edtStore finally shows.
                        pendingActivity.edtStore!!.setText(pendingActivity.selectedStoreName)

                        // Hindi mode prefers storeNameHi, then storeName, then empty; other
                        // languages use storeName only.
                        if (SessionManager.selectedLanguage == pendingActivity.getString(R.string.lbl_hi)) {
                            if (response.body()?.data?.storeNameHi != null && !response.body()?.data?.storeNameHi.isNullOrBlank()) {
                                pendingActivity.edtStore!!.setText(response.body()?.data?.storeNameHi!!.trim())
                            } else if (response.body()?.data?.storeName != null && !response.body()?.data?.storeName.isNullOrBlank()) {
                                pendingActivity.edtStore!!.setText(response.body()?.data?.storeName!!.trim())
                            } else {
                                pendingActivity.edtStore!!.setText("")
                            }
                        } else {
                            if (response.body()?.data?.storeName != null && !response.body()?.data?.storeName.isNullOrBlank()) {
                                pendingActivity.edtStore!!.setText(response.body()?.data?.storeName!!.trim())
                            } else {
                                pendingActivity.edtStore!!.setText("")
                            }
                        }

                        // Products data list
                        pendingActivity.collectionProductList.clear()
                        // The list was cleared in place just above and is refilled here; the
                        // adapter is built on this same list, so the activity's list and the
                        // adapter's rows are one object.
                        if (response.body()?.data?.collectionProducts!=null && !response.body()?.data?.collectionProducts.isNullOrEmpty()) {
                            pendingActivity.collectionProductList.addAll(response.body()?.data?.collectionProducts!!)

                            pendingActivity.collectionProductListAdapter = pendingActivity.CollectionProductListAdapter(pendingActivity.mActivity, pendingActivity.collectionProductList)
                            pendingActivity.listData!!.adapter = pendingActivity.collectionProductListAdapter
                            pendingActivity.tvProductDetailsTitle!!.visibility = View.VISIBLE
                            pendingActivity.listData!!.visibility = View.VISIBLE
                            pendingActivity.collectionProductListAdapter!!.notifyDataSetChanged()
                        } else {
                            // With no products, the title and list are set GONE; any adapter from
                            // an earlier reply stays attached but hidden.
                            pendingActivity.tvProductDetailsTitle!!.visibility = View.GONE
                            pendingActivity.listData!!.visibility = View.GONE
                        }

                        // Each reply gets a new list, so adapters built for earlier replies keep
                        // their old rows; a new CollectionDetailListAdapter is created below only
                        // when there is something to show.
                        pendingActivity.emiCollectedDataList = ArrayList()
                        if (response.body()?.data?.emiCollected!=null && !response.body()?.data?.emiCollected.isNullOrEmpty()) {
                            pendingActivity.emiCollectedDataList.addAll(response.body()?.data?.emiCollected!!)
                        }

                        // The EMI section shows only when at least one collected entry arrived;
                        // otherwise its title and list are GONE.
                        if (pendingActivity.emiCollectedDataList.isNotEmpty()) {
                            pendingActivity.collectionDetailListAdapter = CollectionDetailListAdapter(pendingActivity.mActivity, pendingActivity.emiCollectedDataList)
                            pendingActivity.listCollectionData!!.adapter = pendingActivity.collectionDetailListAdapter!!
                            pendingActivity.tvCollectionDetailsTitle!!.visibility = View.VISIBLE
                            pendingActivity.listCollectionData!!.visibility = View.VISIBLE
                            pendingActivity.collectionDetailListAdapter!!.notifyDataSetChanged()
                        } else {
                            pendingActivity.tvCollectionDetailsTitle!!.visibility = View.GONE
                            pendingActivity.listCollectionData!!.visibility = View.GONE
                        }

                        // Status "00" shows no footer; "01"/"02" depend on the approval workflow
                        if (response.body()?.data!=null && !response.body()?.data?.status.isNullOrBlank()) {
                            val status = response.body()?.data!!.status
                            when {
                                status.equals("00", true) -> {
                                }

                                // For "01" or "02" with a workflow whose approvalStatus is "01",
                                // layoutApproveReject is hidden and the footer skipped when the
                                // user is an admin. The same happens when
                                // utils.isWorkflowWiseUserExist finds the user among stage1Users,
                                // stage2Users or stage3Users for current stage 0, 1 or 2. Every
                                // other case calls displayFooterStatus.
                                status.equals("01", true) ||
                                status.equals("02", true) -> {
                                    if (response.body()?.data!!.collectionWorkflow != null && !response.body()?.data!!.collectionWorkflow!!.approvalStatus.isNullOrBlank() &&
                                        response.body()?.data!!.collectionWorkflow!!.approvalStatus.equals("01",true)) {
                                        val collectionWorkflow = response.body()?.data!!.collectionWorkflow
                                        if (SessionManager.isAdmin()) {
                                            pendingActivity.layoutApproveReject!!.visibility = View.GONE
                                        } else if (collectionWorkflow?.approvalCurrentStages != null && collectionWorkflow.approvalCurrentStages == 0 && collectionWorkflow.stage1Users != null && collectionWorkflow.stage1Users!!.isNotEmpty() && pendingActivity.utils!!.isWorkflowWiseUserExist(collectionWorkflow.approvalCurrentStages!!, collectionWorkflow.stage1Users, SessionManager.id!!)) {
                                            pendingActivity.layoutApproveReject!!.visibility = View.GONE
                                        } else if (collectionWorkflow?.approvalCurrentStages != null && collectionWorkflow.approvalCurrentStages == 1 && collectionWorkflow.stage2Users != null && collectionWorkflow.stage2Users!!.isNotEmpty() && pendingActivity.utils!!.isWorkflowWiseUserExist(collectionWorkflow.approvalCurrentStages!!, collectionWorkflow.stage2Users, SessionManager.id!!)) {
                                            pendingActivity.layoutApproveReject!!.visibility = View.GONE
                                        } else if (collectionWorkflow?.approvalCurrentStages != null && collectionWorkflow.approvalCurrentStages == 2 && collectionWorkflow.stage3Users != null && collectionWorkflow.stage3Users!!.isNotEmpty() && pendingActivity.utils!!.isWorkflowWiseUserExist(collectionWorkflow.approvalCurrentStages!!, collectionWorkflow.stage3Users, SessionManager.id!!)) {
                                            pendingActivity.layoutApproveReject!!.visibility = View.GONE
                                        } else {
                                            pendingActivity.displayFooterStatus(response.body()?.data?.status.toString().trim())
                                        }
                                    } else {
                                        pendingActivity.displayFooterStatus(response.body()?.data?.status.toString().trim())
                                    }
                                }

                                else -> {
                                    // Any status other than "00", "01" or "02" goes straight to
                                    // displayFooterStatus with its trimmed value.
                                    pendingActivity.displayFooterStatus(response.body()?.data?.status.toString().trim())
                                }
                            }
                        }

                        // data is known to be non-null on this path, so these !! cannot throw;
                        // utils.getApprovalDetail builds the summary from the whole workflow.
                        if (response.body()!!.data!!.collectionWorkflow != null) {
                            val approverDetail = pendingActivity.utils!!.getApprovalDetail(response.body()!!.data!!.collectionWorkflow)
                            // A blank summary leaves the title and text views as they already
                            // were, since this code only ever makes them visible and never hides
                            // them.
                            if (!approverDetail.isNullOrBlank()) {
                                pendingActivity.tvApproverDetailsTitle!!.visibility = View.VISIBLE
                                pendingActivity.tvApproverDetail!!.visibility = View.VISIBLE
                                pendingActivity.tvApproverDetail!!.text = approverDetail
                            }
                        }

                    } else {
                        // resCode 0 but no data: the server message, if any, is shown and the
                        // screen hidden.
                        response.body()?.message?.let { Toast.showLongToast(pendingActivity.mActivity!!, it) }
                        pendingActivity.layoutParent!!.visibility = View.GONE
                    }
                } else {
                    // Failure codes prefer the alerts list, handled by utils.handleErrorResponse;
                    // the plain message is shown only when alerts is null or empty.
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        pendingActivity.utils!!.handleErrorResponse(pendingActivity.mActivity!!, response.body()!!.alerts!!)
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(pendingActivity.mActivity!!, it) }
                    }
                    pendingActivity.layoutParent!!.visibility = View.GONE
                }
            } else {
                // A body without resCode is treated as a failure.
                response.body()?.message?.let { Toast.showLongToast(pendingActivity.mActivity!!, it) }
                pendingActivity.layoutParent!!.visibility = View.GONE
            }
        } else {
            // With no body, the HTTP reason is shown; when it is blank, a fixed no-response text
            // is picked by the selected language.
            if (response.message() != null && !response.message().isNullOrBlank()) {
                Toast.showShortToast(pendingActivity.mActivity!!, response.message())
            } else if (SessionManager.selectedLanguage == pendingActivity.getString(R.string.lbl_hi)) {
                Toast.showShortToast(pendingActivity.mActivity!!, pendingActivity.getString(R.string.lbl_no_response_from_server_hindi))
            } else {
                Toast.showShortToast(pendingActivity.mActivity!!, pendingActivity.getString(R.string.lbl_no_response_from_server_english))
            }
            pendingActivity.layoutParent!!.visibility = View.GONE
        }
    }

    /**
     * Transport and parse failures hide the loader and the screen; a Throwable with a null message
     * shows the text "null".
     */
    override fun onFailure(call: Call<CollectionDetailPojo>, t: Throwable) {
        if (this.customLoaderDialog.isShowing)
            customLoaderDialog.hide()

        Toast.showShortToast(pendingActivity.mActivity!!, t.message.toString())
        pendingActivity.layoutParent!!.visibility = View.GONE
    }
}
