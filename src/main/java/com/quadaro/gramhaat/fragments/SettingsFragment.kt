/*
 * Shows a settings screen hosted by LandingPageActivity with two actions: choosing a language and
 * changing the password. In onViewCreated, the host is cached, views are bound and labelled in the
 * current language, and click listeners are attached in that order. The language screen is opened
 * through a result launcher. When it returns RESULT_OK, the labels and the host's title are
 * rewritten, and the host reruns processRolePermission. The password screen is started without
 * waiting for a result. Both screens receive the settings label under the "module" extra. Every
 * text choice depends on SessionManager.selectedLanguage compared with the lbl_hi string.
 */
package com.quadaro.gramhaat.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.LandingPageActivity
import com.quadaro.gramhaat.activities.LanguageSelectionActivity
import com.quadaro.gramhaat.activities.common.ChangePasswordActivity
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Utils

class SettingsFragment : Fragment() {
     /**
      * Set in onViewCreated and used later for the toolbar title and role permissions; it is null
      * before that.
      */
     private var mActivity: LandingPageActivity? = null
     private var utils: Utils? = null

    private var cardChangeLanguage: CardView? = null
    private var tvChangeLanguage: AppCompatTextView? = null
    private var cardUpdatePassword: CardView? = null
    private var tvUpdatePassword: AppCompatTextView? = null
    private var tvAppVersionTitle: AppCompatTextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A host of another type throws ClassCastException here; a null activity just yields null.
        mActivity = activity as LandingPageActivity?
        utils = Utils()

        // Must run before the listeners below, because the card fields are dereferenced with !!
        // and are only assigned inside findViews.
        findViews(view)

        /**
         * On click of change language option
         */
        cardChangeLanguage!!.setOnClickListener {
            val intent = Intent(mActivity, LanguageSelectionActivity::class.java)
            intent.putExtra("module", GramHaatApplication.resource.getString(R.string.lbl_settings))
            // Going through the registered launcher routes the returning result to
            // startChangeLanguageResult.
            startChangeLanguageResult.launch(intent)
        }

        /**
         * On click of change password option
         */
        cardUpdatePassword!!.setOnClickListener {
            val intent = Intent(mActivity, ChangePasswordActivity::class.java)
            intent.putExtra("module", GramHaatApplication.resource.getString(R.string.lbl_settings))
            // No result is awaited, so returning from the password screen changes nothing here.
            startActivity(intent)
        }
    }

    private fun findViews(view: View) {
        cardChangeLanguage = view.findViewById(R.id.cardChangeLanguage)
        tvChangeLanguage = view.findViewById(R.id.tvChangeLanguage)

        cardUpdatePassword = view.findViewById(R.id.cardUpdatePassword)
        tvUpdatePassword = view.findViewById(R.id.tvUpdatePassword)

        tvAppVersionTitle = view.findViewById(R.id.tvAppVersionTitle)
        // Labelling happens only after every view field is assigned, since updateLanguageContent
        // dereferences them with !!.
        updateLanguageContent()
    }

    /**
     * Result for change language
     */
    private val startChangeLanguageResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            updateLanguageContent()
            // Once the language has changed, the host also reruns its permission processing.
            mActivity!!.processRolePermission()
        }
    }

    private fun updateLanguageContent() {
        // Throws if no language has been stored. Only an exact match with lbl_hi selects Hindi;
        // any other value selects English. tvChangeLanguage is never relabelled.
        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            // The host's toolbar title is rewritten too, so it follows the selected language while
            // this screen is shown.
            mActivity!!.getTvTitle()!!.text = GramHaatApplication.resource.getString(R.string.lbl_settings_hindi)
            tvUpdatePassword!!.text = GramHaatApplication.resource.getString(R.string.lbl_change_password_hindi)
            tvAppVersionTitle!!.text = GramHaatApplication.resource.getString(R.string.app_version_hindi)
        } else {
            mActivity!!.getTvTitle()!!.text = GramHaatApplication.resource.getString(R.string.lbl_settings)
            tvUpdatePassword!!.text = GramHaatApplication.resource.getString(R.string.lbl_change_password)
            tvAppVersionTitle!!.text = GramHaatApplication.resource.getString(R.string.app_version)
        }
    }
}
