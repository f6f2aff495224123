/*
 * Declares the Retrofit contract for the shop's JSON API: each method binds one POST path,
 * relative to the base URL the Retrofit instance was built with, to a request model sent as the
 * body and a response model parsed from the reply. Calling a method sends nothing; the caller must
 * enqueue or execute the returned Call, and only once, as Bbps_form and CategorylistActivity do
 * with the object from ApiClient.getInstance(). Methods without parameters still use POST but
 * carry no body. The endpoints cover sign-up and login, mobile recharge, the product catalogue and
 * cart, wallet transfers, saved addresses, bill payment, and team and income data.
 */
package com.galdedor.shop

import com.galdedor.shop.models.AccountDeletionRequest
import com.galdedor.shop.models.AccountDeletionResponse
import com.galdedor.shop.models.AddAddressRequest
import com.galdedor.shop.models.AddAddressResponse
import com.galdedor.shop.models.AddressListResponse
import com.galdedor.shop.models.AddtocartRequest
import com.galdedor.shop.models.AddtocartResponse
import com.galdedor.shop.models.AppVersionRequest
import com.galdedor.shop.models.AppversionResponse
import com.galdedor.shop.models.BbpsCategoryResponse
import com.galdedor.shop.models.BillFetchRequest
import com.galdedor.shop.models.BillFetchResponse
import com.galdedor.shop.models.CategoryListResponse
import com.galdedor.shop.models.CircleResponse
import com.galdedor.shop.models.CountryCodeResponse
import com.galdedor.shop.models.GetcompanyaccountResponse
import com.galdedor.shop.models.LoginRequest
import com.galdedor.shop.models.LoginResponse
import com.galdedor.shop.models.MaintopurchaseRequest
import com.galdedor.shop.models.MaintoserviceRequest
import com.galdedor.shop.models.NewOperatorRequest
import com.galdedor.shop.models.NewOperatorResponse
import com.galdedor.shop.models.OperatorRequest
import com.galdedor.shop.models.OperatorRequestbbps
import com.galdedor.shop.models.OperatorResponse
import com.galdedor.shop.models.OperatorResponsebbps
import com.galdedor.shop.models.OtpRequest
import com.galdedor.shop.models.OtpResponse
import com.galdedor.shop.models.PaymentOrderRequest
import com.galdedor.shop.models.PaymentOrderResponse
import com.galdedor.shop.models.ProductDetailResponse
import com.galdedor.shop.models.ProductResponse
import com.galdedor.shop.models.ProductdetailRequest
import com.galdedor.shop.models.ProductsRequest
import com.galdedor.shop.models.RechargePlanRequest
import com.galdedor.shop.models.RechargePlanResponse
import com.galdedor.shop.models.RechargeRequest
import com.galdedor.shop.models.RechargeStatusResponse
import com.galdedor.shop.models.RechargeTypeResponse
import com.galdedor.shop.models.ReferenceNameRequest
import com.galdedor.shop.models.ReferenceNameResponse
import com.galdedor.shop.models.ServicetopurchaseRequest
import com.galdedor.shop.models.ServicetoserviceRequest
import com.galdedor.shop.models.SignupRequest
import com.galdedor.shop.models.SignupResponse
import com.galdedor.shop.models.SliderRequest
import com.galdedor.shop.models.SliderResponse
import com.galdedor.shop.models.SubcategoryListResponse
import com.galdedor.shop.models.SubcategorylistRequest
import com.galdedor.shop.models.TeamDataContainer
import com.galdedor.shop.models.TransactionResponse
import com.galdedor.shop.models.UserAllncomeRequest
import com.galdedor.shop.models.UserAllncomeResponse
import com.galdedor.shop.models.UserTeamDataResponse
import com.galdedor.shop.models.UserTeamRequest
import com.galdedor.shop.models.UsercartRequest
import com.galdedor.shop.models.UsercartResponse
import com.galdedor.shop.models.UserdashboardRequest
import com.galdedor.shop.models.UserdashboardResponse
import com.galdedor.shop.models.UsersavedaddressRequest
import com.galdedor.shop.models.UserteamlevelrecordRequest
import com.galdedor.shop.models.WalletTransactionRequest
import com.galdedor.shop.models.WalletTransactionResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiInterface {
    @POST("UserRegister")
    fun signup(
        @Body request: SignupRequest
    ): Call<SignupResponse>

    @POST("GetMobAppVersion")
    fun sendAppVersion(
        @Body request: AppVersionRequest
    ): Call<AppversionResponse>

    /**
     * UserSponserGet resolves a referral code to a sponsor: the ReferenceNameRequest body goes out
     * and a ReferenceNameResponse comes back.
     */
    @POST("UserSponserGet")
    fun checkreferalcode(
        @Body request: ReferenceNameRequest
    ): Call<ReferenceNameResponse>

   /**
    * The parameter name requestBody has no effect on the wire; only the LoginRequest type decides
    * what is serialized as the body.
    */
   @POST("UserLogin")
    fun login(
        @Body requestBody: LoginRequest
    ): Call<LoginResponse>

   @POST("RegOtp")
    fun otpcall(
        @Body request: OtpRequest
    ): Call<OtpResponse>

   /**
    * This method takes no arguments, so the POST to PaymentAccount goes out without a body, and
    * the account details arrive in GetcompanyaccountResponse.
    */
   @POST("PaymentAccount")
    fun postCompanyaccountRequest(): Call<GetcompanyaccountResponse>

    /**
     * The FundRequest path uses the PaymentOrderRequest and PaymentOrderResponse pair, so a fund
     * request is shaped like a payment order.
     */
    @POST("FundRequest")
    fun addfundstoservice(
        @Body request: PaymentOrderRequest
    ): Call<PaymentOrderResponse>

    @POST("FetchBill")
    fun fetchbbpsbill(
        @Body request: BillFetchRequest
    ): Call<BillFetchResponse>

    /**
     * Of the recharge endpoints, MobilePlans, AllOperators, AllCircles and RechargeType are
     * lookups, and only RechargeInitiate takes a RechargeRequest and answers with a status model.
     */
    @POST("MobilePlans")
    fun getrechargeplans(
        @Body requestBody: RechargePlanRequest
    ): Call<RechargePlanResponse>
    @POST("AllOperators")
    fun postnumberoperator(
        @Body requestBody: OperatorRequest
    ): Call<OperatorResponse>
    /**
     * AllCircles and RechargeType below take no body, so the caller supplies nothing to narrow
     * these lists.
     */
    @POST("AllCircles")
    fun postnumbercircle(

    ): Call<CircleResponse>

    @POST("RechargeType")
    fun postrechargetype(

    ): Call<RechargeTypeResponse>

    @POST("RechargeInitiate")
    fun rechargeinitiate(
        @Body requestBody: RechargeRequest
    ): Call<RechargeStatusResponse>

    @POST("CountryList")
    fun postCountryCodeRequest(

    ): Call<CountryCodeResponse>

    /**
     * The statement is selected only by the fields of WalletTransactionRequest.
     */
    @POST("WalletStatement")
    fun getWalletStatement(
        @Body requestBody: WalletTransactionRequest
    ): Call<WalletTransactionResponse>

/****************product activities apis****************************/

    @POST("Category")
    fun getcategorylist(

    ): Call<CategoryListResponse>

    /**
     * Sub-categories need a SubcategorylistRequest body, while the Category list above is
     * requested with no body.
     */
    @POST("SubCategory")
    fun getsubcategorylist(
        @Body requestBody: SubcategorylistRequest
    ): Call<SubcategoryListResponse>

    @POST("Products")
    fun getproducts(
        @Body requestBody: ProductsRequest
    ): Call<ProductResponse>

    @POST("ProductDetail")
    fun getproductdetail(
        @Body requestBody: ProductdetailRequest
    ): Call<ProductDetailResponse>

    /**
     * AddCart changes the cart, and GetCartItems reads it back as a UsercartResponse.
     */
    @POST("AddCart")
    fun addtocart(
        @Body requestBody: AddtocartRequest
    ): Call<AddtocartResponse>

    @POST("GetCartItems")
    fun getcartdetails(
        @Body requestBody: UsercartRequest
    ): Call<UsercartResponse>

    /**
     * Each of the four transfer calls, mainToService, serviceToService, mainToPurchase and
     * serviceToPurchase, takes its own request type, but all four parse into the same
     * TransactionResponse, so one callback type can handle any of them.
     */
    @POST("mainToService")
    fun getMainToService(@Body request: MaintoserviceRequest): Call<TransactionResponse>

    @POST("serviceToService")
    fun getServiceToService(@Body request: ServicetoserviceRequest): Call<TransactionResponse>

    @POST("mainToPurchase")
    fun getMainToPurchase(@Body request: MaintopurchaseRequest): Call<TransactionResponse>

    @POST("serviceToPurchase")
    fun getServiceToPurchase(@Body request: ServicetopurchaseRequest): Call<TransactionResponse>

    /**
     * GetAddress lists saved addresses as an AddressListResponse, and AddAddress below stores a
     * new one.
     */
    @POST("GetAddress")
    fun getuseraddress(
        @Body requestBody: UsersavedaddressRequest
    ): Call<AddressListResponse>

    @POST("AddAddress")
    fun adduseraddress(
        @Body requestBody: AddAddressRequest
    ): Call<AddAddressResponse>

    @POST("SliderImage")
    fun getsliderimage(
        @Body requestBody: SliderRequest
    ): Call<SliderResponse>

    @POST("UserDelete")
    fun deleteuser(
        @Body requestBody: AccountDeletionRequest
    ): Call<AccountDeletionResponse>

    /*********************bill payment*****************/
    @POST("BbpsList")
    fun getbbpslist(

    ): Call<BbpsCategoryResponse>

    /**
     * Bbps_form calls this with an OperatorRequestbbps built from the service name it received,
     * and reads the biller list from RecResponse.data of the reply.
     */
    @POST("GetBbpsOperator")
    fun getbbpsoperator(
        @Body request: OperatorRequestbbps
    ): Call<OperatorResponsebbps>

    /*****************user team details******************/

    @POST("TeamStatus")
    fun getteamstatus(@Body request: UserTeamRequest): Call<UserTeamDataResponse>

    /**
     * Unlike the other endpoints, this one parses its reply into TeamDataContainer rather than a
     * Response model.
     */
    @POST("TeamLevelRecord")
    fun getteamlevelrecord(@Body request: UserteamlevelrecordRequest): Call<TeamDataContainer>

    /**
     * Despite its name, this method posts to OperatorFetch, not MobilePlans, and parses the reply
     * into NewOperatorResponse.
     */
    @POST("OperatorFetch")
    fun newgetrechargeplans(
        @Body requestBody: NewOperatorRequest
    ): Call<NewOperatorResponse>

    @POST("UserIncome")
    fun getUserincome(@Body request: UserAllncomeRequest): Call<UserAllncomeResponse>

    @POST("UserDashboard")
    fun getUserData(@Body request: UserdashboardRequest): Call<UserdashboardResponse>


}
