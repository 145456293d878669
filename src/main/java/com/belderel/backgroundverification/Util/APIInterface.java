/*
 * Declares the backend calls as Retrofit methods. Each returns a Call that runs only when a caller
 * executes or enqueues it, and Gson parses the reply into the named type. Paths are relative, so
 * they resolve against the base URL that APIClient configures. Methods typed Call<List<...>>
 * expect a top-level JSON array. A reply of any other shape fails conversion and reaches the
 * callback's onFailure instead of onResponse.
 */
package com.belderel.backgroundverification.Util;

import com.belderel.backgroundverification.Response.ApprRejResponse;
import com.belderel.backgroundverification.Response.ApproveResponse;
import com.belderel.backgroundverification.Response.AssignedResponse;
import com.belderel.backgroundverification.Response.BrodHistResponse;
import com.belderel.backgroundverification.Response.CancelResponse;
import com.belderel.backgroundverification.Response.CaseDetResponse;
import com.belderel.backgroundverification.Response.CaseDetailResponse;
import com.belderel.backgroundverification.Response.CaseTypeResponse;
import com.belderel.backgroundverification.Response.CodeResponse;
import com.belderel.backgroundverification.Response.CometListResponse;
import com.belderel.backgroundverification.Response.ConfirmResponse;
import com.belderel.backgroundverification.Response.CountResponse;
import com.belderel.backgroundverification.Response.DashboardResponse;
import com.belderel.backgroundverification.Response.FOSResponse;
import com.belderel.backgroundverification.Response.ForgotResponse;
import com.belderel.backgroundverification.Response.ImageDocResponse;
import com.belderel.backgroundverification.Response.ImageUploadResponse;
import com.belderel.backgroundverification.Response.ImageViewResponse;
import com.belderel.backgroundverification.Response.LatLngResponse;
import com.belderel.backgroundverification.Response.LoginResponse;
import com.belderel.backgroundverification.Response.OnHoldResponse;
import com.belderel.backgroundverification.Response.OptionResponse;
import com.belderel.backgroundverification.Response.PolicyResponse;
import com.belderel.backgroundverification.Response.QuizHistoryResponse;
import com.belderel.backgroundverification.Response.QuizResponse;
import com.belderel.backgroundverification.Response.SaveComentResponse;
import com.belderel.backgroundverification.Response.SearchResponse;
import com.belderel.backgroundverification.Response.SettingResponse;
import com.belderel.backgroundverification.Response.StaticStatusResponse;
import com.belderel.backgroundverification.Response.TermsResponse;
import com.belderel.backgroundverification.Response.UserListResponse;
import com.belderel.backgroundverification.Response.VersionResponce;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The backend's endpoints. Each path is the method name; string arguments go as form fields, the
 * uploads as a whole multipart body and the quiz answers as a JSON body.
 */
public interface APIInterface {

    @FormUrlEncoded
    @POST("getLogin")
    Call<LoginResponse> getLogin(@Field("username") String username, @Field("password") String password, @Field("token") String token);

    /**
     * getCode, getPolicy and getTerm each send only a type field and differ just in path and reply
     * type.
     */
    @FormUrlEncoded
    @POST("getCode")
    Call<CodeResponse> getCode(@Field("type") String type);

    @FormUrlEncoded
    @POST("getPolicy")
    Call<PolicyResponse> getPolicy(@Field("type") String type);

    @FormUrlEncoded
    @POST("getTerm")
    Call<TermsResponse> getTerm(@Field("type") String type);

    @FormUrlEncoded
    @POST("getForgotPass")
    Call<ForgotResponse> getForgotPass(@Field("username") String username);

    /**
     * The new password goes twice, as new_pass and confirm_pass; nothing in this interface
     * compares them.
     */
    @FormUrlEncoded
    @POST("resetPass")
    Call<ForgotResponse> resetPass(@Field("user_id") String user_id, @Field("old_pass") String old_pass, @Field("new_pass") String new_pass, @Field("confirm_pass") String confirm_pass);

    @FormUrlEncoded
    @POST("getSettingData")
    Call<SettingResponse> getSettingData(@Field("user_id") String user_id);

    /**
     * month is sent as given, so the caller decides its format.
     */
    @FormUrlEncoded
    @POST("getDashboardData")
    Call<DashboardResponse> getDashboardData(@Field("user_id") String user_id, @Field("month") String month);

    /**
     * The reply is parsed as an array, even though one version record might be expected.
     */
    @FormUrlEncoded
    @POST("getVersion")
    Call<List<VersionResponce>> getVersion(@Field("flag") String flag);

    @FormUrlEncoded
    @POST("getCount")
    Call<CountResponse> getCount(@Field("user_id") String user_id);

    /**
     * Sends the search text and user; each array element becomes one SearchResponse.
     */
    @FormUrlEncoded
    @POST("getSearch")
    Call<List<SearchResponse>> getSearch(@Field("query") String query, @Field("user_id") String user_id);

    @POST("submitAns")
    Call<CancelResponse> submitAns(@Body JsonObject object);

    @FormUrlEncoded
    @POST("getBroadcastHistory")
    Call<BrodHistResponse> getBroadcastHistory(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("getimageDocs")
    Call<List<ImageDocResponse>> getimageDocs(@Field("user_id") String user_id);

    /**
     * The four upload endpoints take a MultipartBody that the caller builds, including its form
     * type and parts, and all four parse into ImageUploadResponse.
     */
    @POST("uploadMultiDocument")
    Call<ImageUploadResponse> uploadMultiDocument(@Body MultipartBody body);

    @POST("uploadDocument")
    Call<ImageUploadResponse> uploadDocument(@Body MultipartBody body);

    @POST("uploadImgFile")
    Call<ImageUploadResponse> uploadImgFile(@Body MultipartBody body);

    @POST("uploadMultiFile")
    Call<ImageUploadResponse> uploadMultiFile(@Body MultipartBody body);

    @GET("getCaseTypes")
    Call<List<CaseTypeResponse>> getCaseTypes();

    /**
     * assignNo travels as a string alongside the user and type filters.
     */
    @FormUrlEncoded
    @POST("getAssignCase")
    Call<List<AssignedResponse>> getAssignCase(@Field("user_id") String user_id, @Field("typeId") String typeId, @Field("assignNo") String assignNo);

    @FormUrlEncoded
    @POST("getConfirmCase")
    Call<List<ConfirmResponse>> getConfirmCase(@Field("user_id") String user_id, @Field("typeId") String typeId);

    /**
     * Unlike getConfirmCase, this sends only user_id, with no type filter.
     */
    @FormUrlEncoded
    @POST("getConfirmCased")
    Call<List<ConfirmResponse>> getConfirmCased(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("getHoldCase")
    Call<List<OnHoldResponse>> getHoldCase(@Field("user_id") String user_id, @Field("typeId") String typeId);

    @FormUrlEncoded
    @POST("getFOSCase")
    Call<List<FOSResponse>> getFOSCase(@Field("user_id") String user_id, @Field("typeId") String typeId);

    @FormUrlEncoded
    @POST("getApproveCase")
    Call<List<ApproveResponse>> getApproveCase(@Field("user_id") String user_id);

    /**
     * Approved and audit lists share the ApproveResponse element type.
     */
    @FormUrlEncoded
    @POST("getAuditCase")
    Call<List<ApproveResponse>> getAuditCase(@Field("user_id") String user_id);

    @GET("getOption")
    Call<OptionResponse> getOption();

    /**
     * approve sends the device's location with the decision; reject sends the same fields minus
     * lat and lng.
     */
    @FormUrlEncoded
    @POST("approve")
    Call<ApprRejResponse> approve(@Field("caseId") String caseId, @Field("user_id") String user_id, @Field("status") String status, @Field("remark") String remark, @Field("lat") String lat, @Field("lng") String lng);

    @FormUrlEncoded
    @POST("reject")
    Call<ApprRejResponse> reject(@Field("caseId") String caseId, @Field("user_id") String user_id, @Field("status") String status, @Field("remark") String remark);

    @FormUrlEncoded
    @POST("getCaseDetail")
    Call<List<CaseDetailResponse>> getCaseDetail(@Field("caseId") String caseId, @Field("user_id") String user_id);

    /**
     * Takes only the case id, while getCaseDetail also sends user_id.
     */
    @FormUrlEncoded
    @POST("getCaseAllInfo")
    Call<List<CaseDetResponse>> getCaseAllInfo(@Field("caseId") String caseId);

    @FormUrlEncoded
    @POST("get_statusStatic")
    Call<StaticStatusResponse> get_statusStatic(@Field("caseId") String caseId);

    /**
     * onHold sends a reason and a location; onResume instead sends caseFlag and no location.
     */
    @FormUrlEncoded
    @POST("onHold")
    Call<ApprRejResponse> onHold(@Field("caseId") String caseId, @Field("user_id") String user_id, @Field("status") String status, @Field("reason") String reason, @Field("lat") String lat, @Field("lng") String lng);

    @FormUrlEncoded
    @POST("onResume")
    Call<ApprRejResponse> onResume(@Field("caseId") String caseId, @Field("user_id") String user_id, @Field("status") String status, @Field("caseFlag") String caseFlag);

    @FormUrlEncoded
    @POST("getDefaultImage")
    Call<List<ImageViewResponse>> getDefaultImage(@Field("caseId") String caseId, @Field("typeId") String typeId);

    @FormUrlEncoded
    @POST("submitData")
    Call<ApprRejResponse> submitData(@Field("caseId") String caseId, @Field("user_id") String user_id,
                                     @Field("questId1") String questId1, @Field("type1") String type1, @Field("answer1") String answer1,
                                     @Field("questId2") String questId2, @Field("type2") String type2, @Field("answer2") String answer2,
                                     @Field("questId3") String questId3, @Field("type3") String type3, @Field("answer3") String answer3,
                                     @Field("questId4") String questId4, @Field("type4") String type4, @Field("answer4") String answer4,
                                     @Field("questId5") String questId5, @Field("type5") String type5, @Field("answer5") String answer5,
                                     @Field("questId6") String questId6, @Field("type6") String type6, @Field("answer6") String answer6,
                                     @Field("questId7") String questId7, @Field("type7") String type7, @Field("answer7") String answer7);

    @FormUrlEncoded
    @POST("getQuiz")
    Call<QuizResponse> getQuiz(@Field("caseId") String caseId, @Field("typeId") String typeId);

    /**
     * Sends one answer per call, unlike submitData's seven slots or submitAns's JSON body.
     */
    @FormUrlEncoded
    @POST("pushAnswerData")
    Call<ApprRejResponse> pushAnswerData(@Field("caseId") String caseId, @Field("user_id") String user_id, @Field("questId") String questId, @Field("type") String type, @Field("answer") String answer);

    @FormUrlEncoded
    @POST("getQuizHistory")
    Call<QuizHistoryResponse> getQuizHistory(@Field("caseId") String caseId, @Field("typeId") String typeId);

    @FormUrlEncoded
    @POST("getMesages")
    Call<CometListResponse> getMesages(@Field("caseId") String caseId);

    @GET("getUsers")
    Call<UserListResponse> getUsers();

    /**
     * to_ids is a single string, so the caller decides how several recipients are joined.
     */
    @FormUrlEncoded
    @POST("saveComent")
    Call<SaveComentResponse> saveComent(@Field("user_id") String user_id, @Field("caseId") String caseId, @Field("message") String message, @Field("to_ids") String to_ids);

    /**
     * SignetureActivity fills this body with caseId, userId, lat, lng and image. userId is camel
     * case here, while the form fields elsewhere use user_id.
     */
    @POST("uploadSignature")
    Call<LatLngResponse> uploadSignature(@Body MultipartBody body);
}
