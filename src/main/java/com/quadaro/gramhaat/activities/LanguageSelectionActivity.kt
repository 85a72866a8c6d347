/*
 * Lets the user pick English or Hindi, stores the choice in SessionManager, then either returns to
 * the caller or moves on to login. onCreate finds the views, reads the optional "module" extra,
 * wires the two language rows and the continue button, and finally preselects whichever language
 * SessionManager already holds, falling back to English. The selection flags and the styles of
 * tvEn and tvHi change together, so after onCreate one row looks selected and the continue button
 * is visible, labelled in the chosen language.
 */
package com.quadaro.gramhaat.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.SessionManager

class LanguageSelectionActivity : AppCompatActivity() {

    private lateinit var mActivity: LanguageSelectionActivity
    private lateinit var llEnglish: LinearLayoutCompat
    private lateinit var llHindi: LinearLayoutCompat
    private lateinit var tvEn: AppCompatTextView
    private lateinit var tvHi: AppCompatTextView
    private lateinit var tvEnglish: AppCompatTextView
    private lateinit var tvHindi: AppCompatTextView
    private lateinit var btnContinue: AppCompatButton
    private var isEnglishSelected: Boolean = false
    private var isHindiSelected: Boolean = false
    /**
     * Null or blank means the normal launch flow; receiveIntent replaces it only when the caller
     * sent a "module" extra.
     */
    private var module: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_selection)
        mActivity = this@LanguageSelectionActivity
        findViews()
        receiveIntent()

        llEnglish.setOnClickListener {
            isEnglishSelected = true
            tvEn.setBackgroundResource(R.drawable.bg_selected)
            tvEn.setTextColor(ContextCompat.getColor(mActivity, R.color.color_white))
            isHindiSelected = false
            tvHi.setBackgroundResource(R.drawable.bg_not_selected)
            tvHi.setTextColor(ContextCompat.getColor(mActivity, R.color.color_orange))
            btnContinue.setText(R.string.lbl_continue)
            btnContinue.visibility = View.VISIBLE
        }

        llHindi.setOnClickListener {
            isHindiSelected = true
            tvHi.setBackgroundResource(R.drawable.bg_selected)
            tvHi.setTextColor(ContextCompat.getColor(mActivity, R.color.color_white))
            isEnglishSelected = false
            tvEn.setBackgroundResource(R.drawable.bg_not_selected)
            tvEn.setTextColor(ContextCompat.getColor(mActivity, R.color.color_orange))
            btnContinue.setText(R.string.lbl_continue_hindi)
            btnContinue.visibility = View.VISIBLE
        }

        btnContinue.setOnClickListener {

            // Only isHindiSelected decides the stored value, and anything else stores the English
            // label, so the saved string is always one of the two label resources.
            if (isHindiSelected) {
                SessionManager.selectedLanguage = resources.getString(R.string.lbl_hi)
            } else {
                SessionManager.selectedLanguage = resources.getString(R.string.lbl_en)
            }
            SessionManager.isLanguageSelected = true

            // A case-insensitive match on the settings label means the screen was opened for a
            // result, so it just finishes; otherwise login is started first. Both paths have
            // already marked the language as chosen, so SplashActivity skips this screen next
            // time.
            if (!module.isNullOrBlank() && module.equals(getString(R.string.lbl_settings), true)) {
                setResult(RESULT_OK)
                finish()
            } else {
                val intent = Intent(mActivity, LoginActivity::class.java)
                startActivity(intent)
                setResult(RESULT_OK)
                finish()
            }
        }

        // Runs after the listeners are set so the screen reflects the saved language on entry;
        // with no saved value, or any value other than the Hindi label, English is preselected.
        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
            isHindiSelected = true
            tvHi.setBackgroundResource(R.drawable.bg_selected)
            tvHi.setTextColor(ContextCompat.getColor(mActivity, R.color.color_white))
            isEnglishSelected = false
            tvEn.setBackgroundResource(R.drawable.bg_not_selected)
            tvEn.setTextColor(ContextCompat.getColor(mActivity, R.color.color_orange))
            btnContinue.setText(R.string.lbl_continue_hindi)
            btnContinue.visibility = View.VISIBLE
        } else {
            isEnglishSelected = true
            tvEn.setBackgroundResource(R.drawable.bg_selected)
            tvEn.setTextColor(ContextCompat.getColor(mActivity, R.color.color_white))
            isHindiSelected = false
            tvHi.setBackgroundResource(R.drawable.bg_not_selected)
            tvHi.setTextColor(ContextCompat.getColor(mActivity, R.color.color_orange))
            btnContinue.setText(R.string.lbl_continue)
            btnContinue.visibility = View.VISIBLE
        }
    }

    private fun findViews() {
        llEnglish = findViewById(R.id.llEnglish)
        llHindi = findViewById(R.id.llHindi)
        tvEn = findViewById(R.id.tvEn)
        tvHi = findViewById(R.id.tvHi)
        tvEnglish = findViewById(R.id.tvEnglish)
        tvHindi = findViewById(R.id.tvHindi)

        btnContinue = findViewById(R.id.btnContinue)
    }

    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {
            val bundle = intent.extras
            // The extra is read only when present, so module otherwise keeps its empty default.
            if (bundle!!.containsKey("module")) {
                module = intent.getStringExtra("module")
            }
        }
    }
}
