/*
 * Shows a menu of report cards and opens an input screen for whichever report the user taps. When
 * the view is created, findViews binds the card and label views, updateLanguageContent sets the
 * labels and the host's title to Hindi or default text, and static flags on LandingPageActivity
 * decide which cards are shown. onViewCreated then takes the role from the first entry of
 * LandingPageActivity.profileRoleList and attaches a click listener to each card. Each listener
 * sends the report's label, the role id and the role name as Intent extras. Seven cards open
 * ReportInputActivity and four open TargetAchievementInputActivity, and the host must be a
 * LandingPageActivity.
 */
package com.quadaro.gramhaat.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.report.ReportInputActivity
import com.quadaro.gramhaat.activities.report.TargetAchievementInputActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Utils

/**
 * Holds nullable view references that findViews fills, and role values taken once per view
 * creation in onViewCreated.
 */
class ReportFragment : Fragment() {
    /**
     * Set by the cast in onViewCreated; used as the Intent context and, in updateLanguageContent,
     * to set the host's title through getTvTitle.
     */
    private var mActivity: LandingPageActivity? = null
    private var utils: Utils? = null

    /**
     * Report cards, each shown or hidden by a LandingPageActivity flag in findViews and given a
     * click listener in onViewCreated. The !! uses assume findViews has already run and that every
     * id exists in the layout.
     */
    private var cardCustomerInquiries: CardView? = null
    private var cardTolaReport: CardView? = null
    private var cardCollectionReport: CardView? = null
    private var cardPendingCollectionReport: CardView? = null
    private var cardDepositReport: CardView? = null
    private var cardTargetVsAchievement: CardView? = null
    private var cardProductIncentiveReport: CardView? = null
    private var cardCollectionIncentiveReport: CardView? = null
    private var cardCashSalesReport: CardView? = null
    private var cardDisbursementReport: CardView? = null
    private var cardProductTargetIncentiveReport: CardView? = null

    /**
     * Text labels inside the cards; updateLanguageContent writes their text according to the
     * session language.
     */
    private var tvCustomerInquiries: AppCompatTextView? = null
    private var tvTolaReport: AppCompatTextView? = null
    private var tvCollectionReport: AppCompatTextView? = null
    private var tvPendingCollectionReport: AppCompatTextView? = null
    private var tvDepositReport: AppCompatTextView? = null
    private var tvTargetVsAchievement: AppCompatTextView? = null
    private var tvProductIncentiveReport: AppCompatTextView? = null
    private var tvCollectionIncentiveReport: AppCompatTextView? = null
    private var tvCashSalesReport: AppCompatTextView? = null
    private var tvDisbursementReport: AppCompatTextView? = null
    private var tvProductTargetIncentiveReport: AppCompatTextView? = null

    /**
     * Sent to every report screen as the "roleName" and "roleId" extras. They keep these initial
     * values when profileRoleList is empty or its first entry has null fields, and the name also
     * stays unchanged when the first role's name is blank.
     */
    private var selectedRoleName: String = ""
    private var selectedRoleId: Int = 0

    /**
     * Inflates fragment_reports without a parent, so the layout's own root parameters apply; the
     * fragment framework adds the returned view to the container.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_reports, null)
    }

    /**
     * Steps run in a fixed order: host cast, then view binding, labels and visibility, then role
     * selection, then listeners. The listeners dereference card fields with !!, so findViews must
     * run before them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null activity yields null here. A host of any other type throws ClassCastException,
        // because the cast is to LandingPageActivity.
        mActivity = activity as LandingPageActivity?
        utils = Utils()

        // findViews calls updateLanguageContent, which uses mActivity!!, so mActivity must be
        // assigned before this call.
        findViews(view)

        // Only index 0 of the role list is used. For example, a first entry with roleId 3 and
        // roleName "  Manager " gives selectedRoleId 3 and selectedRoleName "Manager"; later
        // entries are ignored.
        if (LandingPageActivity.profileRoleList.isNotEmpty()) {
            if (LandingPageActivity.profileRoleList[0].roleId != null) {
                selectedRoleId =
                    LandingPageActivity.profileRoleList[0].roleId!!
            }
            if (LandingPageActivity.profileRoleList[0].roleName != null) {
                // A name made only of whitespace is skipped, and a non-blank name is trimmed
                // before it is stored.
                if (LandingPageActivity.profileRoleList[0].roleName!!.isNotBlank()) {
                    selectedRoleName = LandingPageActivity.profileRoleList[0].roleName!!.trim()
                }
            }

        }

        //Customer Inquiries Button
        cardCustomerInquiries!!.setOnClickListener {
            // The role fields are read when the user taps, but this method sets them before any
            // listener exists. The values therefore stay fixed for the life of this view.
            val intent = Intent(mActivity, ReportInputActivity::class.java)
            // The "report" extra always uses the default-language label, even when the screen
            // shows Hindi text. The receiving screen gets the same value in either language.
            intent.putExtra(
                "report",
                GramHaatApplication.resource.getString(R.string.lbl_customer_inquiries_report)
            )
            // Every listener sends the same two extra keys, "roleId" as an Int and "roleName" as a
            // String, alongside "report".
            intent.putExtra("roleId", selectedRoleId)
            intent.putExtra("roleName", selectedRoleName)
            startActivity(intent)
        }

        //Tola Report Button
        cardTolaReport!!.setOnClickListener {
            val intent = Intent(mActivity, ReportInputActivity::class.java)
            intent.putExtra(
                "report",
                GramHaatApplication.resource.getString(R.string.lbl_tola_report)
            )
            intent.putExtra("roleId", selectedRoleId)
            intent.putExtra("roleName", selectedRoleName)
            startActivity(intent)
        }

        //Collection Report Button
        cardCollectionReport!!.setOnClickListener {
            val intent = Intent(mActivity, ReportInputActivity::class.java)
            intent.putExtra(
                "report",
                GramHaatApplication.resource.getString(R.string.lbl_collection_report)
            )
            intent.putExtra("roleId", selectedRoleId)
            intent.putExtra("roleName", selectedRoleName)
            startActivity(intent)
        }

        //Pending Collection Report Button
        cardPendingCollectionReport!!.setOnClickListener {
            // This card is shown or hidden together with the collection card by one flag in
            // findViews, but it sends its own label.
            val intent = Intent(mActivity, ReportInputActivity::class.java)
            intent.putExtra(
                "report",
                GramHaatApplication.resource.getString(R.string.lbl_pending_collection_report)
            )
            intent.putExtra("roleId", selectedRoleId)
            intent.putExtra("roleName", selectedRoleName)
            startActivity(intent)
        }

        //Deposit Report Button
        cardDepositReport!!.setOnClickListener {
            val intent = Intent(mActivity, ReportInputActivity::class.java)
            intent.putExtra(
                "report",
                GramHaatApplication.resource.getString(R.string.lbl_deposit_report)
            )
            intent.putExtra("roleId", selectedRoleId)
            intent.putExtra("roleName", selectedRoleName)
            startActivity(intent)
        }

        //Cash Sales Report
        cardCashSalesReport!!.setOnClickListener {
            // Cash sales goes to the same ReportInputActivity as the reports above; only the
            // "report" label tells them apart.
            val intent = Intent(mActivity, ReportInputActivity::class.java)
            intent.putExtra(
                "report",
                GramHaatApplication.resource.getString(R.string.lbl_cash_sales_report)
            )
            intent.putExtra("roleId", selectedRoleId)
            intent.putExtra("roleName", selectedRoleName)
            startActivity(intent)
        }

        //Disbursement Report
        cardDisbursementReport!!.setOnClickListener {
            val intent = Intent(mActivity, ReportInputActivity::class.java)
            intent.putExtra(
                "report",
                GramHaatApplication.resource.getString(R.string.lbl_disbursement_report)
            )
            intent.putExtra("roleId", selectedRoleId)
            intent.putExtra("roleName", selectedRoleName)
            startActivity(intent)
        }

        //Target Vs Achievement
        cardTargetVsAchievement!!.setOnClickListener {
            // From here on, listeners open TargetAchievementInputActivity instead of
            // ReportInputActivity, with the same three extras.
            val intent = Intent(mActivity, TargetAchievementInputActivity::class.java)
            intent.putExtra(
                "report",
                GramHaatApplication.resource.getString(R.string.lbl_target_achievement)
            )
            intent.putExtra("roleId", selectedRoleId)
            intent.putExtra("roleName", selectedRoleName)
            startActivity(intent)
        }

        //Product Incentive Report
        cardProductIncentiveReport!!.setOnClickListener {
            // Product incentive shares the target-achievement input screen, and the "report" label
            // selects which report that screen handles.
            val intent = Intent(mActivity, TargetAchievementInputActivity::class.java)
            intent.putExtra(
                "report",
                GramHaatApplication.resource.getString(R.string.lbl_product_incentive_report)
            )
            intent.putExtra("roleId", selectedRoleId)
            intent.putExtra("roleName", selectedRoleName)
            startActivity(intent)
        }

        //Collection Incentive Report
        cardCollectionIncentiveReport!!.setOnClickListener {
            // Collection incentive also opens TargetAchievementInputActivity, told apart only by
            // its label extra.
            val intent = Intent(mActivity, TargetAchievementInputActivity::class.java)
            intent.putExtra(
                "report",
                GramHaatApplication.resource.getString(R.string.lbl_collection_incentive_report)
            )
            intent.putExtra("roleId", selectedRoleId)
            intent.putExtra("roleName", selectedRoleName)
            startActivity(intent)
        }

        //Product Target Incentive Report
        cardProductTargetIncentiveReport!!.setOnClickListener {
            // Product target incentive is the fourth report routed to
            // TargetAchievementInputActivity.
            val intent = Intent(mActivity, TargetAchievementInputActivity::class.java)
            intent.putExtra(
                "report",
                GramHaatApplication.resource.getString(R.string.lbl_product_target_incentive_report)
            )
            intent.putExtra("roleId", selectedRoleId)
            intent.putExtra("roleName", selectedRoleName)
            startActivity(intent)
        }

    }

    /**
     * Binds the views, then sets the label text, then sets visibility. An id missing from the
     * layout leaves its field null, so a later !! on that field throws NullPointerException.
     */
    private fun findViews(view: View) {
        cardCustomerInquiries =
            view.findViewById(R.id.cardCustomerInquiries)
        tvCustomerInquiries =
            view.findViewById(R.id.tvCustomerInquiries)
        cardTolaReport =
            view.findViewById(R.id.cardTolaReport)
        tvTolaReport =
            view.findViewById(R.id.tvTolaReport)
        cardCollectionReport =
            view.findViewById(R.id.cardCollectionReport)
        tvCollectionReport =
            view.findViewById(R.id.tvCollectionReport)
        cardPendingCollectionReport =
            view.findViewById(R.id.cardPendingCollectionReport)
        tvPendingCollectionReport =
            view.findViewById(R.id.tvPendingCollectionReport)
        cardDepositReport =
            view.findViewById(R.id.cardDepositReport)
        tvDepositReport =
            view.findViewById(R.id.tvDepositReport)
        cardTargetVsAchievement =
            view.findViewById(R.id.cardTargetVsAchievement)
        tvTargetVsAchievement =
            view.findViewById(R.id.tvTargetVsAchievement)
        cardProductIncentiveReport =
            view.findViewById(R.id.cardProductIncentiveReport)
        tvProductIncentiveReport =
            view.findViewById(R.id.tvProductIncentiveReport)
        cardCollectionIncentiveReport =
            view.findViewById(R.id.cardCollectionIncentiveReport)
        tvCollectionIncentiveReport =
            view.findViewById(R.id.tvCollectionIncentiveReport)
        cardProductTargetIncentiveReport =
            view.findViewById(R.id.cardProductTargetIncentiveReport)
        tvProductTargetIncentiveReport =
            view.findViewById(R.id.tvProductTargetIncentiveReport)
        cardCashSalesReport =
            view.findViewById(R.id.cardCashSalesReport)
        tvCashSalesReport =
            view.findViewById(R.id.tvCashSalesReport)
        cardDisbursementReport =
            view.findViewById(R.id.cardDisbursementReport)
        tvDisbursementReport =
            view.findViewById(R.id.tvDisbursementReport)

        // Labels are set before visibility, so hidden cards also get their text.
        updateLanguageContent()

        //Export Switches
        if (LandingPageActivity.isInquiryExport) {
            cardCustomerInquiries!!.visibility = View.VISIBLE
        } else {
            cardCustomerInquiries!!.visibility = View.GONE
        }
        if (LandingPageActivity.isTolaExport) {
            cardTolaReport!!.visibility = View.VISIBLE
        } else cardTolaReport!!.visibility = View.GONE
        // One flag controls both the collection card and the pending-collection card.
        if (LandingPageActivity.isCollectionExport) {
            cardCollectionReport!!.visibility = View.VISIBLE
            cardPendingCollectionReport!!.visibility = View.VISIBLE
        } else {
            cardCollectionReport!!.visibility = View.GONE
            cardPendingCollectionReport!!.visibility = View.GONE
        }

        // VISIBLE or GONE only; GONE also removes the card's space from the layout, so the other
        // cards close the gap.
        if (LandingPageActivity.isDepositExport) {
            cardDepositReport!!.visibility = View.VISIBLE
        } else cardDepositReport!!.visibility = View.GONE

        if (LandingPageActivity.isCashSalesExport) {
            cardCashSalesReport!!.visibility = View.VISIBLE
        } else cardCashSalesReport!!.visibility = View.GONE

        if (LandingPageActivity.isTolaExport) {
            cardDisbursementReport!!.visibility = View.VISIBLE
        } else cardDisbursementReport!!.visibility = View.GONE

        // The target-vs-achievement card follows its own sales-target flag.
        if (LandingPageActivity.isSalesTargetExport) {
            cardTargetVsAchievement!!.visibility = View.VISIBLE
        } else cardTargetVsAchievement!!.visibility = View.GONE

        // The three incentive cards each follow a separate list flag on LandingPageActivity.
        if (LandingPageActivity.isProductIncentiveList) {
            cardProductIncentiveReport!!.visibility = View.VISIBLE
        } else cardProductIncentiveReport!!.visibility = View.GONE

        if (LandingPageActivity.isCollectionIncentiveList) {
            cardCollectionIncentiveReport!!.visibility = View.VISIBLE
        } else cardCollectionIncentiveReport!!.visibility = View.GONE

        if (LandingPageActivity.isProductTargetIncentiveList) {
            cardProductTargetIncentiveReport!!.visibility = View.VISIBLE
        } else cardProductTargetIncentiveReport!!.visibility = View.GONE
    }

    /**
     * Picks Hindi strings only when the session language equals the lbl_hi resource string; any
     * other value gets the default strings. The !! throws if getSelectedLanguage returns null.
     */
    private fun updateLanguageContent() {
        //Updating localized values as per selectedLanguage
        if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            // Also sets the host activity's title text, so opening this fragment changes the
            // shared title bar.
            mActivity!!.getTvTitle()!!.text =
                GramHaatApplication.resource.getString(R.string.lbl_reports_hindi)
            tvCustomerInquiries!!.text =
                GramHaatApplication.resource.getString(R.string.lbl_customer_inquiries_report_hindi)
            tvTolaReport!!.text =
                GramHaatApplication.resource.getString(R.string.lbl_tola_report_hindi)
            tvCollectionReport!!.text =
                GramHaatApplication.resource.getString(R.string.lbl_collection_report_hindi)
            tvPendingCollectionReport!!.text =
                GramHaatApplication.resource.getString(R.string.lbl_pending_collection_report_hindi)
            tvDepositReport!!.text =
                GramHaatApplication.resource.getString(R.string.lbl_deposit_report_hindi)
            tvTargetVsAchievement!!.text =
                GramHaatApplication.resource.getString(R.string.lbl_target_achievement_hindi)
            tvProductIncentiveReport!!.text =
                GramHaatApplication.resource.getString(R.string.lbl_product_incentive_report_hindi)
            tvCollectionIncentiveReport!!.text =
                GramHaatApplication.resource.getString(R.string.lbl_collection_incentive_report_hindi)
            tvCashSalesReport!!.text =
                GramHaatApplication.resource.getString(R.string.lbl_cash_sales_report_hindi)
            tvDisbursementReport!!.text =
                GramHaatApplication.resource.getString(R.string.lbl_disbursement_report_hindi)
        } else {
            // Default-language branch; it writes the same set of labels as the Hindi branch, using
            // the non-Hindi resources.
            mActivity!!.getTvTitle()!!.text = GramHaatApplication.resource.getString(R.string.lbl_reports)
            tvCustomerInquiries!!.text =
                GramHaatApplication.resource.getString(R.string.lbl_customer_inquiries_report)
            tvTolaReport!!.text = GramHaatApplication.resource.getString(R.string.lbl_tola_report)
            tvCollectionReport!!.text =
                GramHaatApplication.resource.getString(R.string.lbl_collection_report)
            tvPendingCollectionReport!!.text =
                GramHaatApplication.resource.getString(R.string.lbl_pending_collection_report)
            tvDepositReport!!.text = GramHaatApplication.resource.getString(R.string.lbl_deposit_report)
            tvTargetVsAchievement!!.text =
                GramHaatApplication.resource.getString(R.string.lbl_target_achievement)
            tvProductIncentiveReport!!.text =
                GramHaatApplication.resource.getString(R.string.lbl_product_incentive_report)
            tvCollectionIncentiveReport!!.text =
                GramHaatApplication.resource.getString(R.string.lbl_collection_incentive_report)
            tvCashSalesReport!!.text =
                GramHaatApplication.resource.getString(R.string.lbl_cash_sales_report)
            tvDisbursementReport!!.text =
                GramHaatApplication.resource.getString(R.string.lbl_disbursement_report)
        }

    }

}
