package com.quadaro.gramhaat.activities.tola

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.pincode.PinCodeData
import com.quadaro.gramhaat.pojo.tola.TolaDetailData
import kotlinx.coroutines.CoroutineScope

// Screen for creating a tola; fills the location inputs (state, district, city/village, pin code)
// from a looked-up pin code.
class CreateTolaActivity : AppCompatActivity(), CoroutineScope {

    companion object {
        /**
         * Held in the companion, so one list is shared by every instance and outlives any single
         * activity.
         */
        var tolaTransList: ArrayList<TolaDetailData> = ArrayList()
    }

    private var mActivity: CreateTolaActivity? = null

    private var edtPinCode: AppCompatAutoCompleteTextView? = null
    private var edtCityVillage: AppCompatAutoCompleteTextView? = null
    private var edtDistrict: AppCompatAutoCompleteTextView? = null
    private var edtState: AppCompatAutoCompleteTextView? = null

    /**
     * An id of 0 with an empty name means nothing is selected for that level.
     */
    private var selectedStateId: Int = 0
    private var selectedDistrictId: Int = 0
    private var selectedCityId: Int = 0
    private var selectedPinCode: String = ""

    private var selectedStateName: String = ""
    private var selectedDistrictName: String = ""
    private var selectedCityName: String = ""

    /**
     * Fills the pin code, city, district and state from one lookup. mActivity and all four fields
     * must already be set, because every access uses !! and throws if one is null.
     */
    private fun setPinCodeData(pinCode: PinCodeData) {
        if (pinCode.pincode != null && pinCode.pincode!!.isNotBlank() && !pinCode.pincode!!.trim()
                .equals("", true)
        ) {
            // Stored trimmed, so " 800001 " is kept and shown as "800001".
            selectedPinCode = pinCode.pincode!!.trim()
            edtPinCode!!.setText(selectedPinCode)

            // An id with a blank name keeps the id but clears the name. A null id resets the id to
            // 0 and blanks both the name and the field.
            pinCode.cityId?.let { cityId ->
                selectedCityId = cityId
                if (pinCode.cityName != null && pinCode.cityName!!.isNotBlank() && !pinCode.cityName!!.trim()
                        .equals("", true)
                ) {
                    selectedCityName = pinCode.cityName!!.trim()
                    edtCityVillage!!.setText(selectedCityName)
                } else {
                    selectedCityName = ""
                    edtCityVillage!!.setText(selectedCityName)
                }
                // Only the text shown changes with the language; selectedCityName stays the
                // trimmed English name. In Hindi the Hindi name is shown, falling back to the
                // English name, then to empty.
                if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                    if (pinCode.cityNameHi != null && pinCode.cityNameHi!!.isNotBlank() && !pinCode.cityNameHi!!.trim()
                            .equals("", true)
                    ) {
                        edtCityVillage!!.setText(pinCode.cityNameHi!!.trim())
                    } else if (pinCode.cityName != null && pinCode.cityName!!.isNotBlank() && !pinCode.cityName!!.trim()
                            .equals("", true)
                    ) {
                        edtCityVillage!!.setText(pinCode.cityName!!.trim())
                    } else {
                        edtCityVillage!!.setText("")
                    }
                } else {
                    if (pinCode.cityName != null && pinCode.cityName!!.isNotBlank() && !pinCode.cityName!!.trim()
                            .equals("", true)
                    ) {
                        edtCityVillage!!.setText(pinCode.cityName!!.trim())
                    } else {
                        edtCityVillage!!.setText("")
                    }
                }
            } ?: run {
                selectedCityId = 0
                selectedCityName = ""
                edtCityVillage!!.setText(selectedCityName)
            }

            pinCode.districtId?.let { districtId ->
                selectedDistrictId = districtId
                if (pinCode.districtName != null && pinCode.districtName!!.isNotBlank() && !pinCode.districtName!!.trim()
                        .equals("", true)
                ) {
                    selectedDistrictName = pinCode.districtName!!.trim()
                    edtDistrict!!.setText(selectedDistrictName)
                } else {
                    selectedDistrictName = ""
                    edtDistrict!!.setText(selectedDistrictName)
                }
                // Same language rule as for the city: selectedDistrictName stays English while the
                // field may show the Hindi name.
                if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                    if (pinCode.districtNameHi != null && pinCode.districtNameHi!!.isNotBlank() && !pinCode.districtNameHi!!.trim()
                            .equals("", true)
                    ) {
                        edtDistrict!!.setText(pinCode.districtNameHi!!.trim())
                    } else if (pinCode.districtName != null && pinCode.districtName!!.isNotBlank() && !pinCode.districtName!!.trim()
                            .equals("", true)
                    ) {
                        edtDistrict!!.setText(pinCode.districtName!!.trim())
                    } else {
                        edtDistrict!!.setText("")
                    }
                } else {
                    if (pinCode.districtName != null && pinCode.districtName!!.isNotBlank() && !pinCode.districtName!!.trim()
                            .equals("", true)
                    ) {
                        edtDistrict!!.setText(pinCode.districtName!!.trim())
                    } else {
                        edtDistrict!!.setText("")
                    }
                }
            } ?: run {
                selectedDistrictId = 0
                selectedDistrictName = ""
                edtDistrict!!.setText(selectedDistrictName)
            }

            pinCode.stateId?.let { stateId ->
                selectedStateId = stateId
                if (pinCode.stateName != null && pinCode.stateName!!.isNotBlank() && !pinCode.stateName!!.trim()
                        .equals("", true)
                ) {
                    selectedStateName = pinCode.stateName!!.trim()
                    edtState!!.setText(selectedStateName)
                } else {
                    selectedStateName = ""
                    edtState!!.setText(selectedStateName)
                }
                // Same language rule as for the city: selectedStateName stays English while the
                // field may show the Hindi name.
                if (SessionManager.getSelectedLanguage() == mActivity!!.getString(R.string.lbl_hi)) {
                    if (pinCode.stateNameHi != null && pinCode.stateNameHi!!.isNotBlank() && !pinCode.stateNameHi!!.trim()
                            .equals("", true)
                    ) {
                        edtState!!.setText(pinCode.stateNameHi!!.trim())
                    } else if (pinCode.stateName != null && pinCode.stateName!!.isNotBlank() && !pinCode.stateName!!.trim()
                            .equals("", true)
                    ) {
                        edtState!!.setText(pinCode.stateName!!.trim())
                    } else {
                        edtState!!.setText("")
                    }
                } else {
                    if (pinCode.stateName != null && pinCode.stateName!!.isNotBlank() && !pinCode.stateName!!.trim()
                            .equals("", true)
                    ) {
                        edtState!!.setText(pinCode.stateName!!.trim())
                    } else {
                        edtState!!.setText("")
                    }
                }
            } ?: run {
                selectedStateId = 0
                selectedStateName = ""
                edtState!!.setText(selectedStateName)
            }
        } else {
            // A null or blank pin code clears all four fields and resets every id to 0, so no
            // value from an earlier lookup survives.
            selectedPinCode = ""
            edtPinCode!!.setText(selectedPinCode)

            selectedCityId = 0
            selectedCityName = ""
            edtCityVillage!!.setText(selectedCityName)

            selectedDistrictId = 0
            selectedDistrictName = ""
            edtDistrict!!.setText(selectedDistrictName)

            selectedStateId = 0
            selectedStateName = ""
            edtState!!.setText(selectedStateName)
        }
        // Runs on both paths, whether the fields were filled or cleared.
        edtPinCode!!.clearFocus()
    }
}
