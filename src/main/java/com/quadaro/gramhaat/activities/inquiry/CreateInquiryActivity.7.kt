package com.quadaro.gramhaat.activities.inquiry

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.quadaro.gramhaat.R
import com.quadaro.gramhaat.common.SessionManager
import com.quadaro.gramhaat.pojo.district.DistrictData
import com.quadaro.gramhaat.pojo.inquiry.InquiryProduct
import com.quadaro.gramhaat.pojo.state.StateData
import com.quadaro.gramhaat.pojo.store.StoreData
import kotlinx.coroutines.CoroutineScope

class CreateInquiryActivity : AppCompatActivity(), CoroutineScope {
    var mActivity: CreateInquiryActivity? = null
    var edtStore: AppCompatAutoCompleteTextView?=null
    var edtDistrict: AppCompatAutoCompleteTextView?=null
    var edtState: AppCompatAutoCompleteTextView?=null
    /**
     * 0 means no district or state is selected. The store id uses an empty string for the same
     * purpose.
     */
    private var selectedDistrictId = 0
    private var selectedStateId = 0
    private var selectedDistrictName = ""
    private var selectedStateName = ""

    /**
     * selectedStoreName always keeps the trimmed default name, even when the field shows the Hindi
     * name. Code that reads it gets the default name, not the displayed text.
     */
    private var selectedStoreName = ""
    private var selectedStoreId = ""
    /**
     * edtStore must be set before this is called, and mActivity too when the id is present, or the
     * !! calls throw. A null id clears both the store id and the store name.
     */
    private fun setStoreData(storeData: StoreData) {

        if (storeData.id != null) {
            selectedStoreId = storeData.id!!

            // A name that is null or only whitespace counts as missing and leaves the name empty.
            if (storeData.name != null && !storeData.name.isNullOrBlank() && !storeData.name!!
                    .trim().equals("", ignoreCase = true)
            ) {
                selectedStoreName = storeData.name!!.trim()

                edtStore!!.setText(selectedStoreName)
            } else {
                selectedStoreName = ""

                edtStore!!.setText(selectedStoreName)
            }

            // Hindi users see the Hindi name, falling back to the default name
            if ((SessionManager.getSelectedLanguage() ==
                        mActivity!!.getString(R.string.lbl_hi))
            ) {
                // This overwrites the text set just above, so the field ends up showing the Hindi
                // name whenever one is present.
                if (storeData.nameHi != null && !storeData.nameHi!!.isNullOrBlank()
                    && !storeData.nameHi!!.trim().equals("", ignoreCase = true)
                ) {
                    edtStore!!.setText(storeData.nameHi!!.trim())
                } else {
                    if (storeData.name != null && !storeData.name.isNullOrBlank() && !storeData.name!!
                            .trim().equals("", ignoreCase = true)
                    ) {
                        edtStore!!.setText(storeData.name!!.trim())
                    } else {
                        edtStore!!.setText("")
                    }
                }
            } else {
                if (storeData.name != null && !storeData.name.isNullOrBlank() && !storeData.name!!
                        .trim().equals("", ignoreCase = true)
                ) {
                    edtStore!!.setText(storeData.name!!.trim())
                } else {
                    edtStore!!.setText("")
                }
            }
        } else {
            selectedStoreId = ""

            selectedStoreName = ""

            edtStore!!.setText(selectedStoreName)
        }
    }

    /**
     * A district carries its state, so picking one also sets or clears the state id, name and
     * field. A null district id resets district and state alike to 0 and empty.
     */
    private fun setDistrictData(districtData: DistrictData) {
        if (districtData.id != null) {
            selectedDistrictId = districtData.id!!

            if (districtData.name != null && !districtData.name.isNullOrBlank() && !districtData.name!!
                    .trim().equals("", ignoreCase = true)
            ) {
                selectedDistrictName = districtData.name!!.trim()

                edtDistrict!!.setText(selectedDistrictName)
            } else {
                selectedDistrictName = ""

                edtDistrict!!.setText(selectedDistrictName)
            }

            // Hindi users see the Hindi name, falling back to the default name
            if ((SessionManager.getSelectedLanguage() ==
                        mActivity!!.getString(R.string.lbl_hi))
            ) {
                if (districtData.nameHi != null && !districtData.nameHi!!.isNullOrBlank()
                    && !districtData.nameHi!!.trim().equals("", ignoreCase = true)
                ) {
                    edtDistrict!!.setText(districtData.nameHi!!.trim())
                } else {
                    if (districtData.name != null && !districtData.name.isNullOrBlank() && !districtData.name!!
                            .trim().equals("", ignoreCase = true)
                    ) {
                        edtDistrict!!.setText(districtData.name!!.trim())
                    } else {
                        edtDistrict!!.setText("")
                    }
                }
            } else {
                if (districtData.name != null && !districtData.name.isNullOrBlank() && !districtData.name!!
                        .trim().equals("", ignoreCase = true)
                ) {
                    edtDistrict!!.setText(districtData.name!!.trim())
                } else {
                    edtDistrict!!.setText("")
                }
            }


            // A district without a stateId clears any state chosen earlier rather than keeping it.
            if (districtData.stateId != null) {
                selectedStateId = districtData.stateId!!

                if (districtData.stateName != null && !districtData.stateName.isNullOrBlank() && !districtData.stateName!!
                        .trim().equals("", ignoreCase = true)
                ) {
                    selectedStateName = districtData.stateName!!.trim()

                    edtState!!.setText(selectedStateName)
                } else {
                    selectedStateName = ""

                    edtState!!.setText(selectedStateName)
                }

                // The same language rule as for the district applies: the Hindi state name comes
                // first, then the default name, then empty text.
                if ((SessionManager.getSelectedLanguage() ==
                            mActivity!!.getString(R.string.lbl_hi))
                ) {
                    if (districtData.stateNameHi != null && !districtData.stateNameHi.isNullOrBlank()
                        && !districtData.stateNameHi!!.trim().equals("", ignoreCase = true)
                    ) {
                        edtState!!.setText(districtData.stateNameHi!!.trim())
                    } else {
                        if (districtData.stateName != null && !districtData.stateName.isNullOrBlank() && !districtData.stateName!!
                                .trim().equals("", ignoreCase = true)
                        ) {
                            edtState!!.setText(districtData.stateName!!.trim())
                        } else {
                            edtState!!.setText("")
                        }
                    }
                } else {
                    if (districtData.stateName != null && !districtData.stateName.isNullOrBlank() && !districtData.stateName!!
                            .trim().equals("", ignoreCase = true)
                    ) {
                        edtState!!.setText(districtData.stateName!!.trim())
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
            selectedDistrictId = 0

            selectedDistrictName = ""

            edtDistrict!!.setText(selectedDistrictName)

            selectedStateId = 0

            selectedStateName = ""

            edtState!!.setText(selectedStateName)
        }
    }

    /**
     * Only the state is touched here. A district chosen earlier stays as it is, even if it belongs
     * to another state.
     */
    private fun setStateData(stateData: StateData) {
        if (stateData.id != null) {
            selectedStateId = stateData.id!!

            if (stateData.name != null && !stateData.name.isNullOrBlank() && !stateData.name!!
                    .trim().equals("", ignoreCase = true)
            ) {
                selectedStateName = stateData.name!!.trim()

                edtState!!.setText(selectedStateName)
            } else {
                selectedStateName = ""

                edtState!!.setText(selectedStateName)
            }

            // Hindi users see the Hindi name, falling back to the default name
            if ((SessionManager.getSelectedLanguage() ==
                        mActivity!!.getString(R.string.lbl_hi))
            ) {
                if (stateData.nameHi != null && !stateData.nameHi.isNullOrBlank()
                    && !stateData.nameHi!!.trim().equals("", ignoreCase = true)
                ) {
                    edtState!!.setText(stateData.nameHi!!.trim())
                } else {
                    if (stateData.name != null && !stateData.name.isNullOrBlank() && !stateData.name!!
                            .trim().equals("", ignoreCase = true)
                    ) {
                        edtState!!.setText(stateData.name!!.trim())
                    } else {
                        edtState!!.setText("")
                    }
                }
            } else {
                if (stateData.name != null && !stateData.name.isNullOrBlank() && !stateData.name!!
                        .trim().equals("", ignoreCase = true)
                ) {
                    edtState!!.setText(stateData.name!!.trim())
                } else {
                    edtState!!.setText("")
                }
            }
        } else {
            // A null id clears the state id and name, and empties the field.
            selectedStateId = 0

            selectedStateName = ""

            edtState!!.setText(selectedStateName)
        }
    }
    companion object {
        /**
         * Kept in the companion, so every instance of this activity shares one list, and it
         * outlives any single instance until it is replaced.
         */
        private var inquiryProductList = ArrayList<InquiryProduct>()

        fun getInquiryProductList(): ArrayList<InquiryProduct> {
            return inquiryProductList
        }

        fun setInquiryProductList(inquiryProductList: ArrayList<InquiryProduct>) {
            // Stores the caller's list itself, so later changes the caller makes to it show
            // through getInquiryProductList.
            this.inquiryProductList = inquiryProductList
        }
    }
}
