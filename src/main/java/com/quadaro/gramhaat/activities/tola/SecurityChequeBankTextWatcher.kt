/*
 * Watches the security cheque bank field and, once tolaDetailData is loaded, asks the activity to
 * refresh its footer button after edits. The refresh only happens in the approver or
 * master-updation flow, and it is skipped when the field matches or clears a saved bank name.
 */
package com.quadaro.gramhaat.activities.tola

import android.text.Editable
import android.text.TextWatcher

class SecurityChequeBankTextWatcher(private val owner: TolaCustomerDetailActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (owner.tolaDetailData != null) {
            // no footer refresh while a saved bank name exists and the field is empty or unchanged
            if (owner.tolaDetailData!!.securityChequeBankName != null && !owner.tolaDetailData!!.securityChequeBankName.isNullOrBlank()) {
                // The comparison trims both sides. With a saved name "Alpha Bank", typing " Alpha
                // Bank " returns early, while "Alpha" falls through to the refresh check. Without
                // a saved name, every edit reaches that check.
                if (owner.tolaDetailData!!.securityChequeBankName == null || owner.edtSecurityChequeBank!!.text.toString().trim().isEmpty() || owner.edtSecurityChequeBank!!.text.toString().trim() == owner.tolaDetailData!!.securityChequeBankName!!.trim()) {
                    return
                }
            }
            // In any flow other than these two, edits never trigger a footer refresh.
            if (owner.isApproverFlow || owner.isMasterUpdationFlow()) owner.updateFooterButton()
        }
    }
}
