/*
 * Declares the Retrofit calls the app makes to the retailer backend. Each method returns a Call
 * that the caller enqueues or executes, with a typed body such as CommonPost. Twenty-two calls are
 * form-encoded, so each @Field becomes one name=value pair; the two @Multipart calls send
 * RequestBody parts plus one file part instead. Parameters are almost all Strings, so the compiler
 * cannot catch two swapped values, and several methods list the same fields in different orders.
 * The screens shown here pass an empty string as key.
 */
package com.dorlezo.keygen.api;

import com.dorlezo.keygen.api.advertise.BannerPost;
import com.dorlezo.keygen.api.balance.BalancePost;
import com.dorlezo.keygen.api.customer.CustomerPost;
import com.dorlezo.keygen.api.emi.EMIPost;
import com.dorlezo.keygen.api.financerlist.FinancerPost;
import com.dorlezo.keygen.api.login.LoginPost;
import com.dorlezo.keygen.api.profile.ProfilePost;
import com.dorlezo.keygen.api.qrcode.QRCodePost;
import com.dorlezo.keygen.api.registration.RegisterPost;
import com.dorlezo.keygen.api.topup.TopUpPost;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The retailer backend. Each call posts its form fields to the path of its name.
 */
public interface PostService {

    /**
     * Sign-in with mobile, password and device ID. Unlike the later calls, it sends no account ID,
     * token or MPIN.
     */
    @FormUrlEncoded
    @POST("retailerLogin")
    Call<LoginPost> retailerLogin(@Field("key") String key, @Field("mobile") String mobile,
                                  @Field("password") String password, @Field("device_id") String device_id);

    /**
     * Sets the MPIN for the account. The reply carries only a response and a message.
     */
    @FormUrlEncoded
    @POST("setRetailerMpin")
    Call<CommonPost> setRetailerMpin(@Field("key") String key, @Field("account_id") String account_id,
                                     @Field("auth_token") String auth_token, @Field("mpin") String mpin);

    /**
     * version_code is an int and goes out as its decimal text. This call also sends the company
     * and device IDs.
     */
    @FormUrlEncoded
    @POST("getRetailerAccountBalance")
    Call<BalancePost> getRetailerAccountBalance(@Field("key") String key, @Field("account_id") String account_id,
                                                @Field("auth_token") String auth_token, @Field("mpin") String mpin,
                                                @Field("version_code") int version_code, @Field("company_id") String company_id,
                                                @Field("device_id") String device_id);

    /**
     * Note the field order: mpin comes before auth_token here, unlike in the balance call above.
     */
    @FormUrlEncoded
    @POST("advertisement_show")
    Call<BannerPost> advertisement_show(@Field("key") String key, @Field("account_id") String account_id,
                                        @Field("mpin") String mpin, @Field("auth_token") String auth_token,
                                        @Field("device_id") String device_id);

    /**
     * Registers a customer device with a name, contact details, both IMEI slots, a serial number,
     * an app type and an app ID.
     */
    @FormUrlEncoded
    @POST("customerRegistrationByKegen")
    Call<RegisterPost> customerRegistrationByKegen(@Field("key") String key, @Field("account_id") String account_id,
                                                   @Field("auth_token") String auth_token, @Field("mpin") String mpin,
                                                   @Field("fullname") String fullname, @Field("email") String email,
                                                   @Field("mobile") String mobile, @Field("imei_slot") String imei_slot,
                                                   @Field("imei_slot2") String imei_slot2, @Field("app_type") String app_type,
                                                   @Field("serial_number") String serial_number, @Field("app_id") String app_id);

    /**
     * Takes the same fields as customerRegistrationByKegen plus customer_id, inserted after the
     * credentials. Both calls return RegisterPost.
     */
    @FormUrlEncoded
    @POST("customerRegistrationByKegenUpdate")
    Call<RegisterPost> customerRegistrationByKegenUpdate(@Field("key") String key, @Field("account_id") String account_id,
                                                         @Field("auth_token") String auth_token, @Field("mpin") String mpin,
                                                         @Field("customer_id") String customer_id,
                                                         @Field("fullname") String fullname, @Field("email") String email,
                                                         @Field("mobile") String mobile, @Field("imei_slot") String imei_slot,
                                                         @Field("imei_slot2") String imei_slot2, @Field("app_type") String app_type,
                                                         @Field("serial_number") String serial_number, @Field("app_id") String app_id);

    /**
     * Lock and unlock share one signature and differ only in path, so choosing the method is the
     * only thing that picks the command.
     */
    @FormUrlEncoded
    @POST("send_schedule_lock_command_to_emi")
    Call<CommonPost> send_schedule_lock_command_to_emi(@Field("key") String key, @Field("account_id") String account_id,
                                                       @Field("customer_id") String customer_id, @Field("mpin") String mpin,
                                                       @Field("emi_id") String emi_id, @Field("company_id") String company_id,
                                                       @Field("api_key") String api_key);

    @FormUrlEncoded
    @POST("send_schedule_unlock_command_to_emi")
    Call<CommonPost> send_schedule_unlock_command_to_emi(@Field("key") String key, @Field("account_id") String account_id,
                                                         @Field("customer_id") String customer_id, @Field("mpin") String mpin,
                                                         @Field("emi_id") String emi_id, @Field("company_id") String company_id,
                                                         @Field("api_key") String api_key);

    /**
     * Sends a notes string for one customer. It is authenticated by mpin and api_key instead of
     * auth_token.
     */
    @FormUrlEncoded
    @POST("customer")
    Call<CommonPost> customer(@Field("key") String key, @Field("account_id") String account_id,
                              @Field("customer_id") String customer_id, @Field("mpin") String mpin,
                              @Field("notes") String notes, @Field("api_key") String api_key);

    /**
     * Fetches the EMI details of one customer as EMIPost. It sends api_key and no auth_token.
     */
    @FormUrlEncoded
    @POST("get_emi_details")
    Call<EMIPost> get_emi_details(@Field("key") String key, @Field("account_id") String account_id,
                                  @Field("customer_id") String customer_id, @Field("mpin") String mpin,
                                  @Field("api_key") String api_key);

    /**
     * emi_id is the first parameter here, ahead of key, unlike the other form-encoded calls.
     * payment_mode is sent as given.
     */
    @FormUrlEncoded
    @POST("update_emi_status")
    Call<CommonPost> update_emi_status(@Field("emi_id") String emi_id, @Field("key") String key,
                                       @Field("account_id") String account_id, @Field("customer_id") String customer_id,
                                       @Field("mpin") String mpin, @Field("payment_mode") String payment_mode,
                                       @Field("api_key") String api_key);

    /**
     * emi_amount is a String, so any formatting of the amount is left to the caller.
     */
    @FormUrlEncoded
    @POST("send_emialert")
    Call<CommonPost> send_emialert(@Field("key") String key, @Field("account_id") String account_id,
                                   @Field("mpin") String mpin, @Field("device_id") String device_id,
                                   @Field("emi_amount") String emi_amount, @Field("api_key") String api_key);

    /**
     * Returns a TopUpPost for the retailer's transactions. The request also carries the device ID.
     */
    @FormUrlEncoded
    @POST("getRetailerTransaction")
    Call<TopUpPost> getRetailerTransaction(@Field("key") String key, @Field("account_id") String account_id,
                                           @Field("auth_token") String auth_token, @Field("mpin") String mpin,
                                           @Field("device_id") String device_id);

    /**
     * Both auth_token and an authorization value travel as form fields in the body, not as HTTP
     * headers.
     */
    @FormUrlEncoded
    @POST("check_enrollment")
    Call<CommonPost> check_enrollment(@Field("key") String key, @Field("account_id") String account_id,
                                      @Field("mpin") String mpin, @Field("serial_number") String serial_number,
                                      @Field("auth_token") String auth_token, @Field("authorization") String authorization);

    /**
     * index and lockindex are sent as text, so the caller converts any numbers.
     */
    @FormUrlEncoded
    @POST("getCustomerList")
    Call<CustomerPost> getCustomerList(@Field("key") String key, @Field("account_id") String account_id,
                                       @Field("auth_token") String auth_token, @Field("mpin") String mpin,
                                       @Field("index") String index, @Field("lockindex") String lockindex);

    /**
     * The EMI-due and SIM-change lists take the same four fields and both return CustomerPost, so
     * a list screen built on CustomerPost can request either.
     */
    @FormUrlEncoded
    @POST("getEmiDueList")
    Call<CustomerPost> getEmiDueList(@Field("key") String key, @Field("account_id") String account_id,
                                     @Field("auth_token") String auth_token, @Field("mpin") String mpin);

    @FormUrlEncoded
    @POST("getSimChangeList")
    Call<CustomerPost> getSimChangeList(@Field("key") String key, @Field("account_id") String account_id,
                                        @Field("auth_token") String auth_token, @Field("mpin") String mpin);

    /**
     * device_ids is a single String, so the caller must join several devices into one value.
     */
    @FormUrlEncoded
    @POST("multipleLockUnlock")
    Call<CommonPost> multipleLockUnlock(@Field("key") String key, @Field("account_id") String account_id,
                                        @Field("auth_token") String auth_token, @Field("mpin") String mpin,
                                        @Field("device_ids") String device_ids, @Field("action") String action);

    /**
     * Returns the financer names that UpdateCustomerActivity loads into its spinner.
     */
    @FormUrlEncoded
    @POST("getFinancerList")
    Call<FinancerPost> getFinancerList(@Field("key") String key, @Field("account_id") String account_id,
                                       @Field("auth_token") String auth_token, @Field("mpin") String mpin);

    /**
     * The EMI values are sent as text exactly as the form holds them, so no number formatting
     * happens on the client.
     */
    @FormUrlEncoded
    @POST("updateCustomerEmiDetails")
    Call<CommonPost> updateCustomerEmiDetails(@Field("key") String key, @Field("account_id") String account_id,
                                              @Field("auth_token") String auth_token, @Field("mpin") String mpin,
                                              @Field("customer_id") String customer_id, @Field("product_price") String product_price,
                                              @Field("down_payment") String down_payment, @Field("financer_name") String financer_name,
                                              @Field("month") String month, @Field("interest_rate") String interest_rate,
                                              @Field("emi_date") String emi_date);

    /**
     * Fetches the enrollment QR code data for one customer as QRCodePost.
     */
    @FormUrlEncoded
    @POST("getEnrollmentQRCode")
    Call<QRCodePost> getEnrollmentQRCode(@Field("key") String key, @Field("account_id") String account_id,
                                         @Field("auth_token") String auth_token, @Field("mpin") String mpin,
                                         @Field("customer_id") String customer_id);

    /**
     * Returns ProfilePost; ProfileActivity reads only the first entry of its data list.
     */
    @FormUrlEncoded
    @POST("getRetailerProfile")
    Call<ProfilePost> getRetailerProfile(@Field("key") String key, @Field("account_id") String account_id,
                                         @Field("auth_token") String auth_token, @Field("mpin") String mpin);

    @Multipart
    @POST("uploadCustomerSignature")
    Call<CommonPost> uploadCustomerSignature(@Part("account_id") RequestBody account_id, @Part("auth_token") RequestBody auth_token,
                                             @Part("customer_id") RequestBody customer_id, @Part MultipartBody.Part signature);

    /**
     * Has the same shape as the signature upload, with a title part and an image part. Neither
     * multipart call sends key or mpin.
     */
    @Multipart
    @POST("sendAdvertisement")
    Call<CommonPost> sendAdvertisement(@Part("account_id") RequestBody account_id, @Part("auth_token") RequestBody auth_token,
                                       @Part("title") RequestBody title, @Part MultipartBody.Part image);
}
