/*
 * Holds one inquiry as Gson maps it from JSON, with its ids, names, dates, status and the product
 * lines under inquiryProducts. Because it implements Serializable, a whole instance can be written
 * with Java serialization, for example into an Android Bundle. That also writes inquiryProducts,
 * so those elements must be serializable too, or writing fails with NotSerializableException. No
 * serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing a field makes previously written copies unreadable. Every field is nullable, and all
 * but isNewImageUpload start as null.
 */
package com.quadaro.gramhaat.pojo.inquiry

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InquiryData : Serializable {
    @SerializedName("address")
    @Expose
    var address: String? = null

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

    @SerializedName("createdByCustomerId")
    @Expose
    var createdByCustomerId: Int? = null

    @SerializedName("createdByCustomerName")
    @Expose
    var createdByCustomerName: String? = null

    @SerializedName("createdByCustomerNameHi")
    @Expose
    var createdByCustomerNameHi: String? = null

    @SerializedName("createdByName")
    @Expose
    var createdByName: String? = null

    @SerializedName("createdByNameHi")
    @Expose
    var createdByNameHi: String? = null

    /**
     * This value, inqDate and lastUpdatedDate are kept as the raw JSON strings, and nothing in
     * this class parses them.
     */
    @SerializedName("createdDate")
    @Expose
    var createdDate: String? = null

    @SerializedName("customerId")
    @Expose
    var customerId: Int? = null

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

    @SerializedName("inqDate")
    @Expose
    var inqDate: String? = null

    @SerializedName("inqNo")
    @Expose
    var inqNo: String? = null

    @SerializedName("inqType")
    @Expose
    var inqType: String? = null

    @SerializedName("inqTypeName")
    @Expose
    var inqTypeName: String? = null

    /**
     * Null when the key is absent, which is not the same as an empty list, so callers must handle
     * both cases.
     */
    @SerializedName("inquiryProducts")
    @Expose
    var inquiryProducts: ArrayList<InquiryProduct>? = null

    @SerializedName("lastUpdatedDate")
    @Expose
    var lastUpdatedDate: String? = null

    @SerializedName("mobileNo")
    @Expose
    var mobileNo: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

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
     * Unlike the other ids, this one is a String. Gson stores the text of a JSON number here, so
     * comparing it with an Int id needs a conversion.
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
     * Stored as a Double, so adding amounts can carry binary rounding error. For example, 0.1 +
     * 0.2 gives 0.30000000000000004.
     */
    @SerializedName("totalAmount")
    @Expose
    var totalAmount: Double? = null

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
     * This is the only field that starts non-null. If the key is absent, Gson keeps the false set
     * by the no-argument constructor, but an explicit JSON null still overwrites it with null.
     */
    @SerializedName("isNewImageUpload")
    @Expose
    var isNewImageUpload: Boolean? = false
}
