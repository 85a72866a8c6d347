/*
 * Shows the login screen, labels it in Hindi or the default language according to the stored
 * language choice, and sends the mobile number and password to the login endpoint. onCreate binds
 * the views through findViews, then wires the click handlers; the login button checks both fields
 * and connectivity before loginAPICall runs. A successful login writes the returned profile fields
 * and token into SessionManager, sets the logged-in flag and replaces this screen with
 * LandingPageActivity. The forgot-password link opens a dialog that accepts a 10-character number
 * and calls forgotPasswordAPICall, which on success opens ChangePasswordActivity with that number.
 * On every API level a back press shows the exit dialog from Utils.
 */
package com.quadaro.gramhaat.activities

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.text.method.SingleLineTransformationMethod
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.window.OnBackInvokedDispatcher
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.google.gson.JsonObject
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.activities.common.ChangePasswordActivity
import com.quadaro.gramhaat.common.CustomLoaderDialog
import com.quadaro.gramhaat.common.GramHaatApplication
import com.quadaro.gramhaat.common.RetrofitClient
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.common.Toast
import com.quadaro.gramhaat.common.Utils
import com.quadaro.gramhaat.pojo.CommonResponsePojo
import com.quadaro.gramhaat.pojo.login.output.LoginPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds one lateinit reference per bound view, all assigned in findViews, so any handler that
 * touches a view must be registered after findViews has run in onCreate.
 */
class LoginActivity : AppCompatActivity() {

    //application
    lateinit var mActivity: LoginActivity
    /**
     * Created in onCreate and used for the connectivity check, the exit dialog and error alerts;
     * reading it before onCreate throws UninitializedPropertyAccessException because it is
     * lateinit.
     */
    lateinit var utils: Utils

    //views
    private lateinit var tvMessage: AppCompatTextView
    private lateinit var tvForgotPassword: AppCompatTextView
    private lateinit var tvChangeLanguage: AppCompatTextView
    /**
     * Only given its text in findViews; no handler reads or changes it afterwards.
     */
    private lateinit var tvInPartnershipWith: AppCompatTextView
    private lateinit var edtMobileNumber: AppCompatEditText
    private lateinit var edtPassword: AppCompatEditText
    private lateinit var ivPasswordToggle: ImageView
    private lateinit var tvAppVersionTitle: AppCompatTextView
    private lateinit var btnLogin: AppCompatButton

    /**
     * setContentView must come before findViews, because findViewById can only find ids that exist
     * in the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Kept so the click lambdas below can pass the activity as a Context without qualifying
        // this.
        mActivity = this
        utils = Utils()

        findViews()

        //on clicks
        tvChangeLanguage.setOnClickListener {
            // The login screen is closed after the language screen is launched, so a copy labelled
            // in the old language is not left on the back stack; findViews sets the labels only
            // once.
            startActivity(Intent(mActivity, LanguageSelectionActivity::class.java))
            finish()
        }
        ivPasswordToggle.setOnClickListener {
            // The test compares the class's simple name, so only a plain
            // PasswordTransformationMethod counts as hidden. Any other method, including the
            // SingleLineTransformationMethod set below, counts as shown, and the next tap hides
            // the text again.
            if (edtPassword.transformationMethod.javaClass.simpleName == "PasswordTransformationMethod") {
                //show
                edtPassword.transformationMethod = SingleLineTransformationMethod()
                ivPasswordToggle.setImageResource(R.mipmap.ic_action_hide_password)
            } else {
                //hide
                edtPassword.transformationMethod = PasswordTransformationMethod()
                ivPasswordToggle.setImageResource(R.mipmap.ic_action_show_password)
            }
            edtPassword.setSelection(edtPassword.text!!.length) // move cursor to end
        }
        btnLogin.setOnClickListener {
            // The checks run in order: mobile number, then password, then connectivity. The first
            // check that fails shows its message and ends the handler, so each tap shows at most
            // one toast. Input made only of whitespace counts as empty.
            if (edtMobileNumber.text.toString().trim() == "") {
                //alert
                if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
                    // The Hindi text is used only when the stored language equals the lbl_hi
                    // string exactly; getSelectedLanguage()!! throws a NullPointerException if no
                    // language has been stored.
                    Toast.showLongToast(
                        mActivity,
                        getString(R.string.msg_please_enter_your_registered_mobile_number_hindi)
                    )
                } else {
                    Toast.showLongToast(
                        mActivity,
                        getString(R.string.msg_please_enter_your_registered_mobile_number)
                    )
                }
                return@setOnClickListener
            } else {
                if (edtPassword.text.toString().trim() == "") {
                    //alert
                    if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(
                            R.string.lbl_hi
                        )
                    ) {
                        Toast.showLongToast(
                            mActivity,
                            getString(R.string.msg_please_enter_your_password_hindi)
                        )
                    } else {
                        Toast.showLongToast(
                            mActivity,
                            getString(R.string.msg_please_enter_your_password)
                        )
                    }
                    return@setOnClickListener
                } else {
                    // Both fields are trimmed before sending, so leading or trailing spaces typed
                    // in the password are not part of what the server receives.
                    if (utils.isConnectingToInternet(mActivity)) {
                        //api call
                        loginAPICall(
                            edtMobileNumber.text.toString().trim(),
                            edtPassword.text.toString().trim()
                        )
                    } else {
                        // Unlike the checks above, this comparison has no !!, so a null stored
                        // language leads to the English message.
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_internet_connection_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                mActivity,
                                getString(R.string.lbl_no_internet_connection_english)
                            )
                        }
                    }
                }
            }
        }
        tvForgotPassword.setOnClickListener {
            forgotPasswordDialog(mActivity)
        }

        //exit while click on back button
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the callback is registered with the platform dispatcher at default
            // priority. In both branches the back press shows only the exit dialog and does not
            // finish the activity by itself.
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT
            ) {
                utils.exitDialog(this@LoginActivity)
            }
        } else {
            // Below API 33 the back press goes through OnBackPressedDispatcher and shows the same
            // exit dialog.
            onBackPressedDispatcher.addCallback(this@LoginActivity) {
                utils.exitDialog(this@LoginActivity)
            }
        }
    }

    //function for initialising views
    private fun findViews() {
        tvMessage = findViewById(R.id.tvMessage)
        tvForgotPassword = findViewById(R.id.tvForgotPassword)
        tvChangeLanguage = findViewById(R.id.tvChangeLanguage)
        tvInPartnershipWith = findViewById(R.id.tvInPartnershipWith)
        edtMobileNumber = findViewById(R.id.edtMobileNumber)
        edtPassword = findViewById(R.id.edtPassword)
        ivPasswordToggle = findViewById(R.id.ivPasswordToggle)
        tvAppVersionTitle = findViewById(R.id.tvAppVersionTitle)
        btnLogin = findViewById(R.id.btnLogin)

        // Every label and hint is chosen here, once, from the stored language, so a later language
        // change does not relabel this screen while it stays open. The !! throws if no language is
        // stored.
        if (SessionManager.getSelectedLanguage()!! == GramHaatApplication.resource.getString(R.string.lbl_hi)) {
            tvMessage.text = getString(R.string.lbl_login_message_hindi)
            tvForgotPassword.text = getString(R.string.lbl_forgot_password_hindi)
            tvInPartnershipWith.text = getString(R.string.lbl_in_partnership_with_hindi)
            edtMobileNumber.hint = getString(R.string.lbl_mobile_number_hindi)
            edtPassword.hint = getString(R.string.lbl_password_hindi)
            btnLogin.text = getString(R.string.lbl_login_hindi)
            tvAppVersionTitle.text = getString(R.string.app_version_hindi)
        } else {
            tvMessage.text = getString(R.string.lbl_login_message)
            tvForgotPassword.text = getString(R.string.lbl_forgot_password)
            tvInPartnershipWith.text = getString(R.string.lbl_in_partnership_with)
            edtMobileNumber.hint = getString(R.string.lbl_mobile_number)
            edtPassword.hint = getString(R.string.lbl_password)
            btnLogin.text = getString(R.string.lbl_login)
            tvAppVersionTitle.text = getString(R.string.app_version)
        }
    }

    //function for login user
    private fun loginAPICall(mobileNo: String, password: String) {
        // A new loader is created for each call and shown before the request; both callbacks hide
        // it before they handle the result.
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)
        val apiEndPoint = RetrofitClient.getApiEndPoint()
        val jsonObject = JsonObject()
        // The request body is a JSON object with MobileNo, Password and FCMTo. The token from
        // SessionManager is asserted non-null, so if no token is stored this throws before any
        // request is sent.
        jsonObject.addProperty("MobileNo", mobileNo)
        jsonObject.addProperty("Password", password)
        jsonObject.addProperty("FCMTo", SessionManager.getFcmToken()!!)
        // enqueue runs the call asynchronously, and Retrofit on Android delivers onResponse and
        // onFailure on the main thread, so the callbacks can show toasts and start activities
        // directly.
        apiEndPoint!!.login(jsonObject).enqueue(object : Callback<LoginPojo> {
            override fun onResponse(call: Call<LoginPojo>, response: Response<LoginPojo>) {
                if (customLoaderDialog.isShowing) {
                    customLoaderDialog.hide()
                }
                // body() is null when the HTTP status is not successful, so the outer branch
                // separates server results, judged by resCode, from HTTP-level failures, reported
                // through response.message().
                val responsePojo: LoginPojo? = response.body()
                if (responsePojo != null) {
                    // Success needs resCode equal to 0 and a non-null data object. Any other code,
                    // a null code or missing data shows the server message, if there is one, and
                    // leaves the user on this screen.
                    if (responsePojo.resCode != null && responsePojo.resCode == 0) {
                        val data = responsePojo.data
                        if (data != null) {
                            // Each profile field is saved trimmed, and a null or blank value is
                            // saved as the empty string, so this path never passes null to
                            // SessionManager. Example: a value of "  abc " is saved as "abc", and
                            // "   " is saved as "".
                            SessionManager.setMobileNo(
                                if (data.mobileNo.isNullOrBlank()) {
                                    ""
                                } else {
                                    data.mobileNo!!.trim()
                                }
                            )
                            SessionManager.setName(
                                if (data.name.isNullOrBlank()) {
                                    ""
                                } else {
                                    data.name!!.trim()
                                }
                            )
                            SessionManager.setNameHi(
                                if (data.nameHi.isNullOrBlank()) {
                                    ""
                                } else {
                                    data.nameHi!!.trim()
                                }
                            )
                            SessionManager.setToken(
                                if (data.token.isNullOrBlank()) {
                                    ""
                                } else {
                                    data.token!!.trim()
                                }
                            )
                            SessionManager.setProfilePicture(
                                if (data.pathToDP.isNullOrBlank()) {
                                    ""
                                } else {
                                    data.pathToDP!!.trim()
                                }
                            )
                            // The logged-in flag is set only on this success path, after the token
                            // and profile fields have been written.
                            SessionManager.setLogin(true)
                            // A null message shows no toast.
                            responsePojo.message?.let { Toast.showLongToast(this@LoginActivity, it) }
                            val intent =
                                Intent(this@LoginActivity, LandingPageActivity::class.java)
                            startActivity(intent)
                            // finish() takes the login screen off the back stack once the landing
                            // page has been started.
                            finish()
                        } else {
                            //alert
                            responsePojo.message?.let { Toast.showLongToast(this@LoginActivity, it) }
                        }
                    } else {
                        //alert
                        responsePojo.message?.let { Toast.showLongToast(this@LoginActivity, it) }
                    }
                } else {
                    // With no parsed body, the HTTP reason phrase is shown if it is not blank;
                    // otherwise a localised no-response message is shown. The status code itself
                    // is not displayed.
                    val message: String = response.message()
                    if (!message.isNullOrBlank()) {
                        //alert
                        Toast.showShortToast(this@LoginActivity, message)
                    } else {
                        //alert
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                this@LoginActivity,
                                getString(R.string.lbl_no_response_from_server_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                this@LoginActivity,
                                getString(R.string.lbl_no_response_from_server_english)
                            )
                        }
                    }
                }
            }

            // Network or conversion failures end here; the loader is hidden and the throwable's
            // message is shown as a short toast.
            override fun onFailure(call: Call<LoginPojo>, t: Throwable) {
                if (customLoaderDialog.isShowing) {
                    customLoaderDialog.hide()
                }
                //alert
                Toast.showShortToast(this@LoginActivity, t.message.toString())
            }
        })
    }

    /**
     * Reuses the dialog_remove_item layout as a forgot-password form: the cancel text is hidden,
     * and the title and mobile-number row are shown. Because setCancelable is false, only the two
     * buttons close it. The parameter hides the mActivity field of the same name inside this
     * method.
     */
    private fun forgotPasswordDialog(mActivity: AppCompatActivity) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_remove_item)
        dialog.setCancelable(false)
        val tvCancelDialog: TextView = dialog.findViewById(R.id.tvCancelDialog)
        val btnYesCancelDialog: AppCompatTextView = dialog.findViewById(R.id.btnYesCancelDialog)
        val btnNoCancelDialog: AppCompatTextView = dialog.findViewById(R.id.btnNoCancelDialog)
        val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
        val layoutMobileNo: LinearLayout = dialog.findViewById(R.id.layoutMobileNo)
        val tvMobileNoTitle: TextView = dialog.findViewById(R.id.tvMobileNoTitle)
        val edtMobileNo: EditText = dialog.findViewById(R.id.edtMobileNo)

        tvCancelDialog.visibility = View.GONE
        tvTitle.visibility = View.VISIBLE
        layoutMobileNo.visibility = View.VISIBLE

        // This language check ignores case, unlike the exact comparisons elsewhere, and reads its
        // labels from GramHaatApplication.resource instead of from the activity.
        if (SessionManager.getSelectedLanguage()
                .equals(mActivity.getString(R.string.lbl_hi), true)
        ) {
            tvMobileNoTitle.text =
                GramHaatApplication.resource.getString(R.string.lbl_mobile_number_hindi)
            tvTitle.text =
                GramHaatApplication.resource.getString(R.string.lbl_forgot_password_hindi)
            btnNoCancelDialog.text =
                GramHaatApplication.resource.getString(R.string.lbl_cancel_hindi)
            btnYesCancelDialog.text =
                GramHaatApplication.resource.getString(R.string.lbl_submit_hindi)
        } else {
            tvMobileNoTitle.text = GramHaatApplication.resource.getString(R.string.lbl_mobile_number)
            tvTitle.text = GramHaatApplication.resource.getString(R.string.lbl_forgot_password)
            btnNoCancelDialog.text = GramHaatApplication.resource.getString(R.string.lbl_cancel)
            btnYesCancelDialog.text = GramHaatApplication.resource.getString(R.string.lbl_submit)
        }

        btnYesCancelDialog.setOnClickListener {
            val mobileNo = edtMobileNo.text.toString()
            // trim { it <= ' ' } removes spaces and control characters from both ends, and
            // equals("", true) then detects empty input.
            if (mobileNo.trim { it <= ' ' }.equals("", true)) {
                //enter your mobile number
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_enter_your_mobile_number_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_enter_your_mobile_number_english)
                    )
                }
            } else if (edtMobileNo.text.toString().trim().length != 10) {
                //enter valid mobile number
                if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_enter_valid_mobile_number_hindi)
                    )
                } else {
                    Toast.showShortToast(
                        mActivity,
                        getString(R.string.lbl_enter_valid_mobile_number_english)
                    )
                }
            } else {
                // The dialog closes before the connectivity check, so when there is no connection
                // the toast appears and the user must open the dialog again to retry.
                dialog.dismiss()
                if (utils.isConnectingToInternet(mActivity)) {
                    forgotPasswordAPICall(edtMobileNo.text.toString().trim())
                } else {
                    if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_internet_connection_hindi)
                        )
                    } else {
                        Toast.showShortToast(
                            mActivity,
                            getString(R.string.lbl_no_internet_connection_english)
                        )
                    }
                }
            }
        }

        btnNoCancelDialog.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Passes the number to forgotPassword as a named argument. On resCode 0 it opens
     * ChangePasswordActivity but does not finish this screen, so going back from there returns to
     * the login screen.
     */
    private fun forgotPasswordAPICall(mobileNo: String) {
        val customLoaderDialog = CustomLoaderDialog(mActivity)
        customLoaderDialog.show(false)
        val call = RetrofitClient.getApiEndPoint()!!.forgotPassword(mobileNo = mobileNo)
        call.enqueue(object : Callback<CommonResponsePojo> {
            override fun onResponse(
                call: Call<CommonResponsePojo>,
                response: Response<CommonResponsePojo>
            ) {
                if (customLoaderDialog.isShowing) {
                    customLoaderDialog.hide()
                }
                val responsePojo: CommonResponsePojo? = response.body()
                if (responsePojo != null) {
                    if (responsePojo.resCode != null) {
                        if (responsePojo.resCode == 0) {
                            //alert
                            responsePojo.message?.let { Toast.showLongToast(this@LoginActivity, it) }
                            val intent = Intent(this@LoginActivity, ChangePasswordActivity::class.java)
                            // The module extra always uses the default-language forgot-password
                            // label, whatever language is selected, so the receiving screen gets
                            // the same value in both languages.
                            intent.putExtra("module", GramHaatApplication.resource.getString(
                                R.string.lbl_forgot_password))
                            intent.putExtra("mobileNo", mobileNo)
                            this@LoginActivity.startActivity(intent)
                        } else {
                            //alert
                            if (!responsePojo.alerts.isNullOrEmpty()) {
                                utils.handleErrorResponse(
                                    this@LoginActivity,
                                    responsePojo.alerts!!
                                )
                            } else {
                                responsePojo.message?.let { Toast.showLongToast(this@LoginActivity, it) }
                            }
                        }
                    } else {
                        //alert
                        responsePojo.message?.let { Toast.showLongToast(this@LoginActivity, it) }
                    }
                } else {
                    // As in the login call, a null body falls back to the HTTP reason phrase, and
                    // then to a localised no-response message if that phrase is blank.
                    val mes: String = response.message()
                    if (!mes.isNullOrBlank()) {
                        //alert
                        Toast.showShortToast(this@LoginActivity, mes)
                    } else {
                        //alert
                        if (SessionManager.getSelectedLanguage() == getString(R.string.lbl_hi)) {
                            Toast.showShortToast(
                                this@LoginActivity,
                                getString(R.string.lbl_no_response_from_server_hindi)
                            )
                        } else {
                            Toast.showShortToast(
                                this@LoginActivity,
                                getString(R.string.lbl_no_response_from_server_english)
                            )
                        }
                    }
                }
            }

            // The loader is hidden first, so a failed request never leaves it on screen; the
            // throwable's message is then shown as a short toast.
            override fun onFailure(call: Call<CommonResponsePojo>, t: Throwable) {
                if (customLoaderDialog.isShowing) {
                    customLoaderDialog.hide()
                }
                //alert
                Toast.showShortToast(this@LoginActivity, t.message.toString())
            }
        })
    }
}
