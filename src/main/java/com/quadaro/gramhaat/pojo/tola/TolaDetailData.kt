/*
 * Holds one tola detail record as mutable, nullable properties that Gson reads from and writes to
 * JSON, each under the key given by its @SerializedName. Nested records hang off it: guarantor,
 * delivery and workflow, plus lists of KYC, house verification, EMI, product and image entries.
 * The whole graph therefore travels as one object. It implements Serializable so it can be passed
 * around as a single value, which needs every non-null nested object to be serializable too.
 * Nothing here validates or derives values, so callers must null-check each field before use.
 */
package com.quadaro.gramhaat.pojo.tola

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * The class has a no-argument constructor, so Gson creates it through that constructor and the
 * property initializers run first. Any key missing from the JSON keeps its initial value: null for
 * most fields, and the defaults declared at the bottom for the upload and status fields.
 */
class TolaDetailData : Serializable {

    /**
     * Each payment is described by an amount, date, payment mode id, mode names and transaction
     * id. This group is for the advance amount, and a matching set for processingFees appears
     * further down, kept as flat fields rather than a nested object.
     */
    @SerializedName("advanceAmount")
    @Expose
    var advanceAmount: Double? = null
    @SerializedName("advanceAmountDate")
    @Expose
    var advanceAmountDate: String? = null
    @SerializedName("advanceAmountPaymentModeId")
    @Expose
    var advanceAmountPaymentModeId: Int? = null
    @SerializedName("advanceAmountPaymentModeName")
    @Expose
    var advanceAmountPaymentModeName: String? = null
    /**
     * Names come in pairs, a plain field and a Hi variant, and both are stored exactly as
     * received; this class never picks between them.
     */
    @SerializedName("advanceAmountPaymentModeNameHi")
    @Expose
    var advanceAmountPaymentModeNameHi: String? = null
    @SerializedName("advanceAmountTransactionId")
    @Expose
    var advanceAmountTransactionId: String? = null
    @SerializedName("age")
    @Expose
    var age: Int? = null
    @SerializedName("aseUserId")
    @Expose
    var aseUserId: Int? = null
    @SerializedName("aseUserName")
    @Expose
    var aseUserName: String? = null
    @SerializedName("aseUserNameHi")
    @Expose
    var aseUserNameHi: String? = null
    @SerializedName("cityId")
    @Expose
    var cityId: Int? = null
    @SerializedName("cityName")
    @Expose
    var cityName: String? = null
    @SerializedName("cityNameHi")
    @Expose
    var cityNameHi: String? = null
    @SerializedName("createdBy")
    @Expose
    var createdBy: Int? = null
    @SerializedName("createdByName")
    @Expose
    var createdByName: String? = null
    @SerializedName("currentAddress")
    @Expose
    var currentAddress: String? = null
    @SerializedName("customerCode")
    @Expose
    var customerCode: String? = null
    @SerializedName("customerEmailId")
    @Expose
    var customerEmailId: String? = null
    @SerializedName("customerId")
    @Expose
    var customerId: Int? = null
    @SerializedName("customerMobileNo")
    @Expose
    var customerMobileNo: String? = null
    @SerializedName("customerName")
    @Expose
    var customerName: String? = null
    @SerializedName("customerNameHi")
    @Expose
    var customerNameHi: String? = null
    @SerializedName("districtId")
    @Expose
    var districtId: Int? = null
    @SerializedName("districtName")
    @Expose
    var districtName: String? = null
    @SerializedName("districtNameHi")
    @Expose
    var districtNameHi: String? = null
    /**
     * java.util.ArrayList is Serializable, but Java serialization of a filled list also needs its
     * element type to be Serializable, otherwise it throws NotSerializableException.
     */
    @SerializedName("emiCollected")
    @Expose
    var emiCollected: ArrayList<EMICollectedData>? = null
    @SerializedName("foreCloseById")
    @Expose
    var foreCloseById: Int? = null
    @SerializedName("foreCloseByName")
    @Expose
    var foreCloseByName: String? = null
    @SerializedName("foreCloseByNameHi")
    @Expose
    var foreCloseByNameHi: String? = null
    @SerializedName("foreCloseDate")
    @Expose
    var foreCloseDate: String? = null
    @SerializedName("foreCloseDescription")
    @Expose
    var foreCloseDescription: String? = null
    @SerializedName("guarantor")
    @Expose
    var guarantor: GuarantorData? = null
    @SerializedName("houseType")
    @Expose
    var houseType: String? = null
    @SerializedName("houseVerifications")
    @Expose
    var houseVerifications: ArrayList<HouseVerificationData>? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("inquiryId")
    @Expose
    var inquiryId: Int? = null
    @SerializedName("installmentAmount")
    @Expose
    var installmentAmount: Double? = null

    /**
     * The is-prefixed flags are Boolean?, so they hold three states: null when the key is absent,
     * true or false otherwise. Readers must decide how to treat null separately from false.
     */
    @SerializedName("isAdvancePaymentPostERP")
    @Expose
    var isAdvancePaymentPostERP: Boolean? = null
    @SerializedName("isCompleted")
    @Expose
    var isCompleted: Boolean? = null
    @SerializedName("isCustomerPostedInERP")
    @Expose
    var isCustomerPostedInERP: Boolean? = null
    @SerializedName("isDelivered")
    @Expose
    var isDelivered: Boolean? = null
    @SerializedName("isForeClose")
    @Expose
    var isForeClose: Boolean? = null
    @SerializedName("isReprocess")
    @Expose
    var isReprocess: Boolean? = null

    @SerializedName("isSOPostedInERP")
    @Expose
    var isSOPostedInERP: Boolean? = null
    @SerializedName("kyCs")
    @Expose
    var kyCs: ArrayList<KYCsData>? = null
    @SerializedName("loanAmount")
    @Expose
    var loanAmount: Double? = null
    @SerializedName("loanNo")
    @Expose
    var loanNo: String? = null
    @SerializedName("loanTypeId")
    @Expose
    var loanTypeId: Int? = null
    @SerializedName("loanTypeName")
    @Expose
    var loanTypeName: String? = null
    @SerializedName("maritalStatus")
    @Expose
    var maritalStatus: String? = null
    @SerializedName("maritalStatusName")
    @Expose
    var maritalStatusName: String? = null
    @SerializedName("monthlyFamilyIncome")
    @Expose
    var monthlyFamilyIncome: Double? = null
    @SerializedName("occupation")
    @Expose
    var occupation: String? = null
    @SerializedName("permenantAddress")
    @Expose
    var permenantAddress: String? = null
    @SerializedName("pincode")
    @Expose
    var pincode: String? = null
    @SerializedName("processingFees")
    @Expose
    var processingFees: Double? = null
    @SerializedName("processingFeesDate")
    @Expose
    var processingFeesDate: String? = null
    @SerializedName("processingFeesPaymentModeId")
    @Expose
    var processingFeesPaymentModeId: Int? = null
    @SerializedName("processingFeesPaymentModeName")
    @Expose
    var processingFeesPaymentModeName: String? = null
    @SerializedName("processingFeesPaymentModeNameHi")
    @Expose
    var processingFeesPaymentModeNameHi: String? = null
    @SerializedName("processingFeesTransactionId")
    @Expose
    var processingFeesTransactionId: String? = null
    @SerializedName("qrCodeUrl")
    @Expose
    var qrCodeUrl: String? = null
    @SerializedName("remark")
    @Expose
    var remark: String? = null

    @SerializedName("securityChequeBankName")
    @Expose
    var securityChequeBankName: String? = null
    @SerializedName("securityChequeNumber")
    @Expose
    var securityChequeNumber: Int? = null
    @SerializedName("stateId")
    @Expose
    var stateId: Int? = null
    @SerializedName("stateName")
    @Expose
    var stateName: String? = null
    @SerializedName("stateNameHi")
    @Expose
    var stateNameHi: String? = null
    @SerializedName("tenure")
    @Expose
    var tenure: Int? = null
    /**
     * The advance amount, processing fees and security cheque image lists share
     * PaymentDocumentImage as their element type, so which property holds an entry is the only
     * thing that tells the three kinds apart.
     */
    @SerializedName("tolaDetailAdvanceAmountImages")
    @Expose
    var tolaDetailAdvanceAmountImages: ArrayList<PaymentDocumentImage>? = null
    @SerializedName("tolaDetailDelivery")
    @Expose
    var tolaDetailDelivery: TolaDetailDeliveryData? = null
    @SerializedName("tolaDetailProcessingFeesImages")
    @Expose
    var tolaDetailProcessingFeesImages: ArrayList<PaymentDocumentImage>? = null
    @SerializedName("tolaDetailSecurityChequeImages")
    @Expose
    var tolaDetailSecurityChequeImages: ArrayList<PaymentDocumentImage>? = null
    @SerializedName("tolaDetailWorkflow")
    @Expose
    var tolaDetailWorkflow: TolaWorkflowData? = null
    @SerializedName("tolaId")
    @Expose
    var tolaId: Int? = null
    @SerializedName("tolaName")
    @Expose
    var tolaName: String? = null
    @SerializedName("tolaNo")
    @Expose
    var tolaNo: String? = null
    @SerializedName("tolaProductsDetails")
    @Expose
    var tolaProductsDetails: ArrayList<TolaProductsDetail>? = null

    @SerializedName("vleUserId")
    @Expose
    var vleUserId: Int? = null
    @SerializedName("vleUserName")
    @Expose
    var vleUserName: String? = null
    @SerializedName("vleUserNameHi")
    @Expose
    var vleUserNameHi: String? = null
    /**
     * Unlike every field above, these last fields start non-null. A freshly constructed object has
     * isNewImageUpload false and an empty upload name and path, so it holds no pending image until
     * these are set.
     */
    @SerializedName("isNewImageUpload")
    @Expose
    var isNewImageUpload: Boolean?=false
    @SerializedName("imageUploadName")
    @Expose
    var imageUploadName: String?=""
    @SerializedName("imageUploadPath")
    @Expose
    var imageUploadPath: String?=""
    /**
     * status and statusName start as a matching pair, code "00" with the text beside it. This
     * class never updates one when the other changes, so both must be set together to stay
     * consistent.
     */
    @SerializedName("status")
    @Expose
    var status: String?="00"
    @SerializedName("statusName")
    @Expose
    var statusName: String?="Pending for Submission"
    /**
     * otherStatusName and its Hi variant start empty rather than null, so on a fresh object they
     * can be read without the null checks the name fields above need.
     */
    @SerializedName("otherStatusName")
    @Expose
    var otherStatusName: String?=""
    @SerializedName("otherStatusNameHi")
    @Expose
    var otherStatusNameHi: String?=""

}
