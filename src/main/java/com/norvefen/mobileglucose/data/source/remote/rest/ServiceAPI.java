package com.norvefen.mobileglucose.data.source.remote.rest;

import okhttp3.MultipartBody;

import com.alibaba.fastjson.JSONObject;
import com.norvefen.mobileglucose.data.model.local.ControlTarget;
import com.norvefen.mobileglucose.data.model.remote.GluAdvice;
import com.norvefen.mobileglucose.data.model.remote.RAccount;
import com.norvefen.mobileglucose.data.model.remote.RMeasurement;
import com.norvefen.mobileglucose.data.model.remote.RSyncModel;
import com.norvefen.mobileglucose.data.model.remote.Res;

import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Http service interface.
 */
public interface ServiceAPI {

    /**
     * Get blood glucose advice for patient.
     *
     * @param token Auth token. Get from {@link ServiceAPI#login(String, String)}
     * @return Advice data if success.
     */
    @GET("glucose/api/Glucose/GetAdvice")
    Observable<Res<GluAdvice>>
    getAdvice(@Query("token") String token, @Query("uid") String uid);

    /**
     * Login request method.
     *
     * @param mobile 手机号
     * @param verifyCode 验证码, 从 {@link ServiceAPI#getCode(String, long, String, String)}获得.
     * @return Result contain a user token for used in other request method.
     */
    @FormUrlEncoded
    @POST("glucose/api/User/Login")
    Observable<Res<String>> login(@Field("mobile") String mobile, @Field("code") String verifyCode);

    @FormUrlEncoded
    @POST("glucose/api/User/SendCode2")
    Observable<Res<String>> getCode(@Field("first") String mobile,
                                    @Field("second") long time,
                                    @Field("third") String channel,
                                    @Field("fourth") String signature);

    /**
     * Upload Image.
     *
     * @param image The image file part.
     * @return Operation result.
     */
    @Multipart
    @POST("glucose/api/User/UploadImage")
    Observable<Res<String>> uploadImage(@Part MultipartBody.Part image);

    /**
     * Update user account.
     *
     * @param token Auth token.
     * @param account Account data.
     * @return Operation result.
     */
    @POST("glucose/api/User/UpdateInfo")
    Observable<Res<String>> updateAccount(@Query("token") String token, @Body RAccount account);

    /**
     * The body is a raw object rather than a model class. Its counterpart GetReminder is read back
     * by AccountRemoteSource through an isReminder field.
     */
    @POST("glucose/api/User/UpdateReminder")
    Observable<Res<String>> updateReminderSwitch(@Query("token") String token, @Body JSONObject reminder);

    /**
     * Get user account information.
     *
     * @param token Auth token. Get from {@link ServiceAPI#login(String, String)}
     * @return A {@link RAccount} data.
     */
    @GET("glucose/api/User/GetInfo")
    Observable<Res<RAccount>> getUserInfo(@Query("token") String token);

    /**
     * Returns a raw object, not a model. AccountRemoteSource turns its isReminder field into a
     * boolean, where only 1 means true.
     */
    @GET("glucose/api/User/GetReminder")
    Observable<Res<JSONObject>> getReminderSetting(@Query("token") String token);

    /**
     * Get blood glucose control target from server.
     *
     * @param token User token.
     * @return User control target.
     */
    @GET("glucose/api/Glucose/GetTarget")
    Observable<Res<ControlTarget>> getControlTarget(@Query("token") String token);

    /**
     * Sends the same ControlTarget type that GetTarget returns. The token travels as a query
     * parameter, as in every other authenticated call here.
     */
    @POST("glucose/api/Glucose/UpdateTarget")
    Observable<Res<String>> uploadControlTarget(@Query("token") String token, @Body ControlTarget target);

    /**
     * Upload the measurement data to remote server.
     * @param token User token.
     * @param measurement Measurement data
     * @return Operation result.
     */
    @POST("glucose/api/Glucose/Save")
    Observable<Res<String>> uploadMeasurement(@Query("token") String token, @Body RMeasurement measurement);

    /**
     * Data sync request to server.
     * @param token Auth token.
     * @return Server data.
     */
    @POST("glucose/api/Glucose/DataSync")
    Observable<Res<RSyncModel>> dataSync(@Query("token") String token, @Body RSyncModel json);
}
