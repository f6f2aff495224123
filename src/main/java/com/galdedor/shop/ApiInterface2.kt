/*
 * Declares a separate Retrofit contract for a multipart deposit-slip upload: six named text parts
 * plus an image part that carries its own name, answered with an unparsed ResponseBody.
 */
package com.galdedor.shop

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ApiInterface2 {
    @Multipart
    @POST("User/UserDeposit/UploadSlip")
    fun uploadSlip(
        @Part("UserIds") userId: RequestBody,
        @Part("AcccountId") accId: RequestBody,
        @Part("TransationNo") transactionNo: RequestBody,
        @Part("Amount") amount: RequestBody,
        @Part image: MultipartBody.Part,
        @Part("Remark") remark: RequestBody,
        @Part("Date") date: RequestBody

    ): Call<ResponseBody>
}
