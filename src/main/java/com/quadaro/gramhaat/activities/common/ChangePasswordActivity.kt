/*
 * Screen that changes the account password in one of two modes, chosen by the "module" intent
 * extra. In settings mode the user types the old, new and confirm password, and they are sent with
 * the session bearer token. In forgot-password mode the old-password row is hidden, the confirm
 * field is reused for an OTP, and the new password goes out with the mobile number from the
 * intent. Each submit checks fields in a fixed order and stops at the first failure with a Hindi
 * or English toast, then checks connectivity and enqueues a Retrofit call. Both API methods handle
 * the response the same way: on success they set RESULT_OK and finish, and otherwise they show
 * alerts or a message.
 */
package com.quadaro.gramhaat.activities.common

import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.text.method.SingleLineTransformationMethod
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.profile.ChangePasswordInputPojo
import com.quadaro.gramhaat.pojo.profile.ForgotPasswordInputPojo
import com.quadaro.gramhaat.pojo.CommonResponsePojo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Both modes share the same widgets. Only receiveIntent decides which labels are shown and which
 * submit listener the button gets, so if module is missing or matches neither label, the button
 * has no click listener at all.
 */
class ChangePasswordActivity : AppCompatActivity(),
    CoroutineScope by MainScope() {
    /**
     * Every view below is lateinit and assigned in findViews. Touching any of them before that
     * call throws UninitializedPropertyAccessException.
     */
    private lateinit var ivBack: AppCompatImageView
    private lateinit var tvTitle: AppCompatTextView
    /**
     * Row container for the old-password input, set to GONE in forgot-password mode. The parameter
     * of changePasswordAPICall with the same name shadows it inside that method.
     */
    private lateinit var oldPassword: LinearLayoutCompat
    private lateinit var edtOldPassword: AppCompatEditText
    private lateinit var ivOldPasswordToggle: ImageView
    private lateinit var edtNewPassword: AppCompatEditText
    private lateinit var ivNewPasswordToggle: ImageView
    /**
     * In settings mode this holds the repeated new password. In forgot-password mode it holds the
     * OTP instead, so its hint is swapped to the OTP label.
     */
    private lateinit var edtConfirmPassword: AppCompatEditText
    private lateinit var ivConfirmPasswordToggle: ImageView
    private lateinit var btnChangePassword: AppCompatButton

    /**
     * Stored reference to this activity, used as the context for toasts, the loader and Utils
     * calls inside click listeners and Retrofit callbacks.
     */
    lateinit var mActivity: ChangePasswordActivity
    lateinit var utils: Utils
    /**
     * Filled from the "module" extra and compared case-insensitively against localized resource
     * strings. The empty default matches neither mode.
     */
    private var module: String? = ""
    /**
     * Filled only in forgot-password mode, and only when the "mobileNo" extra exists.
     * forgotPasswordChangeAPICall dereferences it with !!, so it must be non-null by then.
     */
    private var mobileNo: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        // Assigned first, because the listeners and callbacks created later all read mActivity.
        mActivity = this
        utils = Utils()

        // findViews must run before receiveIntent, which writes hints and text and attaches
        // listeners on these views.
        findViews()
        receiveIntent()

        ivBack.setOnClickListener {
            finish()
        }

        // The masked state is detected by comparing the simple class name with
        // "PasswordTransformationMethod". A masked field switches to
        // SingleLineTransformationMethod (plain, single-line text) and shows the hide icon; any
        // other state switches back to masking with the show icon. The starting state comes from
        // the layout.
        ivOldPasswordToggle.setOnClickListener {
            //Show Hide Old Password
            if (edtOldPassword.transformationMethod.javaClass.simpleName == "PasswordTransformationMethod") {
                edtOldPassword.transformationMethod = SingleLineTransformationMethod()
                ivOldPasswordToggle.setImageResource(R.mipmap.ic_action_hide_password)
            } else {
                edtOldPassword.transformationMethod = PasswordTransformationMethod()
                ivOldPasswordToggle.setImageResource(R.mipmap.ic_action_show_password)
            }
            // Puts the cursor after the last character after the swap, so typing continues at the
            // end. The Editable of an EditText is non-null, so the !! holds here.
            edtOldPassword.setSelection(edtOldPassword.text!!.length)
        }

        // Same toggle as the old-password one, applied to the new-password field and its icon.
        ivNewPasswordToggle.setOnClickListener {
            //Show Hide New Password
            if (edtNewPassword.transformationMethod.javaClass.simpleName == "PasswordTransformationMethod") {
                edtNewPassword.transformationMethod = SingleLineTransformationMethod()
                ivNewPasswordToggle.setImageResource(R.mipmap.ic_action_hide_password)
            } else {
                edtNewPassword.transformationMethod = PasswordTransformationMethod()
                ivNewPasswordToggle.setImageResource(R.mipmap.ic_action_show_password)
            }
            edtNewPassword.setSelection(edtNewPassword.text!!.length)
        }

        // Same toggle again for the third field, which in forgot-password mode masks or reveals
        // the OTP.
        ivConfirmPasswordToggle.setOnClickListener {
            //Show Hide Confirm Password
            if (edtConfirmPassword.transformationMethod.javaClass.simpleName == "PasswordTransformationMethod") {
                edtConfirmPassword.transformationMethod = SingleLineTransformationMethod()
                ivConfirmPasswordToggle.setImageResource(R.mipmap.ic_action_hide_password)
            } else {
                edtConfirmPassword.transformationMethod = PasswordTransformationMethod()
                ivConfirmPasswordToggle.setImageResource(R.mipmap.ic_action_show_password)
            }
            edtConfirmPassword.setSelection(edtConfirmPassword.text!!.length)
        }
    }

    /**
     * Each id must exist in activity_change_password with a compatible widget type. A missing id
     * gives null, and the non-null cast then throws while the screen is being created.
     */
    private fun findViews() {
        ivBack = findViewById(R.id.ivBack) as AppCompatImageView
        tvTitle = findViewById(R.id.tvTitle) as AppCompatTextView
        oldPassword = findViewById(R.id.oldPassword) as LinearLayoutCompat
        edtOldPassword = findViewById(R.id.edtOldPassword) as AppCompatEditText
        ivOldPasswordToggle = findViewById(R.id.ivOldPasswordToggle) as ImageView
        edtNewPassword = findViewById(R.id.edtNewPassword) as AppCompatEditText
        ivNewPasswordToggle = findViewById(R.id.ivNewPasswordToggle) as ImageView
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword) as AppCompatEditText
        ivConfirmPasswordToggle = findViewById(R.id.ivConfirmPasswordToggle) as ImageView
        btnChangePassword = findViewById(R.id.btnChangePassword) as AppCompatButton
    }

    /**
     * Nothing happens unless the intent has extras containing "module". Every label choice and
     * listener setup is nested inside these checks.
     */
    private fun receiveIntent() {
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("module")) {
                module = intent.getStringExtra("module")
                if (!module.isNullOrBlank()) {
                    /**
                     * Change Password
                     */
                    if (module.equals(GramHaatApplication.resource.getString(R.string.lbl_settings), true)) {
                        // selectedLanguage!! throws if no language was saved. The no-internet
                        // branches below compare without !!, so a null there simply falls through
                        // to English.
                        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                            tvTitle.text = getString(R.string.lbl_change_password_hindi)
                            edtOldPassword.hint = getString(R.string.lbl_old_password_hindi)
                            edtNewPassword.hint = getString(R.string.lbl_new_password_hindi)
                            edtConfirmPassword.hint = getString(R.string.lbl_confirm_password_hindi)
                            btnChangePassword.text = getString(R.string.lbl_change_password_hindi)
                        } else {
                            tvTitle.text = getString(R.string.lbl_change_password)
                            edtOldPassword.hint = getString(R.string.lbl_old_password)
                            edtNewPassword.hint = getString(R.string.lbl_new_password)
                            edtConfirmPassword.hint = getString(R.string.lbl_confirm_password)
                            btnChangePassword.text = getString(R.string.lbl_change_password)
                        }

                        // Checks run in this order: old blank, old format, new blank, new format,
                        // confirm blank, then new equal to confirm. For example, old "Abc@1234"
                        // and new "abc" stop at the format check of the new password, and nothing
                        // is sent.
                        btnChangePassword.setOnClickListener {
                            if (edtOldPassword.text.toString().trim() == "") {
                                if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                                    val strMessage: String = getString(R.string.msg_old_password_hindi)
                                    Toast!!.showLongToast(mActivity, strMessage)
                                } else {
                                    val strMessage: String = getString(R.string.msg_old_password)
                                    Toast!!.showLongToast(mActivity, strMessage)
                                }
                            } else if (!utils.isValidPasswordFormat(edtOldPassword.text.toString().trim())) {
                                if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                                    val strMessage: String = getString(R.string.msg_valid_password_hindi)
                                    Toast!!.showLongToast(mActivity, strMessage)
                                } else {
                                    val strMessage: String = getString(R.string.msg_valid_password)
                                    Toast!!.showLongToast(mActivity, strMessage)
                                }
                            } else if (edtNewPassword.text.toString().trim() == "") {
                                if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                                    val strMessage: String = getString(R.string.msg_new_password_hindi)
                                    Toast!!.showLongToast(mActivity, strMessage)
                                } else {
                                    val strMessage: String = getString(R.string.msg_new_password)
                                    Toast!!.showLongToast(mActivity, strMessage)
                                }
                            } else if (!utils.isValidPasswordFormat(edtNewPassword.text.toString().trim())) {
                                if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                                    val strMessage: String = getString(R.string.msg_valid_password_hindi)
                                    Toast!!.showLongToast(mActivity, strMessage)
                                } else {
                                    val strMessage: String = getString(R.string.msg_valid_password)
                                    Toast!!.showLongToast(mActivity, strMessage)
                                }
                            } else if (edtConfirmPassword.text.toString().trim() == "") {
                                if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                                    val strMessage: String = getString(R.string.msg_confirm_password_hindi)
                                    Toast!!.showLongToast(mActivity, strMessage)
                                } else {
                                    val strMessage: String = getString(R.string.msg_confirm_password)
                                    Toast!!.showLongToast(mActivity, strMessage)
                                }
                            } else if (edtNewPassword.text.toString().trim() != edtConfirmPassword.text.toString().trim()) {
                                if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                                    val strMessage: String = getString(R.string.msg_valid_new_password_hindi)
                                    Toast!!.showLongToast(mActivity, strMessage)
                                } else {
                                    val strMessage: String = getString(R.string.msg_valid_new_password)
                                    Toast!!.showLongToast(mActivity, strMessage)
                                }
                            } else {
                                // Connectivity is checked only after every field passes. Offline,
                                // a short toast is shown and no request is built.
                                if (utils.isConnectingToInternet(mActivity)) {
                                    // Trimmed old and new passwords are sent. The confirm value is
                                    // not sent because it already equals the new one.
                                    changePasswordAPICall(edtOldPassword.text.toString().trim(), edtNewPassword.text.toString().trim())
                                } else {
                                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                        val strMessage: String = getString(R.string.lbl_no_internet_connection_hindi)
                                        Toast.showShortToast(mActivity, strMessage)
                                    } else {
                                        val strMessage: String = getString(R.string.lbl_no_internet_connection_english)
                                        Toast.showShortToast(mActivity, strMessage)
                                    }
                                }
                            }
                        }
                    } else if (module.equals(GramHaatApplication.resource.getString(R.string.lbl_forgot_password), true)) {
                        /**
                         * Forgot Password
                         */
                        if (intent.extras!!.containsKey("mobileNo")) {
                            // If "mobileNo" is absent, mobileNo keeps its empty default and the
                            // request carries an empty trimmed number.
                            mobileNo = intent.getStringExtra("mobileNo")
                        }
                        // The old password is not needed when resetting via OTP, so its whole row
                        // is removed from the layout.
                        oldPassword.visibility = View.GONE
                        if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                            tvTitle.text = getString(R.string.lbl_change_password_hindi)
                            edtNewPassword.hint = getString(R.string.lbl_new_password_hindi)
                            edtConfirmPassword.hint = getString(R.string.lbl_otp_hindi)
                            btnChangePassword.text = getString(R.string.lbl_change_password_hindi)
                        } else {
                            tvTitle.text = getString(R.string.lbl_change_password)
                            edtNewPassword.hint = getString(R.string.lbl_new_password)
                            edtConfirmPassword.hint = getString(R.string.lbl_otp)
                            btnChangePassword.text = getString(R.string.lbl_change_password)
                        }

                        // Checks run in this order: new blank, new format, OTP blank. The OTP
                        // content is only checked for blankness here; anything beyond that is left
                        // to the server.
                        btnChangePassword.setOnClickListener {
                            if (edtNewPassword.text.toString().trim() == "") {
                                if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                                    val strMessage: String = getString(R.string.msg_new_password_hindi)
                                    Toast!!.showLongToast(mActivity, strMessage)
                                } else {
                                    val strMessage: String = getString(R.string.msg_new_password)
                                    Toast!!.showLongToast(mActivity, strMessage)
                                }
                            } else if (!utils.isValidPasswordFormat(edtNewPassword.text.toString().trim())) {
                                if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                                    val strMessage: String = getString(R.string.msg_valid_password_hindi)
                                    Toast!!.showLongToast(mActivity, strMessage)
                                } else {
                                    val strMessage: String = getString(R.string.msg_valid_password)
                                    Toast!!.showLongToast(mActivity, strMessage)
                                }
                            } else if (edtConfirmPassword.text.toString().trim() == "") {
                                if (SessionManager.selectedLanguage!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                                    val strHindiMsg: String = getString(R.string.msg_please_enter_otp_hindi)
                                    Toast!!.showLongToast(mActivity, strHindiMsg)
                                } else {
                                    val strEnglishMsg: String =
                                        getString(R.string.msg_please_enter_otp_english)
                                    Toast!!.showLongToast(mActivity, strEnglishMsg)
                                }
                            } else {
                                if (utils.isConnectingToInternet(mActivity)) {
                                    // Argument order is the OTP first and the new password second,
                                    // matching the parameters of forgotPasswordChangeAPICall.
                                    forgotPasswordChangeAPICall(edtConfirmPassword.text.toString().trim(), edtNewPassword.text.toString().trim())
                                } else {
                                    if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                                        val strMessage: String = getString(R.string.lbl_no_internet_connection_hindi)
                                        Toast.showShortToast(mActivity, strMessage)
                                    } else {
                                        val strMessage: String = getString(R.string.lbl_no_internet_connection_english)
                                        Toast.showShortToast(mActivity, strMessage)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /*
    * Change Password API Call
    * */
    private fun changePasswordAPICall(oldPassword: String, newPassword: String) {
        // A fresh loader is created for each call and shown before the request is built, so a
        // repeated tap creates a second loader and a second request.
        val mCustomLoaderDialog = CustomLoaderDialog(mActivity)
        mCustomLoaderDialog.show(false)
        // The input POJO is serialized to JSON and parsed back into a JsonObject for the request
        // body; Gson leaves out null fields by default. The auth header is built from a string
        // template, so a null token becomes the text "null" after "Bearer ".
        val callChangePassword: Call<CommonResponsePojo> = RetrofitClient.getApiEndPoint().changePassword(
            Gson().fromJson<JsonObject>(Gson().toJson(ChangePasswordInputPojo().also {
                it.oldPassword = oldPassword
                it.newPassword = newPassword
            }), JsonObject::class.java)!!, "Bearer ${SessionManager.token}"
        )
        // enqueue runs asynchronously. On Android, Retrofit delivers these callbacks on the main
        // thread, so they can touch views and show toasts directly.
        callChangePassword.enqueue(object : Callback<CommonResponsePojo> {
            override fun onResponse(call: Call<CommonResponsePojo?>, response: Response<CommonResponsePojo?>) {
                // The loader is closed first on every response path, before any toast or finish.
                if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()
                // Retrofit returns a null body for non-2xx HTTP codes or an empty converted body.
                // That case is handled by the outer else using the HTTP reason phrase.
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        // A resCode of 0 is treated as success. The server message is toasted and
                        // RESULT_OK is set before finish, so the caller can react to it.
                        if (response.body()?.resCode!! == 0) {
                            val strMessage: String = response.body()?.message.orEmpty()
                            Toast.showLongToast(mActivity, strMessage)
                            setResult(RESULT_OK)
                            finish()
                        } else {
                            // For a non-zero resCode, a non-empty alerts list goes to
                            // Utils.handleErrorResponse. Otherwise the plain message is toasted,
                            // and orEmpty turns a null message into an empty toast.
                            if(response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty()){
                                utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                            }else{
                                val strMessage: String = response.body()?.message.orEmpty()
                                Toast.showLongToast(mActivity, strMessage)
                            }
                        }
                    } else {
                        // A body with no resCode is treated as neither success nor failure: only
                        // its message is shown, and the screen stays open.
                        val strMessage: String = response.body()!!.message.orEmpty()
                        Toast.showLongToast(mActivity, strMessage)
                    }
                } else {
                    // response.message() is the HTTP reason phrase. When it is blank, a localized
                    // no-response text is shown instead.
                    if (response.message().isNullOrBlank()) {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            val strMessage: String = getString(R.string.lbl_no_response_from_server_hindi)
                            Toast.showShortToast(mActivity, strMessage)
                        } else {
                            val strMessage: String = getString(R.string.lbl_no_response_from_server_english)
                            Toast.showShortToast(mActivity, strMessage)
                        }
                    } else {
                        Toast.showShortToast(mActivity, response.message())
                    }
                }
            }

            // Called for transport or conversion errors. A null t.message becomes the text "null"
            // through toString.
            override fun onFailure(call: Call<CommonResponsePojo?>, t: Throwable) {
                if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()
                Toast.showShortToast(mActivity, t.message.toString())
            }
        })
    }

    /*
    * Forgot Password Change API Call
    * */
    private fun forgotPasswordChangeAPICall(otp: String, newPassword: String) {
        // Same loader handling as the settings call: one new loader per request, shown before the
        // request is built.
        val mCustomLoaderDialog = CustomLoaderDialog(mActivity)
        mCustomLoaderDialog.show(false)
        // No Authorization header is sent here, unlike changePassword. The request carries the
        // OTP, the new password and the trimmed mobile number.
        val callForgotPassword: Call<CommonResponsePojo> = RetrofitClient.getApiEndPoint().forgotPasswordChange(
            Gson().fromJson<JsonObject>(Gson().toJson(ForgotPasswordInputPojo().also {
                it.otp = otp
                it.newPassword = newPassword
                // mobileNo!! throws NullPointerException when the "mobileNo" extra was present but
                // not a string, because getStringExtra then returns null.
                it.mobileNo = mobileNo!!.trim()
            }), JsonObject::class.java)!!
        )
        // Response handling matches changePasswordAPICall branch for branch. Success finishes with
        // RESULT_OK; otherwise alerts, the message or the reason phrase are shown, and the screen
        // stays open.
        callForgotPassword.enqueue(object : Callback<CommonResponsePojo> {
            override fun onResponse(call: Call<CommonResponsePojo?>, response: Response<CommonResponsePojo?>) {
                if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()
                if (response.body() != null) {
                    if (response.body()?.resCode != null) {
                        if (response.body()?.resCode!! == 0) {
                            val strMessage: String = response.body()?.message.orEmpty()
                            Toast.showLongToast(mActivity, strMessage)
                            setResult(RESULT_OK)
                            finish()
                        } else {
                            // A non-empty alerts list takes priority over the message, which is
                            // only toasted when there are no alerts.
                            if(response.body()?.alerts != null && !response.body()!!.alerts!!.isEmpty()){
                                utils.handleErrorResponse(mActivity, response.body()!!.alerts!!)
                            }else{
                                val strMessage: String = response.body()?.message.orEmpty()
                                Toast.showLongToast(mActivity, strMessage)
                            }
                        }
                    } else {
                        val strMessage: String = response.body()!!.message.orEmpty()
                        Toast.showLongToast(mActivity, strMessage)
                    }
                } else {
                    // The HTTP reason phrase is used only when the body is null. If it is blank,
                    // the language-specific no-response string is shown.
                    if (response.message().isNullOrBlank()) {
                        if (SessionManager.selectedLanguage == getString(R.string.lbl_hi)) {
                            val strMessage: String = getString(R.string.lbl_no_response_from_server_hindi)
                            Toast.showShortToast(mActivity, strMessage)
                        } else {
                            val strMessage: String = getString(R.string.lbl_no_response_from_server_english)
                            Toast.showShortToast(mActivity, strMessage)
                        }
                    } else {
                        Toast.showShortToast(mActivity, response.message())
                    }
                }
            }

            // The loader closes and the throwable message is shown, and the user can submit again
            // from the same screen.
            override fun onFailure(call: Call<CommonResponsePojo?>, t: Throwable) {
                if (mCustomLoaderDialog.isShowing) mCustomLoaderDialog.hide()
                Toast.showShortToast(mActivity, t.message.toString())
            }
        })
    }
}
