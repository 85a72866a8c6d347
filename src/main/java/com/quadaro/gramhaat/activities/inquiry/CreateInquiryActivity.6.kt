package com.quadaro.gramhaat.activities.inquiry

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.city.CityData
import com.quadaro.gramhaat.pojo.inquiry.InquiryProduct
import kotlinx.coroutines.CoroutineScope

class CreateInquiryActivity : AppCompatActivity(), CoroutineScope {
    private var mActivity: CreateInquiryActivity? = null

    private var edtCityVillage: AppCompatAutoCompleteTextView? = null
    private var edtDistrict: AppCompatAutoCompleteTextView? = null
    private var edtState: AppCompatAutoCompleteTextView? = null

    /**
     * Zero means no city, district or state is selected. Every reset path in setCityData writes 0
     * back.
     */
    private var selectedCityId = 0
    private var selectedDistrictId = 0
    private var selectedStateId = 0

    /**
     * These always hold the trimmed default-language names, even when the fields show Hindi text.
     * A null or blank name is stored as "".
     */
    private var selectedCityName = ""
    private var selectedStateName = ""
    private var selectedDistrictName = ""

    /**
     * This list lives in the companion object, so every instance of this activity shares it, and
     * it outlives each one.
     */
    companion object {
        var inquiryProductList: ArrayList<InquiryProduct> = ArrayList()
    }

    /**
     * Fills the city, district and state fields from the given record, showing the
     * Hindi names when Hindi is the selected language and falling back to the default names.
     */
    private fun setCityData(cityData: CityData) {

        if (cityData.id != null) {

            selectedCityId = cityData.id!!

            // A null or blank name becomes "". The name is trimmed, so " Pune " is stored as
            // "Pune".
            selectedCityName = if (cityData.name != null && cityData.name!!
                    .isNotBlank() && !cityData.name!!.trim().equals("", ignoreCase = true)
            ) cityData.name!!.trim() else ""
            // This default-language text is written first. When Hindi is selected, the branch
            // below overwrites it, but selectedCityName keeps the default name.
            edtCityVillage!!.setText(selectedCityName)

            // mActivity must be set before this runs. The session language is compared with the
            // R.string.lbl_hi resource text.
            if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
                // Fallback order is Hindi name, then default name, then "". If nameHi is blank and
                // name is " Pune ", the field shows "Pune".
                if (cityData.nameHi != null && cityData.nameHi!!.isNotBlank() && !cityData.nameHi!!.trim()
                        .equals("", ignoreCase = true)
                ) {
                    edtCityVillage!!.setText(cityData.nameHi!!.trim())
                } else if (cityData.name != null && cityData.name!!.isNotBlank() && !cityData.name!!.trim()
                        .equals("", ignoreCase = true)
                ) {
                    edtCityVillage!!.setText(cityData.name!!.trim())
                } else {
                    edtCityVillage!!.setText("")
                }
            } else {
                if (cityData.name != null && cityData.name!!.isNotBlank() && !cityData.name!!.trim()
                        .equals("", ignoreCase = true)
                ) {
                    edtCityVillage!!.setText(cityData.name!!.trim())
                } else {
                    edtCityVillage!!.setText("")
                }
            }


            // District and state are read independently of each other. A missing district does not
            // clear the state.
            if (cityData.districtId != null) {

                selectedDistrictId = cityData.districtId!!

                selectedDistrictName = if (cityData.districtName != null && cityData.districtName!!
                        .isNotBlank() && !cityData.districtName!!.trim()
                        .equals("", ignoreCase = true)
                ) cityData.districtName!!.trim() else ""
                edtDistrict!!.setText(selectedDistrictName)

                if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
                    if (cityData.districtNameHi != null && cityData.districtNameHi!!.isNotBlank() && !cityData.districtNameHi!!.trim()
                            .equals("", ignoreCase = true)
                    ) {
                        edtDistrict!!.setText(cityData.districtNameHi!!.trim())
                    } else if (cityData.districtName != null && cityData.districtName!!.isNotBlank() && !cityData.districtName!!.trim()
                            .equals("", ignoreCase = true)
                    ) {
                        edtDistrict!!.setText(cityData.districtName!!.trim())
                    } else {
                        edtDistrict!!.setText("")
                    }
                } else {
                    if (cityData.districtName != null && cityData.districtName!!.isNotBlank() && !cityData.districtName!!.trim()
                            .equals("", ignoreCase = true)
                    ) {
                        edtDistrict!!.setText(cityData.districtName!!.trim())
                    } else {
                        edtDistrict!!.setText("")
                    }
                }
            } else {

                // A null district id resets the district to 0 and "", so a district from an
                // earlier record does not linger.
                selectedDistrictId = 0

                selectedDistrictName = ""
                edtDistrict!!.setText(selectedDistrictName)
            }


            if (cityData.stateId != null) {

                selectedStateId = cityData.stateId!!

                selectedStateName = if (cityData.stateName != null && cityData.stateName!!
                        .isNotBlank() && !cityData.stateName!!.trim()
                        .equals("", ignoreCase = true)
                ) cityData.stateName!!.trim() else ""
                edtState!!.setText(selectedStateName)

                if (SessionManager.selectedLanguage == mActivity!!.getString(R.string.lbl_hi)) {
                    if (cityData.stateNameHi != null && cityData.stateNameHi!!.isNotBlank() && !cityData.stateNameHi!!.trim()
                            .equals("", ignoreCase = true)
                    ) {
                        edtState!!.setText(cityData.stateNameHi!!.trim())
                    } else if (cityData.stateName != null && cityData.stateName!!.isNotBlank() && !cityData.stateName!!.trim()
                            .equals("", ignoreCase = true)
                    ) {
                        edtState!!.setText(cityData.stateName!!.trim())
                    } else {
                        edtState!!.setText("")
                    }
                } else {
                    if (cityData.stateName != null && cityData.stateName!!.isNotBlank() && !cityData.stateName!!.trim()
                            .equals("", ignoreCase = true)
                    ) {
                        edtState!!.setText(cityData.stateName!!.trim())
                    } else {
                        edtState!!.setText("")
                    }
                }
            } else {

                selectedStateId = 0

                selectedStateName = ""
                edtState!!.setText(selectedStateName)
            }
        } else {

            // A null city id clears all three levels, even if the record carries a district or
            // state.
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
    }

}
