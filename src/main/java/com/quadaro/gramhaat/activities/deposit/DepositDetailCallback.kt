/*
 * Takes the result of the Retrofit request for one deposit's details and writes it straight into
 * the public fields and views of CreateDepositActivity. onResponse first hides the loader, then
 * runs a chain of checks on the body, its resCode and its data. Only a non-null body with resCode
 * 0 and non-null data fills the form; every other outcome shows a message and hides layoutParent.
 * The fill step copies amount, bank, account, document, depositor and store values into the edit
 * fields, records store and document-type selections for the activity to use later, and rebuilds
 * the image list. It then decides which action buttons to show from the deposit status, the
 * activity's mode and the approval workflow, and wires taps back to the activity's confirmation
 * dialogs. onFailure hides the loader, toasts the throwable's message and hides the form.
 */
package com.quadaro.gramhaat.activities.deposit

import android.view.View


import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.pojo.deposit.DepositData
import com.quadaro.gramhaat.pojo.deposit.DepositDetailPojo

import java.util.ArrayList
import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the loader shown while the request runs and the activity whose views it fills. The
 * activity's view fields and utils are dereferenced with !!, so they must be bound before the call
 * is enqueued. Retrofit on Android delivers both callbacks on the main thread, so views are
 * updated directly without posting.
 */
class DepositDetailCallback(private val customLoaderDialog: CustomLoaderDialog, private val depositActivity: CreateDepositActivity) : Callback<DepositDetailPojo> {
    /**
     * The form is filled only when body, resCode and data all pass their checks. Each error branch
     * ends by setting layoutParent to GONE, so a failed load does not leave the form visible.
     */
    override fun onResponse(call: Call<DepositDetailPojo>, response: Response<DepositDetailPojo>) {
        // The loader is hidden before any branch runs, so it is cleared on every response,
        // including the error branches that show a toast.
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        // Retrofit returns a null body for unsuccessful HTTP responses; that case is handled at
        // the bottom using the HTTP status message.
        if (response.body() != null) {
            if (response.body()!!.resCode != null) {
                // resCode 0 is the only value treated as success; any other non-null code goes to
                // the alerts or message branch further down.
                if (response.body()!!.resCode == 0) {
                    if (response.body()!!.data != null) {
                        depositActivity.depositData = DepositData()
                        depositActivity.depositData = response.body()!!.data!!
                        // The form is made visible only here, once data is present.
                        depositActivity.layoutParent!!.visibility = View.VISIBLE

                        // In view mode the amount gets a rupee-sign prefix, e.g. 1500.5 becomes "₹
                        // 1500.50". Every other mode, including a null mode, gets the bare
                        // two-decimal number "1500.50". A missing amount shows "₹ 0" or "0".
                        // String.format without a locale uses the device default, so the decimal
                        // separator follows that locale.
                        if (depositActivity.mode != null && depositActivity.mode!!.isNotBlank() && depositActivity.mode.equals("view", ignoreCase = true)) {
                            if (response.body()!!.data?.amount != null) {
                                depositActivity.edtAmount!!.setText("\u20B9 " + String.format("%.2f", response.body()!!.data?.amount))
                            } else {
                                depositActivity.edtAmount!!.setText("\u20B9 0")
                            }
                        } else {
                            if (response.body()!!.data?.amount != null) {
                                depositActivity.edtAmount!!.setText(String.format("%.2f", response.body()!!.data?.amount))
                            } else {
                                depositActivity.edtAmount!!.setText("0")
                            }
                        }

                        //Deposit Details
                        if (response.body()!!.data?.bank != null && response.body()!!.data?.bank!!.isNotBlank() && response.body()!!.data?.bank!!.trim().isNotBlank()) {
                            // Text fields follow one rule. A null, empty or whitespace-only value
                            // writes "" into the field; otherwise the trimmed value is shown, e.g.
                            // "  SBI " becomes "SBI". The explicit "" overwrites whatever the
                            // field held before.
                            depositActivity.edtBank!!.setText(response.body()!!.data?.bank!!.trim())
                        } else {
                            depositActivity.edtBank!!.setText("")
                        }

                        if (response.body()!!.data?.accountNumber != null && response.body()!!.data?.accountNumber!!.isNotBlank() && response.body()!!.data?.accountNumber!!.trim().isNotBlank()) {
                            depositActivity.edtAccountNumber!!.setText(response.body()!!.data?.accountNumber!!.trim())
                        } else {
                            depositActivity.edtAccountNumber!!.setText("")
                        }

                        // The document section is shown whenever data loaded, even if both the
                        // document date and the document number turn out blank.
                        depositActivity.layoutDocument!!.visibility = View.VISIBLE
                        if (response.body()!!.data?.docDate != null && response.body()!!.data?.docDate!!.isNotBlank() && response.body()!!.data?.docDate!!.trim().isNotBlank()) {
                            // The API date string is parsed with api_date_format and re-rendered
                            // with dateFormat for display. The display format is applied only when
                            // parsing gives a non-null Date.
                            val date: Date? = GramHaatApplication.api_date_format.parse(response.body()!!.data?.docDate!!.trim())
                            depositActivity.edtDocumentDate!!.setText(date?.let { GramHaatApplication.dateFormat.format(it) })
                        } else {
                            depositActivity.edtDocumentDate!!.setText("")
                        }

                        if (response.body()!!.data?.docNo != null && response.body()!!.data?.docNo!!.isNotBlank() && response.body()!!.data?.docNo!!.trim().isNotBlank()) {
                            depositActivity.edtDocumentNo!!.setText(response.body()!!.data?.docNo!!.trim())
                        } else {
                            depositActivity.edtDocumentNo!!.setText("")
                        }

                        // When the selected language equals the Hindi label string, the Hindi
                        // depositor name is preferred and the English name is the fallback;
                        // otherwise only the English name is used. These checks test isNotBlank on
                        // the raw value and trim only for display.
                        if (SessionManager.selectedLanguage == depositActivity.getString(R.string.lbl_hi)) {
                            if (response.body()!!.data?.depositedByUserNameHi != null && response.body()!!.data?.depositedByUserNameHi!!.isNotBlank()) {
                                depositActivity.edtDepositedBy!!.setText(response.body()!!.data?.depositedByUserNameHi!!.trim())
                            } else {
                                if (response.body()!!.data?.depositedByUserName != null && response.body()!!.data?.depositedByUserName!!.isNotBlank()) {
                                    depositActivity.edtDepositedBy!!.setText(response.body()!!.data?.depositedByUserName!!.trim())
                                } else {
                                    depositActivity.edtDepositedBy!!.setText("")
                                }
                            }
                        } else {
                            if (response.body()!!.data?.depositedByUserName != null && response.body()!!.data?.depositedByUserName!!.isNotBlank()) {
                                depositActivity.edtDepositedBy!!.setText(response.body()!!.data?.depositedByUserName!!.trim())
                            } else {
                                depositActivity.edtDepositedBy!!.setText("")
                            }
                        }

                        // selectedStoreId and selectedStoreName are stored trimmed, or as "" when
                        // missing or blank. The activity therefore always receives a non-null
                        // string for both, never null.
                        depositActivity.selectedStoreId = if (response.body()!!.data?.storeId != null && response.body()!!.data?.storeId!!.isNotBlank() && response.body()!!.data?.storeId!!.trim().isNotBlank()) {
                            response.body()!!.data?.storeId!!.trim()
                        } else {
                            ""
                        }
                        depositActivity.selectedStoreName = if (response.body()!!.data?.storeName != null && response.body()!!.data?.storeName!!.isNotBlank() && response.body()!!.data?.storeName!!.trim().isNotBlank()) {
                            response.body()!!.data?.storeName!!.trim()
                        } else {
                            ""
                        }
                        // edtStore first gets the English store name, and the language block below
                        // then overwrites it. The field may end up showing the Hindi name while
                        // selectedStoreName keeps the English one.
                        depositActivity.edtStore!!.setText(depositActivity.selectedStoreName)

                        if (SessionManager.selectedLanguage == depositActivity.getString(R.string.lbl_hi)) {
                            if (response.body()!!.data?.storeNameHi != null && response.body()!!.data?.storeNameHi!!.isNotBlank()) {
                                depositActivity.edtStore!!.setText(response.body()!!.data?.storeNameHi!!.trim())
                            } else {
                                if (response.body()!!.data?.storeName != null && response.body()!!.data?.storeName!!.isNotBlank()) {
                                    depositActivity.edtStore!!.setText(response.body()!!.data?.storeName!!.trim())
                                } else {
                                    depositActivity.edtStore!!.setText("")
                                }
                            }
                        } else {
                            if (response.body()!!.data?.storeName != null && response.body()!!.data?.storeName!!.isNotBlank()) {
                                depositActivity.edtStore!!.setText(response.body()!!.data?.storeName!!.trim())
                            } else {
                                depositActivity.edtStore!!.setText("")
                            }
                        }

                        // A missing document type id is stored as 0 rather than null; the document
                        // type name follows the trimmed-or-empty rule.
                        depositActivity.selectedDocumentTypeId = if (response.body()!!.data?.documentTypeId != null) {
                            response.body()!!.data?.documentTypeId!!
                        } else {
                            0
                        }

                        depositActivity.selectedDocumentTypeName = if (response.body()!!.data?.documentTypeName != null && response.body()!!.data?.documentTypeName!!.isNotBlank() && response.body()!!.data?.documentTypeName!!.trim().isNotBlank()) {
                            response.body()!!.data?.documentTypeName!!.trim()
                        } else {
                            ""
                        }

                        // In view and update modes, the document type spinner moves to the entry
                        // whose id equals the loaded documentTypeId. For example, ids [3, 5, 7]
                        // with documentTypeId 5 select position 1. If depositDocumentType is still
                        // empty or no id matches, the spinner keeps its current selection, so the
                        // type list must already be loaded when this response arrives. && binds
                        // tighter than ||, so the condition reads as view or update.
                        if (depositActivity.mode != null) {
                            if (depositActivity.mode!!.isNotBlank() && depositActivity.mode.equals("view", true) || depositActivity.mode!!.isNotBlank() && depositActivity.mode.equals("update", true)) {
                                if (depositActivity.depositData?.documentTypeId != null) {
                                    if (depositActivity.depositDocumentType.isNotEmpty()) {
                                        for (i in depositActivity.depositDocumentType.indices) {
                                            if (depositActivity.depositDocumentType[i].id != null && depositActivity.depositDocumentType[i].id == depositActivity.depositData?.documentTypeId) {
                                                // break stops at the first match, so a duplicated id
                                                // resolves to its earliest position.
                                                depositActivity.spDocumentType!!.setSelection(i)
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // These are the default Approve and Reject labels for the chosen language;
                        // the status block below may replace them, for example with Submit.
                        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                            depositActivity.btnReject!!.text = depositActivity.getString(R.string.lbl_reject_hindi)
                            depositActivity.btnApprove!!.text = depositActivity.getString(R.string.lbl_approve_hindi)
                        } else {
                            depositActivity.btnReject!!.text = depositActivity.getString(R.string.lbl_reject)
                            depositActivity.btnApprove!!.text = depositActivity.getString(R.string.lbl_approve)
                        }

                        // A fresh list replaces any earlier one, so reloading does not append the
                        // same images twice. The adapter is rebuilt over the new list on each
                        // load.
                        depositActivity.depositImages = ArrayList()
                        if (response.body()!!.data?.depositImages != null && response.body()!!.data?.depositImages!!.isNotEmpty()) {
                            depositActivity.depositImages.addAll(response.body()!!.data?.depositImages!!)
                            // ImageListAdapter is an inner class of the activity, hence the
                            // construction through the depositActivity instance. Both the images
                            // title and the list are made visible.
                            depositActivity.imageListAdapter = depositActivity.ImageListAdapter(depositActivity.mActivity, depositActivity.depositImages)
                            depositActivity.listImageData!!.adapter = depositActivity.imageListAdapter
                            depositActivity.tvItemImagesTitle!!.visibility = View.VISIBLE
                            depositActivity.listImageData!!.visibility = View.VISIBLE
                        } else {
                            // With no images the list is always hidden, but its title is hidden
                            // only in view mode; in other modes the title keeps its previous
                            // visibility.
                            if (depositActivity.mode != null) {
                                if (depositActivity.mode!!.isNotBlank() && depositActivity.mode.equals("view", true)) {
                                    depositActivity.tvItemImagesTitle!!.visibility = View.GONE
                                }
                            }
                            depositActivity.listImageData!!.visibility = View.GONE
                        }

                        // Buttons depend on the status string. "00" is checked against the mode,
                        // "01" and "02" go through the workflow checks, and any other non-blank
                        // status goes to displayFooterStatus. A null or blank status leaves the
                        // button area unchanged.
                        if (response.body()?.data != null && response.body()!!.data?.status != null && response.body()!!.data!!.status!!.isNotBlank()) {
                            if (response.body()!!.data!!.status.equals("00", true)) {
                                // With status "00", only insert or update mode shows the action
                                // bar. The bar is reduced to the Approve button, relabelled as
                                // Submit, with the divider and Reject hidden. View mode, other
                                // modes and a null mode hide the whole bar.
                                if (depositActivity.mode != null && depositActivity.mode!!.isNotBlank() &&
                                        depositActivity.mode!!.equals("insert", true) || depositActivity.mode != null && depositActivity.mode!!.isNotBlank() && depositActivity.mode.equals("update", true)
                                ) {
                                    depositActivity.layoutApproveReject!!.visibility = View.VISIBLE
                                    depositActivity.btnApprove!!.visibility = View.VISIBLE
                                    depositActivity.viewDivider!!.visibility = View.GONE
                                    depositActivity.btnReject!!.visibility = View.GONE
                                    if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                                        depositActivity.btnApprove!!.text = depositActivity.getString(R.string.lbl_submit_hindi)
                                    } else {
                                        depositActivity.btnApprove!!.text = depositActivity.getString(R.string.lbl_submit)
                                    }
                                } else {
                                    depositActivity.layoutApproveReject!!.visibility = View.GONE
                                }
                            } else if (response.body()!!.data!!.status.equals("01", true) ||
                                    response.body()!!.data!!.status.equals("02", true)) {
                                // Action buttons only for admins or approvers of the current stage; everyone else sees the status footer
                                if (response.body()!!.data!!.depositWorkflow != null && response.body()!!.data!!.depositWorkflow!!.approvalStatus != null && response.body()!!.data!!.depositWorkflow!!.approvalStatus!!.isNotBlank()) {
                                    // Buttons appear only when approvalStatus is "01". An admin
                                    // gets Approve, Reject and Sent Back at any stage. Any other
                                    // user needs utils.isWorkflowWiseUserExist to find their
                                    // SessionManager id in the list for the current stage: stage 0
                                    // uses stage1Users, 1 uses stage2Users, and 2 uses
                                    // stage3Users. A stage outside 0 to 2, an empty list or an
                                    // unmatched user falls through to displayFooterStatus.
                                    if (response.body()!!.data!!.depositWorkflow!!.approvalStatus.equals("01", true)) {
                                        if (SessionManager.isAdmin) {
                                            depositActivity.layoutApproveReject!!.visibility = View.VISIBLE
                                            depositActivity.btnApprove!!.visibility = View.VISIBLE
                                            depositActivity.btnReject!!.visibility = View.VISIBLE
                                            depositActivity.viewDivider!!.visibility = View.VISIBLE
                                            // Sent Back is shown only in these workflow branches;
                                            // the "00" branch leaves its visibility as it was.
                                            depositActivity.btnSentBack!!.visibility = View.VISIBLE
                                            if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                                                depositActivity.btnReject!!.text = depositActivity.getString(R.string.lbl_reject_hindi)
                                                depositActivity.btnApprove!!.text = depositActivity.getString(R.string.lbl_approve_hindi)
                                                depositActivity.btnSentBack!!.text = depositActivity.getString(R.string.lbl_sent_back_hindi)
                                            } else {
                                                depositActivity.btnReject!!.text = depositActivity.getString(R.string.lbl_reject)
                                                depositActivity.btnApprove!!.text = depositActivity.getString(R.string.lbl_approve)
                                                depositActivity.btnSentBack!!.text = depositActivity.getString(R.string.lbl_sent_back)
                                            }
                                            // Each listener opens the activity's confirmation
                                            // dialog with the deposit id, read from this response
                                            // when the button is tapped. Approve passes true and
                                            // Reject passes false to confirmApproveRejectDialog.
                                            depositActivity.btnReject!!.setOnClickListener { depositActivity.confirmApproveRejectDialog(depositActivity.mActivity, response.body()!!.data!!.id!!, false) }
                                            depositActivity.btnApprove!!.setOnClickListener { depositActivity.confirmApproveRejectDialog(depositActivity.mActivity, response.body()!!.data!!.id!!, true) }
                                            depositActivity.btnSentBack!!.setOnClickListener { depositActivity.confirmSentBackDialog(depositActivity.mActivity, response.body()!!.data!!.id!!) }
                                        } else if (response.body()!!.data!!.depositWorkflow!!.approvalCurrentStages != null && response.body()!!.data!!.depositWorkflow!!.approvalCurrentStages!! == 0 &&
                                                response.body()!!.data!!.depositWorkflow!!.stage1Users != null && response.body()!!.data!!.depositWorkflow!!.stage1Users!!.isNotEmpty() && depositActivity.utils!!
                                                        .isWorkflowWiseUserExist(response.body()!!.data!!.depositWorkflow!!.approvalCurrentStages!!, response.body()!!.data!!.depositWorkflow!!.stage1Users, SessionManager.id!!)
                                        ) {
                                            // Same buttons, labels and listeners as the admin
                                            // branch, for a user found in stage1Users while the
                                            // current stage is 0.
                                            depositActivity.layoutApproveReject!!.visibility = View.VISIBLE
                                            depositActivity.btnApprove!!.visibility = View.VISIBLE
                                            depositActivity.btnReject!!.visibility = View.VISIBLE
                                            depositActivity.viewDivider!!.visibility = View.VISIBLE
                                            depositActivity.btnSentBack!!.visibility = View.VISIBLE
                                            if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                                                depositActivity.btnReject!!.text = depositActivity.getString(R.string.lbl_reject_hindi)
                                                depositActivity.btnApprove!!.text = depositActivity.getString(R.string.lbl_approve_hindi)
                                                depositActivity.btnSentBack!!.text = depositActivity.getString(R.string.lbl_sent_back_hindi)
                                            } else {
                                                depositActivity.btnReject!!.text = depositActivity.getString(R.string.lbl_reject)
                                                depositActivity.btnApprove!!.text = depositActivity.getString(R.string.lbl_approve)
                                                depositActivity.btnSentBack!!.text = depositActivity.getString(R.string.lbl_sent_back)
                                            }
                                            depositActivity.btnReject!!.setOnClickListener { depositActivity.confirmApproveRejectDialog(depositActivity.mActivity, response.body()!!.data!!.id!!, false) }
                                            depositActivity.btnApprove!!.setOnClickListener { depositActivity.confirmApproveRejectDialog(depositActivity.mActivity, response.body()!!.data!!.id!!, true) }
                                            depositActivity.btnSentBack!!.setOnClickListener { depositActivity.confirmSentBackDialog(depositActivity.mActivity, response.body()!!.data!!.id!!) }
                                        } else if (response.body()!!.data!!.depositWorkflow!!.approvalCurrentStages != null && response.body()!!.data!!.depositWorkflow!!.approvalCurrentStages!! == 1 &&
                                                response.body()!!.data!!.depositWorkflow!!.stage2Users != null && response.body()!!.data!!.depositWorkflow!!.stage2Users!!.isNotEmpty() && depositActivity.utils!!
                                                        .isWorkflowWiseUserExist(response.body()!!.data!!.depositWorkflow!!.approvalCurrentStages!!, response.body()!!.data!!.depositWorkflow!!.stage2Users, SessionManager.id!!)
                                        ) {
                                            // Same buttons, labels and listeners, for a user found
                                            // in stage2Users while the current stage is 1.
                                            depositActivity.layoutApproveReject!!.visibility = View.VISIBLE
                                            depositActivity.btnApprove!!.visibility = View.VISIBLE
                                            depositActivity.btnReject!!.visibility = View.VISIBLE
                                            depositActivity.viewDivider!!.visibility = View.VISIBLE
                                            depositActivity.btnSentBack!!.visibility = View.VISIBLE
                                            if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                                                depositActivity.btnReject!!.text = depositActivity.getString(R.string.lbl_reject_hindi)
                                                depositActivity.btnApprove!!.text = depositActivity.getString(R.string.lbl_approve_hindi)
                                                depositActivity.btnSentBack!!.text = depositActivity.getString(R.string.lbl_sent_back_hindi)
                                            } else {
                                                depositActivity.btnReject!!.text = depositActivity.getString(R.string.lbl_reject)
                                                depositActivity.btnApprove!!.text = depositActivity.getString(R.string.lbl_approve)
                                                depositActivity.btnSentBack!!.text = depositActivity.getString(R.string.lbl_sent_back)
                                            }
                                            depositActivity.btnReject!!.setOnClickListener { depositActivity.confirmApproveRejectDialog(depositActivity.mActivity, response.body()!!.data!!.id!!, false) }
                                            depositActivity.btnApprove!!.setOnClickListener { depositActivity.confirmApproveRejectDialog(depositActivity.mActivity, response.body()!!.data!!.id!!, true) }
                                            depositActivity.btnSentBack!!.setOnClickListener { depositActivity.confirmSentBackDialog(depositActivity.mActivity, response.body()!!.data!!.id!!) }
                                        } else if (response.body()!!.data!!.depositWorkflow!!.approvalCurrentStages != null && response.body()!!.data!!.depositWorkflow!!.approvalCurrentStages!! == 2 &&
                                                response.body()!!.data!!.depositWorkflow!!.stage3Users != null && response.body()!!.data!!.depositWorkflow!!.stage3Users!!.isNotEmpty() && depositActivity.utils!!
                                                        .isWorkflowWiseUserExist(response.body()!!.data!!.depositWorkflow!!.approvalCurrentStages!!, response.body()!!.data!!.depositWorkflow!!.stage3Users, SessionManager.id!!)
                                        ) {
                                            // Same buttons, labels and listeners, for a user found
                                            // in stage3Users while the current stage is 2.
                                            depositActivity.layoutApproveReject!!.visibility = View.VISIBLE
                                            depositActivity.btnApprove!!.visibility = View.VISIBLE
                                            depositActivity.btnReject!!.visibility = View.VISIBLE
                                            depositActivity.viewDivider!!.visibility = View.VISIBLE
                                            depositActivity.btnSentBack!!.visibility = View.VISIBLE
                                            if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                                                depositActivity.btnReject!!.text = depositActivity.getString(R.string.lbl_reject_hindi)
                                                depositActivity.btnApprove!!.text = depositActivity.getString(R.string.lbl_approve_hindi)
                                                depositActivity.btnSentBack!!.text = depositActivity.getString(R.string.lbl_sent_back_hindi)
                                            } else {
                                                depositActivity.btnReject!!.text = depositActivity.getString(R.string.lbl_reject)
                                                depositActivity.btnApprove!!.text = depositActivity.getString(R.string.lbl_approve)
                                                depositActivity.btnSentBack!!.text = depositActivity.getString(R.string.lbl_sent_back)
                                            }
                                            depositActivity.btnReject!!.setOnClickListener { depositActivity.confirmApproveRejectDialog(depositActivity.mActivity, response.body()!!.data!!.id!!, false) }
                                            depositActivity.btnApprove!!.setOnClickListener { depositActivity.confirmApproveRejectDialog(depositActivity.mActivity, response.body()!!.data!!.id!!, true) }
                                            depositActivity.btnSentBack!!.setOnClickListener { depositActivity.confirmSentBackDialog(depositActivity.mActivity, response.body()!!.data!!.id!!) }
                                        } else {
                                            // Reached when approvalStatus is "01" but neither
                                            // admin rights nor any stage rule applies; the footer
                                            // shows the trimmed deposit status.
                                            depositActivity.displayFooterStatus(response.body()?.data!!.status!!.trim())
                                        }
                                    } else {
                                        // Reached when approvalStatus is non-blank but not "01".
                                        depositActivity.displayFooterStatus(response.body()?.data!!.status!!.trim())
                                    }
                                } else {
                                    // Reached when there is no workflow or its approvalStatus is
                                    // null or blank.
                                    depositActivity.displayFooterStatus(response.body()?.data!!.status!!.trim())
                                }
                            } else {
                                // Reached for any non-blank status other than "00", "01" and "02".
                                depositActivity.displayFooterStatus(response.body()?.data!!.status!!.trim())
                            }
                        }

                        // The approver section is shown only when utils builds a non-blank summary
                        // from the workflow. Otherwise the title and detail keep their current
                        // visibility and text.
                        if (response.body()!!.data!!.depositWorkflow != null) {
                            val details = depositActivity.utils!!.getApprovalDetail(response.body()!!.data!!.depositWorkflow)
                            if (details.isNotBlank()) {
                                depositActivity.tvApproverDetailsTitle!!.visibility = View.VISIBLE
                                depositActivity.tvApproverDetail!!.visibility = View.VISIBLE
                                depositActivity.tvApproverDetail!!.text = details
                            }
                        }
                    } else {
                        // resCode 0 without data: the server message, if any, is shown as a long
                        // toast and the form is hidden.
                        response.body()?.message?.let { Toast.showLongToast(depositActivity.mActivity, it) }
                        depositActivity.layoutParent!!.visibility = View.GONE
                    }
                } else {
                    // Non-zero resCode: structured alerts take priority and go to
                    // utils.handleErrorResponse. The plain message is toasted only when the alerts
                    // are null or empty.
                    if (response.body()?.alerts != null && response.body()!!.alerts!!.isNotEmpty()) {
                        depositActivity.utils!!.handleErrorResponse(depositActivity.mActivity, response.body()!!.alerts!!)
                    } else {
                        response.body()?.message?.let { Toast.showLongToast(depositActivity.mActivity, it) }
                    }
                    depositActivity.layoutParent!!.visibility = View.GONE
                }
            } else {
                // Body present but resCode is null: only the server message, if any, is shown.
                response.body()?.message?.let { Toast.showLongToast(depositActivity.mActivity, it) }
                depositActivity.layoutParent!!.visibility = View.GONE
            }
        } else {
            // No body: the HTTP status message is shown when non-blank. Otherwise a no-response
            // text in Hindi or English is chosen by comparing the selected language to the Hindi
            // label.
            if (response.message() != null && response.message().isNotBlank()) {
                Toast.showShortToast(depositActivity.mActivity, response.message())
            } else if (SessionManager.selectedLanguage == depositActivity.getString(R.string.lbl_hi)) {
                Toast.showShortToast(depositActivity.mActivity, depositActivity.getString(R.string.lbl_no_response_from_server_hindi))
            } else {
                Toast.showShortToast(depositActivity.mActivity, depositActivity.getString(R.string.lbl_no_response_from_server_english))
            }
            depositActivity.layoutParent!!.visibility = View.GONE
        }
    }

    /**
     * Retrofit calls this when the request could not be executed or its response could not be
     * processed. The loader is hidden and the form hidden, as in the error branches of onResponse.
     */
    override fun onFailure(call: Call<DepositDetailPojo>, t: Throwable) {
        if (customLoaderDialog.isShowing) {
            customLoaderDialog.hide()
        }
        // A short toast is used here, unlike the long toasts for server messages in onResponse.
        Toast.showShortToast(depositActivity.mActivity, t.message.toString())
        depositActivity.layoutParent!!.visibility = View.GONE
    }

}
