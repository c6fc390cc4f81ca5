/*
 * Declares the REST endpoints the app calls through ApiProvider's public service, which adds only
 * a User-Agent header. Because that instance adds no credentials, the calls that need them,
 * acceptTermsOfService and getTos, take api_key and school as explicit parameters, and
 * sendFeedback takes the school slug itself.
 */
package com.zallenex.schoolsapp.api;

import com.google.gson.JsonElement;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.models.FeedbackMessageBody;
import com.zallenex.schoolsapp.api.models.Info;
import com.zallenex.schoolsapp.api.models.Milestone;
import com.zallenex.schoolsapp.api.models.School;
import com.zallenex.schoolsapp.api.models.TermsOfService;
import com.zallenex.schoolsapp.api.models.Verification;
import com.zallenex.schoolsapp.api.models.user.User;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface PublicSchoolsApi {
	@FormUrlEncoded
	@POST("/v1/users/authorize")
	void userAuthorize(@Field("access_token") String accessToken,
					   Callback<User> callback);

	/**
	 * Mixes a form field for the milestone kind with api_key and school sent as query parameters
	 * on the same POST.
	 */
	@FormUrlEncoded
	@POST("/v1/users/milestones")
	void acceptTermsOfService(@Field("kind") String member_agreement,
							  @Query("api_key") String apiKey,
							  @Query("school") String school,
							  Callback<Milestone> callback);


	@FormUrlEncoded
	@POST("/v1/verify")
	void createVerification(@Field("email") String email,
							@Field("school") String school,
							@Field("from_android_app") boolean fromAndroidApp,
							Callback<Verification> callback);

	/**
	 * fb_uid is a primitive long, so it is always sent, as 0 when the caller has no value.
	 */
	@FormUrlEncoded
	@POST("/v1/users/confirm")
	void confirmUser(@Field("key") String key,
					 @Field("fb_uid") long fb_uid,
					 @Field("school") String school, Callback<User> callback);

	@GET("/v1/info")
	void getMarketAppVersion(Callback<Info> callback);

	@GET("/v1/schools")
	void getSchoolsList(Callback<List<School>> callback);

	@GET("/v1/tos")
	void getTos(@Query("api_key") String apiKey, @Query("school") String school, Callback<TermsOfService> callback);

	/**
	 * The path segment is a String, so the caller can pass any identifier text the server accepts.
	 */
	@GET("/v1/schools/{id}")
	void getSchool(@Path("id") String Id, ActivityCallback<School> callback);

	/**
	 * The feedback goes as a JSON body and the school slug as a query parameter; the reply stays
	 * an unparsed JsonElement.
	 */
	@POST("/v1/feedback_messages")
	void sendFeedback(@Body FeedbackMessageBody body,
					  @Query("school") String slug,
					  Callback<JsonElement> callback);
}
