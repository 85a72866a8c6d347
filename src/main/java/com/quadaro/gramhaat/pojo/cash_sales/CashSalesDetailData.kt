/*
 * Holds the full detail of one cash sale as Gson decodes it: flat customer, location, staff, store
 * and amount fields, plus a nested delivery, a product list and a workflow object. Each property
 * is nullable with a null default, so any JSON key that is missing or null leaves it null, and
 * readers must handle that. Being Serializable lets the whole object graph go through Java
 * serialization, which succeeds only if the nested types are Serializable too.
 */
package com.quadaro.gramhaat.pojo.cash_sales

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CashSalesDetailData : Serializable {

    @SerializedName("address")
    @Expose
    var address: String? = null

    @SerializedName("aseUserId")
    @Expose
    var aseUserId: Int? = null

    @SerializedName("aseUserName")
    @Expose
    var aseUserName: String? = null

    @SerializedName("aseUserNameHi")
    @Expose
    var aseUserNameHi: String? = null

    @SerializedName("cashSalesDate")
    @Expose
    var cashSalesDate: String? = null

    /**
     * If this is set and CashSalesDeliveryData is not Serializable, Java serialization of this
     * class throws NotSerializableException.
     */
    @SerializedName("cashSalesDelivery")
    @Expose
    var cashSalesDelivery: CashSalesDeliveryData? = null

    @SerializedName("cashSalesNo")
    @Expose
    var cashSalesNo: String? = null

    /**
     * ArrayList itself is Serializable, but each element must be too. An absent key gives null
     * rather than an empty list, so callers should treat null as no products.
     */
    @SerializedName("cashSalesProducts")
    @Expose
    var cashSalesProducts: ArrayList<CashSalesProduct>? = null

    @SerializedName("cashSalesWorkflow")
    @Expose
    var cashSalesWorkflow: CashSalesWorkflowData? = null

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

    @SerializedName("createdByNameHi")
    @Expose
    var createdByNameHi: String? = null

    @SerializedName("customerCode")
    @Expose
    var customerCode: String? = null

    @SerializedName("customerId")
    @Expose
    var customerId: Int? = null

    /**
     * Discount and the amount fields below are Double, so sums and comparisons carry binary
     * floating-point rounding. Null means the key was absent, not zero.
     */
    @SerializedName("discount")
    @Expose
    var discount: Double? = null

    @SerializedName("discountAmount")
    @Expose
    var discountAmount: Double? = null

    @SerializedName("districtId")
    @Expose
    var districtId: Int? = null

    @SerializedName("districtName")
    @Expose
    var districtName: String? = null

    @SerializedName("districtNameHi")
    @Expose
    var districtNameHi: String? = null

    @SerializedName("emailId")
    @Expose
    var emailId: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("imageUploadName")
    @Expose
    var imageUploadName: String? = null

    @SerializedName("imageUploadPath")
    @Expose
    var imageUploadPath: String? = null

    @SerializedName("inquiryId")
    @Expose
    var inquiryId: Int? = null

    /**
     * These Boolean? flags stay null when absent. A check like isCustomerPostedInERP == true
     * treats a missing value as false, while !! would throw.
     */
    @SerializedName("isCustomerPostedInERP")
    @Expose
    var isCustomerPostedInERP: Boolean? = null

    @SerializedName("isDelivered")
    @Expose
    var isDelivered: Boolean? = null

    @SerializedName("isSOPostedInERP")
    @Expose
    var isSOPostedInERP: Boolean? = null

    @SerializedName("mobileNo")
    @Expose
    var mobileNo: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("nameHi")
    @Expose
    var nameHi: String? = null

    @SerializedName("paymentModeId")
    @Expose
    var paymentModeId: Int? = null

    @SerializedName("paymentModeName")
    @Expose
    var paymentModeName: String? = null

    @SerializedName("paymentModeNameHi")
    @Expose
    var paymentModeNameHi: String? = null

    @SerializedName("pincode")
    @Expose
    var pincode: String? = null

    @SerializedName("remark")
    @Expose
    var remark: String? = null

    @SerializedName("stateId")
    @Expose
    var stateId: Int? = null

    @SerializedName("stateName")
    @Expose
    var stateName: String? = null

    @SerializedName("stateNameHi")
    @Expose
    var stateNameHi: String? = null

    /**
     * status and statusName are separate strings kept as sent, and nothing here keeps them
     * consistent.
     */
    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("statusName")
    @Expose
    var statusName: String? = null

    @SerializedName("storeExecutiveId")
    @Expose
    var storeExecutiveId: Int? = null

    @SerializedName("storeExecutiveName")
    @Expose
    var storeExecutiveName: String? = null

    @SerializedName("storeExecutiveNameHi")
    @Expose
    var storeExecutiveNameHi: String? = null

    /**
     * storeId is a String, whereas storeManagerId, storeExecutiveId and most other id fields are
     * Int, so comparing it with an Int id needs an explicit conversion.
     */
    @SerializedName("storeId")
    @Expose
    var storeId: String? = null

    @SerializedName("storeManagerId")
    @Expose
    var storeManagerId: Int? = null

    @SerializedName("storeManagerName")
    @Expose
    var storeManagerName: String? = null

    @SerializedName("storeManagerNameHi")
    @Expose
    var storeManagerNameHi: String? = null

    @SerializedName("storeName")
    @Expose
    var storeName: String? = null

    @SerializedName("storeNameHi")
    @Expose
    var storeNameHi: String? = null

    /**
     * subTotal and totalAmount are stored as received. No code here derives one from the other or
     * from discount.
     */
    @SerializedName("subTotal")
    @Expose
    var subTotal: Double? = null

    @SerializedName("totalAmount")
    @Expose
    var totalAmount: Double? = null

    /**
     * transactionId is a String, unlike the Int ids, so it is held as text rather than as a
     * number.
     */
    @SerializedName("transactionId")
    @Expose
    var transactionId: String? = null

    @SerializedName("vleUserId")
    @Expose
    var vleUserId: Int? = null

    @SerializedName("vleUserName")
    @Expose
    var vleUserName: String? = null

    @SerializedName("vleUserNameHi")
    @Expose
    var vleUserNameHi: String? = null
}
