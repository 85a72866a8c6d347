/*
 * Declares the HTTP contract that Retrofit turns into a client at runtime. Each method maps one
 * endpoint to a Call, and nothing is sent until the caller executes or enqueues it. Callers build
 * request bodies as untyped Gson JsonObjects. The Retrofit instance's converter parses responses
 * into the typed pojo classes, except for the ResponseBody methods, which hand back raw bytes. No
 * session state is kept here: most calls take their token as an Authorization argument on every
 * request, login, logout and the two password-reset calls send no credential, and the /v2 and /v3
 * verification calls send an x-karza-key header instead.
 */
package com.quadaro.gramhaat.rest

import com.google.gson.JsonObject
import com.quadaro.gramhaat.pojo.CommonResponsePojo
import com.quadaro.gramhaat.pojo.cash_sales.CashSalesDetailPojo
import com.quadaro.gramhaat.pojo.cash_sales.CashSalesListPojo
import com.quadaro.gramhaat.pojo.city.CityListPojo
import com.quadaro.gramhaat.pojo.collection.CollectionCustomerListPojo
import com.quadaro.gramhaat.pojo.collection.CollectionDetailPojo
import com.quadaro.gramhaat.pojo.collection.CollectionListPojo
import com.quadaro.gramhaat.pojo.collection.PaymentModeListPojo
import com.quadaro.gramhaat.pojo.collection.PendingCollectionListPojo
import com.quadaro.gramhaat.pojo.customer.CustomerDetailPojo
import com.quadaro.gramhaat.pojo.customer.CustomerListPojo
import com.quadaro.gramhaat.pojo.customer_history.CustomerHistoryDetailPojo
import com.quadaro.gramhaat.pojo.customer_history.CustomerHistoryListPojo
import com.quadaro.gramhaat.pojo.dashboard.DashboardDetailPojo
import com.quadaro.gramhaat.pojo.dashboard.UserAttendancePojo
import com.quadaro.gramhaat.pojo.deposit.CashCollectionListPojo
import com.quadaro.gramhaat.pojo.deposit.DepositDetailPojo
import com.quadaro.gramhaat.pojo.deposit.DepositDocumentTypePojo
import com.quadaro.gramhaat.pojo.deposit.DepositListPojo
import com.quadaro.gramhaat.pojo.district.DistrictListPojo
import com.quadaro.gramhaat.pojo.document_upload.DocumentUploadPojo
import com.quadaro.gramhaat.pojo.inquiry.InquiryDetailPojo
import com.quadaro.gramhaat.pojo.inquiry.InquiryListPojo
import com.quadaro.gramhaat.pojo.karza.PanVerificationPojo
import com.quadaro.gramhaat.pojo.karza.aadhaar.AadhaarNumberVerificationPojo
import com.quadaro.gramhaat.pojo.karza.aadhaar.AadhaarShareConsentPojo
import com.quadaro.gramhaat.pojo.karza.driving_license.DrivingLicenseVerificationPojo
import com.quadaro.gramhaat.pojo.karza.ocrplus.V3OCRPlusKycPojo
import com.quadaro.gramhaat.pojo.karza.voterId.VoterIdEPICVerificationPojo
import com.quadaro.gramhaat.pojo.login.output.LoginPojo
import com.quadaro.gramhaat.pojo.notification.NotificationListPojo
import com.quadaro.gramhaat.pojo.pincode.PinCodeListPojo
import com.quadaro.gramhaat.pojo.product.ProductDetailPojo
import com.quadaro.gramhaat.pojo.product.ProductListPojo
import com.quadaro.gramhaat.pojo.profile.RolePermissionPojo
import com.quadaro.gramhaat.pojo.report.CashSalesCountListPojo
import com.quadaro.gramhaat.pojo.report.CollectionCountPojo
import com.quadaro.gramhaat.pojo.report.CollectionIncentiveCountListPojo
import com.quadaro.gramhaat.pojo.report.CompanyListPojo
import com.quadaro.gramhaat.pojo.report.CustomerInquiryCountPojo
import com.quadaro.gramhaat.pojo.report.DepositCountPojo
import com.quadaro.gramhaat.pojo.report.ProductIncentiveCountListPojo
import com.quadaro.gramhaat.pojo.report.TargetAchievementCountListPojo
import com.quadaro.gramhaat.pojo.report.TolaCountPojo
import com.quadaro.gramhaat.pojo.state.StateListPojo
import com.quadaro.gramhaat.pojo.store.StoreListPojo
import com.quadaro.gramhaat.pojo.tola.KYCDocumentTypePojo
import com.quadaro.gramhaat.pojo.tola.LoanTypeListPojo
import com.quadaro.gramhaat.pojo.tola.ProcessingFeesConfigurationPojo
import com.quadaro.gramhaat.pojo.tola.TolaDetailPojo
import com.quadaro.gramhaat.pojo.tola.TolaListPojo
import com.quadaro.gramhaat.pojo.user.RoleListPojo
import com.quadaro.gramhaat.pojo.user.UserDetailPojo
import com.quadaro.gramhaat.pojo.user.UserListPojo

import java.util.ArrayList

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every path starts with a slash, so Retrofit resolves it from the root of the base URL's host and
 * drops any path segment the base URL carries. A returned Call can be executed or enqueued only
 * once; use clone() to send the same request again.
 */
interface ApiInterface {

    /**
     * Sends no Authorization header, so this call can run before the caller holds any token; the
     * credentials travel only in the caller-built JSON body.
     */
    @POST("/api/Auth/login")
    fun login(
        @Body body: JsonObject
    ): Call<LoginPojo>

    /**
     * Like login, this sends no Authorization header, so whatever identifies the session must be
     * inside the JSON body; the reply is parsed into LoginPojo as well.
     */
    @POST("/api/Auth/logout")
    fun logout(
        @Body body: JsonObject
    ): Call<LoginPojo>

    @POST("/api/User/forgotPassword/{mobileNo}")
    fun forgotPassword(
        @Path("mobileNo") mobileNo: String
    ): Call<CommonResponsePojo>

    /**
     * Carries no Authorization header; any proof that the reset was requested has to be in the
     * JSON body.
     */
    @POST("/api/User/forgotPasswordChange")
    fun forgotPasswordChange(
        @Body body: JsonObject
    ): Call<CommonResponsePojo>

    /**
     * The auth string is sent exactly as given, so any scheme prefix the server expects must
     * already be part of it.
     */
    @POST("/api/User/changePassword")
    fun changePassword(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    /**
     * Shares its path with postAttendance; only the HTTP method tells reading attendance apart
     * from recording it.
     */
    @GET("/api/UserAttendance")
    fun attendanceDetail(
        @Header("Authorization") auth: String
    ): Call<UserAttendancePojo>

    @POST("/api/UserAttendance")
    fun postAttendance(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    /**
     * Reads the caller's profile endpoint but parses the reply as RolePermissionPojo, so only the
     * fields that type declares survive conversion.
     */
    @GET("/api/Auth/profile")
    fun rolePermissionDetail(
        @Header("Authorization") auth: String
    ): Call<RolePermissionPojo>

    /**
     * Takes no path or query values; the JSON body is the only channel for list criteria, which is
     * why a read uses POST.
     */
    @POST("/api/Notification/list")
    fun notificationList(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<NotificationListPojo>

    /**
     * A nullable Int is accepted here, but Retrofit rejects a null path value with
     * IllegalArgumentException when the request is built, which is thrown from execute or passed
     * to onFailure. A value of 42 yields PUT /api/Notification/42.
     */
    @PUT("/api/Notification/{id}")
    fun markNotificationAsRead(
        @Path("id") id: Int?,
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    @POST("/api/Customer/list")
    fun customerList(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CustomerListPojo>

    /**
     * The argument binds to {id} through the annotation, not its parameter name:
     * customerDetail(17, auth) issues GET /api/Customer/17.
     */
    @GET("/api/Customer/{id}")
    fun customerDetail(
        @Path("id") pinCode: Int?,
        @Header("Authorization") auth: String
    ): Call<CustomerDetailPojo>

    @POST("/api/Customer")
    fun createCustomer(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    /**
     * A Boolean path value is written with toString, so tolaList(true, body, auth) posts to
     * /api/Tola/list/true; a null fails the call as for other path values.
     */
    @POST("/api/Tola/list/{isWorkFlowWise}")
    fun tolaList(
        @Path("isWorkFlowWise") isWorkFlowWise: Boolean?,
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<TolaListPojo>

    /**
     * The argument fills {id} whatever it is called, so tolaDetail(9, auth) requests GET
     * /api/Tola/9.
     */
    @GET("/api/Tola/{id}")
    fun tolaDetail(
        @Path("id") pinCode: Int?,
        @Header("Authorization") auth: String
    ): Call<TolaDetailPojo>

    /**
     * createTola and updateTola share this path template and differ only by POST versus PUT. The
     * submitted flag becomes "true" or "false" in the path, and no record id appears there, so an
     * update must identify its record inside the body.
     */
    @POST("/api/Tola/{submitted}")
    fun createTola(
        @Path("submitted") isSubmit: Boolean?,
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    @PUT("/api/Tola/{submitted}")
    fun updateTola(
        @Path("submitted") isSubmit: Boolean?,
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    /**
     * Uses the same /api/Tola/{id} template as tolaDetail; the DELETE method is what makes it a
     * removal.
     */
    @DELETE("/api/Tola/{id}")
    fun deleteTola(
        @Path("id") pinCode: Int?,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    /**
     * Targets a single TolaDetail row by its own id, separate from deleting the whole record
     * through deleteTola.
     */
    @DELETE("/api/TolaDetail/{tolaDetailId}")
    fun deleteTolaCustomer(
        @Path("tolaDetailId") tolaDetailId: Int?,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    @POST("/api/Tola/TolaSendBack")
    fun sentBackTola(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    @GET("/api/Tola/TolaSummaryDetailPrint/{tolaId}")
    fun downloadTolaSummary(
        @Path("tolaId") tolaId: Int?,
        @Header("Authorization") auth: String
    ): Call<ResponseBody>

    @POST("/api/TolaDetail/TolaDetailDelivery")
    fun deliverTola(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    /**
     * Takes a JSON body, not multipart parts, so this call carries no file bytes itself, unlike
     * uploadDocument.
     */
    @POST("/api/Tola/TolaAgreementUpload/{tolaId}")
    fun uploadTolaAgreement(
        @Path("tolaId") id: Int?,
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    /**
     * Raw ResponseBody like downloadTolaSummary: it is buffered fully in memory and must be closed
     * by the reader.
     */
    @GET("/api/Tola/TolaAgreementPrint/{tolaId}")
    fun printTolaAgreement(
        @Path("tolaId") id: Int?,
        @Header("Authorization") auth: String
    ): Call<ResponseBody>

    /**
     * Same raw-bytes handling as the other print endpoints; the id fills {id} under the TolaDetail
     * path.
     */
    @GET("/api/TolaDetail/TolaDetailEMICardPrint/{id}")
    fun downloadEMICard(
        @Path("id") id: Int?,
        @Header("Authorization") auth: String
    ): Call<ResponseBody>

    @POST("/api/ERPMaster/AdvancePaymentPost/{tolaDetailId}")
    fun advancePaymentPostReceipt(
        @Path("tolaDetailId") tolaDetailId: Int?,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    @POST("/api/ERPMaster/SalesOrderPost/{tolaDetailId}")
    fun postSalesOrder(
        @Path("tolaDetailId") tolaDetailId: Int?,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    @POST("/api/ERPMaster/CashSalesOrderPost/{cashSalesId}")
    fun postSalesOrderCashSales(
        @Path("cashSalesId") cashSalesId: Int?,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    @POST("/api/ERPMaster/PaymentPost/{collectionId}")
    fun postPaymentReceipt(
        @Path("collectionId") collectionId: Int?,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    /**
     * This path starts at /v2, not /api, and resolves against whatever base URL the Retrofit
     * instance was built with; the key goes in x-karza-key instead of Authorization.
     */
    @POST("/v2/pan")
    fun panVerification(
        @Body body: JsonObject,
        @Header("x-karza-key") auth: String
    ): Call<PanVerificationPojo>

    /**
     * Same header and resolution rules as panVerification; the reply is parsed into
     * AadhaarNumberVerificationPojo.
     */
    @POST("/v2/aadhaar-verification")
    fun aadhaarVerification(
        @Body body: JsonObject,
        @Header("x-karza-key") auth: String
    ): Call<AadhaarNumberVerificationPojo>

    /**
     * The /v3 calls here and below follow the same x-karza-key header and base-URL resolution as
     * the /v2 ones above.
     */
    @POST("/v3/dl")
    fun drivingLicenseVerification(
        @Body body: JsonObject,
        @Header("x-karza-key") auth: String
    ): Call<DrivingLicenseVerificationPojo>

    @POST("/v3/voter")
    fun voterIdVerification(
        @Body body: JsonObject,
        @Header("x-karza-key") auth: String
    ): Call<VoterIdEPICVerificationPojo>

    /**
     * Like the other verification calls, this takes a JSON body, so any document content it needs
     * must already be encoded inside that JSON.
     */
    @POST("/v3/ocr-plus/kyc")
    fun v3OCRPlusKYC(
        @Body body: JsonObject,
        @Header("x-karza-key") auth: String
    ): Call<V3OCRPlusKycPojo>

    @POST("/v3/aadhaar-consent")
    fun aadhaarShareConsent(
        @Body body: JsonObject,
        @Header("x-karza-key") auth: String
    ): Call<AadhaarShareConsentPojo>

    @Multipart
    @POST("/api/Document/Upload")
    fun uploadDocument(
        @Part file: ArrayList<MultipartBody.Part>,
        @Header("Authorization") auth: String
    ): Call<DocumentUploadPojo>

    /**
     * Reads one collection by id, parsed into the same CollectionDetailPojo type that
     * collectionCustomerDetail uses.
     */
    @GET("/api/Collection/{id}")
    fun collectionDetail(
        @Path("id") pinCode: Int?,
        @Header("Authorization") auth: String
    ): Call<CollectionDetailPojo>

    /**
     * The isWorkFlowWise flag is written into the path as "true" or "false", so the two modes
     * reach different URLs under the same template.
     */
    @POST("/api/Collection/list/{isWorkFlowWise}")
    fun collectionList(
        @Path("isWorkFlowWise") isWorkFlowWise: Boolean?,
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CollectionListPojo>

    @POST("/api/Collection/PendingCollectionList/{isWorkFlowWise}")
    fun pendingCollectionList(
        @Path("isWorkFlowWise") isWorkFlowWise: Boolean?,
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<PendingCollectionListPojo>

    /**
     * Keyed by an EMI row id rather than a collection id, yet parsed into CollectionDetailPojo
     * like collectionDetail, so both replies must fit one shape.
     */
    @GET("/api/Collection/PendingCollectionDetailGet/{toladetailEMIId}")
    fun collectionCustomerDetail(
        @Path("toladetailEMIId") toladetailEMIId: Int?,
        @Header("Authorization") auth: String
    ): Call<CollectionDetailPojo>

    @POST("/api/Collection/CollectionCustomerList/{isWorkFlowWise}")
    fun collectionCustomerList(
        @Path("isWorkFlowWise") isWorkFlowWise: Boolean?,
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CollectionCustomerListPojo>

    /**
     * createCollection and updateCollection share this template, split only by POST versus PUT;
     * with no id in the path, the record identity for an update must be in the body.
     */
    @POST("/api/Collection/{submitted}")
    fun createCollection(
        @Path("submitted") isSubmit: Boolean?,
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    @PUT("/api/Collection/{submitted}")
    fun updateCollection(
        @Path("submitted") isSubmit: Boolean?,
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    @DELETE("/api/Collection/{id}")
    fun deleteCollection(
        @Path("id") id: Int?,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    /**
     * Raw ResponseBody, buffered whole and left for the caller to close.
     */
    @GET("/api/Collection/CollectionPrint/{collectionId}")
    fun printCollection(
        @Path("collectionId") collectionId: Int?,
        @Header("Authorization") auth: String
    ): Call<ResponseBody>

    @POST("/api/CashSales/list/{isWorkFlowWise}")
    fun cashSalesList(
        @Path("isWorkFlowWise") isWorkFlowWise: Boolean?,
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CashSalesListPojo>

    /**
     * One endpoint serves both outcomes: approveRejectCashSales(5, false, auth) posts an empty
     * body to /api/CashSales/CashSalesApprovalReject/5/false.
     */
    @POST("/api/CashSales/CashSalesApprovalReject/{id}/{Approval}")
    fun approveRejectCashSales(
        @Path("id") id: Int?,
        @Path("Approval") Approval: Boolean?,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    @GET("/api/CashSales/{id}")
    fun cashSalesDetail(
        @Path("id") id: Int?,
        @Header("Authorization") auth: String
    ): Call<CashSalesDetailPojo>

    /**
     * createCashSales and updateCashSales follow the same pattern as Tola and Collection: shared
     * path, POST versus PUT, and the submitted flag in the path.
     */
    @POST("/api/CashSales/{submitted}")
    fun createCashSales(
        @Path("submitted") isSubmit: Boolean?,
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    @PUT("/api/CashSales/{submitted}")
    fun updateCashSales(
        @Path("submitted") isSubmit: Boolean?,
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    @DELETE("/api/CashSales/{id}")
    fun deleteCashSales(
        @Path("id") id: Int?,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    /**
     * Delivery takes only the JSON body and no path id, so the body must name the cash sale being
     * delivered.
     */
    @POST("/api/CashSales/CashSalesDelivery")
    fun deliverCashSales(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    @GET("/api/Inquiry/{id}")
    fun inquiryDetail(
        @Path("id") pinCode: Int?,
        @Header("Authorization") auth: String
    ): Call<InquiryDetailPojo>

    @POST("/api/Inquiry/list/{isWorkFlowWise}")
    fun inquiryList(
        @Path("isWorkFlowWise") isWorkFlowWise: Boolean?,
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<InquiryListPojo>

    /**
     * createInquiry and updateInquiry share /api/Inquiry with no flag or id in the path, so the
     * body alone must distinguish the record for an update.
     */
    @POST("/api/Inquiry")
    fun createInquiry(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    @PUT("/api/Inquiry")
    fun updateInquiry(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    /**
     * Posts with an empty body to the Reject path and carries no approval flag, unlike
     * approveRejectTola, which takes the outcome in its path.
     */
    @POST("/api/Inquiry/Reject/{id}")
    fun inquiryApproval(
        @Path("id") id: Int?,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    /**
     * The two Int ids sit in a fixed order: inquiryAddToTola(3, 8, auth) posts to
     * /api/Inquiry/InquiryToTola/3/8, so swapped arguments still compile but address different
     * records.
     */
    @POST("/api/Inquiry/InquiryToTola/{inquiryId}/{tolaId}")
    fun inquiryAddToTola(
        @Path("inquiryId") inquiryId: Int?,
        @Path("tolaId") tolaId: Int?,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    /**
     * The same two-segment approval pattern as cash sales, applied to a whole Tola;
     * approveRejectTolaCustomer below applies it to one detail row.
     */
    @POST("/api/Tola/TolaApprovalReject/{id}/{Approval}")
    fun approveRejectTola(
        @Path("id") id: Int?,
        @Path("Approval") Approval: Boolean?,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    @POST("/api/Tola/TolaDetailApprovalReject/{id}/{Approval}")
    fun approveRejectTolaCustomer(
        @Path("id") id: Int?,
        @Path("Approval") Approval: Boolean?,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    /**
     * The value bound to {tolaId} is placed under the TolaDetail path, and the changed fields
     * travel in the JSON body.
     */
    @PUT("/api/TolaDetail/{tolaId}")
    fun updateTolaCustomer(
        @Path("tolaId") tolaId: Int?,
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    /**
     * Both this call and customerHistoryDetail parse into CustomerHistoryDetailPojo, but they hit
     * different controllers with the id in different path positions.
     */
    @GET("/api/TolaDetail/CustomerHistoryDetail/{tolaDetailId}")
    fun tolaCustomerHistoryDetail(
        @Path("tolaDetailId") tolaDetailId: Int?,
        @Header("Authorization") auth: String
    ): Call<CustomerHistoryDetailPojo>

    @GET("/api/CustomerHistory/{tolaDetailId}")
    fun customerHistoryDetail(
        @Path("tolaDetailId") id: Int?,
        @Header("Authorization") auth: String
    ): Call<CustomerHistoryDetailPojo>

    @POST("/api/CustomerHistory/list/{isWorkFlowWise}")
    fun customerHistoryList(
        @Path("isWorkFlowWise") isWorkFlowWise: Boolean?,
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CustomerHistoryListPojo>

    /**
     * Takes only the token; whatever the dashboard shows is chosen by the server from that
     * credential.
     */
    @GET("/api/Dashboard/Details")
    fun dashboardDetail(
        @Header("Authorization") auth: String
    ): Call<DashboardDetailPojo>

    /**
     * approveRejectDeposit(12, true, auth) posts an empty body to
     * /api/Deposit/DepositApprovalReject/12/true.
     */
    @POST("/api/Deposit/DepositApprovalReject/{DepositId}/{Approval}")
    fun approveRejectDeposit(
        @Path("DepositId") DepositId: Int?,
        @Path("Approval") Approval: Boolean?,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    @GET("/api/Deposit/{id}")
    fun depositDetail(
        @Path("id") DepositId: Int?,
        @Header("Authorization") auth: String
    ): Call<DepositDetailPojo>

    @POST("/api/Deposit/list/{isWorkFlowWise}")
    fun depositList(
        @Path("isWorkFlowWise") isWorkFlowWise: Boolean?,
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<DepositListPojo>

    /**
     * Deposit create and update repeat the shared-path, POST-versus-PUT, submitted-flag scheme
     * used for Tola, Collection and CashSales.
     */
    @POST("/api/Deposit/{submitted}")
    fun createDeposit(
        @Path("submitted") isSubmit: Boolean?,
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    @PUT("/api/Deposit/{submitted}")
    fun updateDeposit(
        @Path("submitted") isSubmit: Boolean?,
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    @DELETE("/api/Deposit/{id}")
    fun deleteDeposit(
        @Path("id") id: Int?,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    /**
     * Send-back takes only a JSON body, so the deposit being returned must be identified there, as
     * with sentBackTola.
     */
    @POST("/api/Deposit/DepositSendBack")
    fun sentBackDeposit(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CommonResponsePojo>

    /**
     * Lives under the Collection path but parses into CashCollectionListPojo from the deposit
     * package; the isWorkFlowWise flag goes in the path as "true" or "false".
     */
    @POST("/api/Collection/CashCollectionList/{isWorkFlowWise}")
    fun cashCollectionList(
        @Path("isWorkFlowWise") isWorkFlowWise: Boolean?,
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CashCollectionListPojo>

    /**
     * The isReportingWise flag is written into the path as "true" or "false"; roleList uses the
     * same flag in its own path.
     */
    @POST("/api/User/list/{isReportingWise}")
    fun userList(
        @Path("isReportingWise") isReportingWise: Boolean?,
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<UserListPojo>

    @GET("/api/User/{id}")
    fun userDetail(
        @Path("id") userId: Int?,
        @Header("Authorization") auth: String
    ): Call<UserDetailPojo>

    /**
     * The master-data lists from here to pinCodeList take only a JSON body and the token, so any
     * parent filter must be sent in the body.
     */
    @POST("/api/State/list")
    fun stateList(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<StateListPojo>

    @POST("/api/District/list")
    fun districtList(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<DistrictListPojo>

    @POST("/api/City/list")
    fun cityList(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CityListPojo>

    @POST("/api/Store/list")
    fun storeList(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<StoreListPojo>

    @POST("/api/PinCode/list")
    fun pinCodeList(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<PinCodeListPojo>

    @POST("/api/Role/list/{isReportingWise}")
    fun roleList(
        @Path("isReportingWise") isReportingWise: Boolean?,
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<RoleListPojo>

    @POST("/api/LoanType/list")
    fun loanTypeList(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<LoanTypeListPojo>

    @POST("/api/KYCDocumentType/list")
    fun kycDocumentTypeList(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<KYCDocumentTypePojo>

    @POST("/api/ProcessingFeesConfiguration/list")
    fun processingFeesConfiguration(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<ProcessingFeesConfigurationPojo>

    /**
     * PaymentMode parses into its own type, while the next three calls all reuse
     * DepositDocumentTypePojo, so each of those replies must fit that one shape.
     */
    @POST("/api/PaymentMode/list")
    fun paymentModeList(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<PaymentModeListPojo>

    @POST("/api/PaymentReceiptType/list")
    fun paymentReceiptTypeList(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<DepositDocumentTypePojo>

    @POST("/api/DepositDocumentType/list")
    fun depositDocumentTypeList(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<DepositDocumentTypePojo>

    @POST("/api/Relation/list")
    fun relationList(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<DepositDocumentTypePojo>

    /**
     * Returns CompanyListPojo from the ERPMaster controller; filtering, if any, rides in the JSON
     * body.
     */
    @POST("/api/ERPMaster/companyList")
    fun companyList(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CompanyListPojo>

    /**
     * StoreId is appended as a query parameter: productList("12", body, auth) posts to
     * /api/ERPMaster/productList?StoreId=12.
     */
    @POST("/api/ERPMaster/productList")
    fun productList(
        @Query("StoreId") StoreId: String,
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<ProductListPojo>

    @POST("/api/ERPMaster/ProductGet")
    fun productDetail(
        @Query("ProductId") ProductId: String,
        @Query("StoreId") StoreId: String,
        @Header("Authorization") auth: String
    ): Call<ProductDetailPojo>

    /**
     * The report calls from here to the end all POST a JSON body to /api/Report/…/list and parse
     * into count pojos.
     */
    @POST("/api/Report/collectionCount/list")
    fun collectionCountList(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CollectionCountPojo>

    @POST("/api/Report/depositCount/list")
    fun depositCountList(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<DepositCountPojo>

    @POST("/api/Report/CollectionIncentiveCount/list")
    fun collectionIncentiveCountList(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CollectionIncentiveCountListPojo>

    @POST("/api/Report/ProductIncentiveCount/list")
    fun productIncentiveCountList(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<ProductIncentiveCountListPojo>

    /**
     * The disbursement report parses into CashSalesCountListPojo, the same type cashSalesCountList
     * uses, so both replies must fit that shape.
     */
    @POST("/api/Report/disbursementCount/list")
    fun disbursementCountList(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CashSalesCountListPojo>

    @POST("/api/Report/cashSalesCount/list")
    fun cashSalesCountList(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CashSalesCountListPojo>

    @POST("/api/Report/targetAchievementCount/list")
    fun targetAchievementCountList(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<TargetAchievementCountListPojo>

    /**
     * Reuses ProductIncentiveCountListPojo from productIncentiveCountList, so both replies must
     * fit that one shape.
     */
    @POST("/api/Report/ProductTargetIncentiveCount/list")
    fun productTargetIncentiveCountList(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<ProductIncentiveCountListPojo>

    @POST("/api/Report/customerInquiryCount/list")
    fun customerInquiryCountList(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<CustomerInquiryCountPojo>

    /**
     * The Tola count report parses into TolaCountPojo; its filters travel only in the JSON body,
     * like the other reports.
     */
    @POST("/api/Report/tolaCount/list")
    fun tolaCountList(
        @Body body: JsonObject,
        @Header("Authorization") auth: String
    ): Call<TolaCountPojo>

}
