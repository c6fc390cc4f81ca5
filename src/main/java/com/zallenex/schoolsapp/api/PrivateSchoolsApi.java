/*
 * Declares the authenticated REST endpoints as a Retrofit 1 interface; the instance built by
 * ApiProvider.init adds api_key, school and a User-Agent header to each call, so no method here
 * takes credentials. Every method returns void and hands its parsed result or failure later to its
 * last parameter, a Callback or one of the app's ActivityCallback and BaseCallback types, whose
 * generic type tells the Gson converter what to parse. Routes mix v1, v3 and v4, and some
 * resources, such as users and message threads, are reached through several versions or verbs.
 */
package com.zallenex.schoolsapp.api;

import com.google.gson.JsonElement;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.callbacks.BaseCallback;
import com.zallenex.schoolsapp.api.datastores.PostSource;
import com.zallenex.schoolsapp.api.models.CompleteMilestoneRequestBody;
import com.zallenex.schoolsapp.api.models.GenderList;
import com.zallenex.schoolsapp.api.models.InboxInfo;
import com.zallenex.schoolsapp.api.models.Milestone;
import com.zallenex.schoolsapp.api.models.StudyGroupRequestBody;
import com.zallenex.schoolsapp.api.models.UserSearchPagingList;
import com.zallenex.schoolsapp.api.models.announcements.Announcement;
import com.zallenex.schoolsapp.api.models.announcements.AnnouncementPagingList;
import com.zallenex.schoolsapp.api.models.messages.Message;
import com.zallenex.schoolsapp.api.models.messages.MessagePagingList;
import com.zallenex.schoolsapp.api.models.messages.MessageRequestBody;
import com.zallenex.schoolsapp.api.models.messages.MessageThread;
import com.zallenex.schoolsapp.api.models.messages.MessageThreadPagingList;
import com.zallenex.schoolsapp.api.models.notifications.NotificationBody;
import com.zallenex.schoolsapp.api.models.notifications.NotificationPagingList;
import com.zallenex.schoolsapp.api.models.polls.PollQuestion;
import com.zallenex.schoolsapp.api.models.posts.Post;
import com.zallenex.schoolsapp.api.models.posts.PostPagingList;
import com.zallenex.schoolsapp.api.models.roommates.RoommateChoice;
import com.zallenex.schoolsapp.api.models.roommates.RoommateInfo;
import com.zallenex.schoolsapp.api.models.roommates.RoommateListing;
import com.zallenex.schoolsapp.api.models.roommates.RoommateListingPagingList;
import com.zallenex.schoolsapp.api.models.roommates.RoommateListingRequestBody;
import com.zallenex.schoolsapp.api.models.settings.DeliveryPreferenceList;
import com.zallenex.schoolsapp.api.models.settings.SettingList;
import com.zallenex.schoolsapp.api.models.study_group.StudyGroupListing;
import com.zallenex.schoolsapp.api.models.study_group.StudyGroupListingPagingList;
import com.zallenex.schoolsapp.api.models.study_group.StudyGroupListingRequestBody;
import com.zallenex.schoolsapp.api.models.study_group.StudyGroupRequest;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.api.models.user.UserDetailsBody;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;

public interface PrivateSchoolsApi {
	/**
	 * The fixed kind=messages query stays in the path, and event and thread_id are appended after
	 * it; no body parameter is declared.
	 */
	@POST("/v3/statuses?kind=messages")
	void triggerPusherMessagesEvent(
			@Query("event") String event,
			@Query("thread_id") long threadId,
			Callback<Object> callback);

	@POST("/v3/student/polls/{id}/answer")
	void answerPoll(@Path("id") long id, ActivityCallback<Object> callback);

	@GET("/v3/student/polls/content")
	void getPoll(@Query("kind") String kind, Callback<PollQuestion> callback);

	/**
	 * likePost and unlikePost share one path and differ only in verb, POST adding the like and
	 * DELETE removing it; both return the resulting Post.
	 */
	@POST("/v1/posts/{post_id}/likes")
	void likePost(@Path("post_id") long postId, Callback<Post> callback);

	@DELETE("/v1/posts/{post_id}/likes")
	void unlikePost(@Path("post_id") long postId, Callback<Post> callback);

	/**
	 * Each entry of the PostSource.PostQueryMap becomes its own query parameter.
	 */
	@GET("/v1/posts/school")
	void getPostsForSchool(@QueryMap PostSource.PostQueryMap map, Callback<PostPagingList> posts);

	@GET("/v1/posts/user/{id}")
	void getPostsForUser(@Path("id") long userId, @Query("page_start") String nextPageStart, Callback<PostPagingList> cb);

	/**
	 * Sent form-encoded, with the comment text as the body field; the callback receives a Post
	 * rather than the new comment alone.
	 */
	@POST("/v1/posts/{id}/comments")
	@FormUrlEncoded
	void createComment(@Path("id") long postId, @Field("body") String comment, Callback<Post> cb);

	@DELETE("/v1/posts/{post_id}/comments/{comment_id}")
	void deleteComment(@Path("post_id") long postId, @Path("comment_id") long commentId, Callback<Post> callback);

	@GET("/v1/posts/{id}")
	void getPost(@Path("id") long id, Callback<Post> callback);

	/**
	 * The raw Map's entries are each sent as a query parameter; its keys and values are whatever
	 * the caller puts in.
	 */
	@PUT("/v1/posts/{id}/flag")
	void flagPost(@Path("id") long id, @QueryMap Map map, Callback<Post> callback);

	@DELETE("/v1/posts/{id}")
	void deletePost(@Path("id") long id, Callback<Object> callback);

	/**
	 * Multipart so the photo file travels as its own part next to the body text; the school
	 * variant below has the same parts without the user id.
	 */
	@Multipart
	@POST("/v1/posts/user/{id}")
	void createPostForUser(@Path("id") long id, @Part("body") String body, @Part("photo_file") TypedFile picture, ActivityCallback<Post> callback);

	@Multipart
	@POST("/v1/posts/school")
	void createPostForSchool(@Part("body") String body, @Part("photo_file") TypedFile picture, ActivityCallback<Post> activityCallback);

	@GET("/v3/student/inbox/inbox_info")
	void getInboxInfo(ActivityCallback<InboxInfo> response);

	/**
	 * Posts the same MessageRequestBody type as sendMessage, but to the v4 thread route, and
	 * yields a MessageThread instead of a single Message.
	 */
	@POST("/v4/student/message_threads")
	void createNewGroupMessage(@Body MessageRequestBody body, ActivityCallback<MessageThread> activityCallback);

	/**
	 * Messages can be paged either by participant id on v3 or by thread id on v4.
	 */
	@GET("/v3/student/messages")
	void getMessagesWithMessageParticipantId(@Query("participant_id") long messageParticipantId, @Query("page_start") String pageStart, ActivityCallback<MessagePagingList> response);

	@GET("/v4/student/messages")
	void getMessagesWithMessageThreadId(@Query("message_thread_id") long messageThreadId,@Query("page_start") String pageStart, ActivityCallback<MessagePagingList> response);

	@POST("/v3/student/messages")
	void sendMessage(@Body MessageRequestBody messageRequestBody, ActivityCallback<Message> activityCallback);

	@GET("/v4/student/message_threads")
	void getMessageThreads(@Query("page_start") String nextPageStart, ActivityCallback<MessageThreadPagingList> response);

	@PUT("/v4/student/message_threads/{id}/add_users")
	void addUsersToMessageThread(@Path("id") long threadId, @Query("user_ids[]") List<Long> userIds, Callback<MessageThread> response);

	@PUT("/v4/student/message_threads/{id}/remove_users")
	void removeUsersFromMessageThread(@Path("id") long threadId, @Query("user_ids[]") List<Long> userIds, Callback<MessageThread> response);

	@PUT("/v4/student/message_threads/{id}")
	void updateMessageThread(@Path("id") long threadId, @QueryMap Map map, Callback<MessageThread> callback);

	/**
	 * Deletes several threads in one DELETE call, with ids[] repeated per id, and returns a thread
	 * page.
	 */
	@DELETE("/v3/student/message_threads/delete_all")
	void deleteMessageThreads(@Query("ids[]") List<Long> ids, ActivityCallback<MessageThreadPagingList> response);

	@GET("/v1/notifications")
	void getNotifications(@Query("page_start") String pageStart, Callback<NotificationPagingList> callback);

	/**
	 * A Callback typed with Retrofit's Response receives the raw HTTP response without any Gson
	 * conversion; the same holds for the other Response callbacks here.
	 */
	@PUT("/v1/notifications/dismiss")
	void dismissNotifications(@Body NotificationBody<Long> body, Callback<Response> callback);

	@GET("/v1/users/{id}")
	void getUser(@Path("id") long id, Callback<User> callback);

	@PUT("/v3/student/user_details/{id}")
	void updateUserDetails(@Path("id") long id, @Body UserDetailsBody body, Callback<User> callback);

	/**
	 * editProfile, updateUser and deleteUserAccount all PUT to /v1/users/{id}, as a JSON body, as
	 * form fields and as one delete_account query flag respectively.
	 */
	@PUT("/v1/users/{id}")
	void editProfile(@Path("id") long id, @Body Object body, ActivityCallback<User> callback);

	/**
	 * Form fields whose value is null are left out of the encoded body.
	 */
	@PUT("/v1/users/{id}")
	@FormUrlEncoded
	void updateUser(@Path("id") long id, @Field("access_token") String accessToken,
					@Field("android_apid") String androidAPID, @Field("android_push_service") String androidPushService,
					Callback<User> callback);

	@GET("/v1/settings")
	void getSettings(@QueryMap Map map, Callback<SettingList> callback);

	/**
	 * Unlike the QueryMap methods, this Map is serialized by Gson into the JSON request body.
	 */
	@PUT("/v3/student/delivery_preferences/{preference_id}")
	void toggleDeliveryPreference(@Path("preference_id") long id, @Body Map map, Callback<Response> callback);

	@GET("/v3/student/delivery_preferences")
	void getDeliveryPreferences(Callback<DeliveryPreferenceList> callback);

	/**
	 * The boolean is sent as the text true or false in the active query parameter.
	 */
	@PUT("/v1/settings/{setting_id}")
	void toggleSetting(@Path("setting_id") long id, @Query("active") boolean activate, Callback<Response> callback);

	@PUT("/v1/users/unlink_facebook")
	void unlinkFacebook(Callback<Response> callback);

	@GET("/v3/student/roommate_listings/{id}")
	void getRoommateListing(@Path("id") long id, ActivityCallback<RoommateListing> activityCallback);

	@GET("/v3/student/roommate_listings/roommate_info")
	void getRoommateInfo(BaseCallback<RoommateInfo> baseCallback);

	/**
	 * page_start and the filter map's entries are both sent as query parameters; the study group
	 * listing search below has the same shape.
	 */
	@GET("/v3/student/roommate_listings")
	void getRoommateListings(@Query("page_start") String currentLoadedPageStart, @QueryMap Map queryMap, Callback<RoommateListingPagingList> callback);

	@POST("/v3/student/roommate_listings")
	void createRoommateListings(@Body RoommateListingRequestBody body, ActivityCallback<RoommateListing> activityCallback);

	@PUT("/v3/student/roommate_listings/{id}")
	void updateRoommateListing(@Path("id") long id, @Body RoommateListingRequestBody body, ActivityCallback<RoommateListing> activityCallback);

	@POST("/v3/student/roommate_choices")
	void createRoommateChoice(@Query("view") String view, ActivityCallback<RoommateChoice> activityCallback);

	/**
	 * roommateId is a boxed Long, so passing null leaves roommate_id out of the URL, while source
	 * and view are dropped the same way when null.
	 */
	@PUT("/v3/student/roommate_choices/{id}")
	void updateRoommateChoice(@Path("id") long id, @Query("source") String source, @Query("roommate_id") Long roommateId, @Query("view") String view, ActivityCallback<RoommateChoice> activityCallback);

	/**
	 * Blocking is a POST with user_id in the query; unblocking is a DELETE on the unblock sub-path
	 * that takes the same parameter.
	 */
	@POST("/v3/student/blocked_users")
	void blockUser(@Query("user_id") long id, ActivityCallback<Object> activityCallback);

	@DELETE("/v3/student/blocked_users/unblock")
	void unblockUser(@Query("user_id") long id, ActivityCallback<Object> activityCallback);

	@GET("/v1/users/genders")
	void getGenders(Callback<GenderList> callback);

	/**
	 * Same route as getGenders, with recommended=true fixed in the path.
	 */
	@GET("/v1/users/genders?recommended=true")
	void getRecommendedGenders(Callback<GenderList> callback);

	/**
	 * This overload hands back the raw JsonElement for the caller to parse; the one below is
	 * typed, adds repeated omit_user_ids[] values and pages with page rather than page_start.
	 */
	@GET("/v1/users/search")
	void getUserSearchList(@QueryMap Map queryMap, ActivityCallback<JsonElement> activityCallback);

	@GET("/v1/users/search")
	void getUserSearchList(@QueryMap Map queryMap, @Query("omit_user_ids[]") List<Long> omitUserIds, @Query("page") String returnPage, ActivityCallback<UserSearchPagingList> activityCallback);

	@PUT("/v1/users/{id}/favorite")
	void favoriteUser(@Path("id") long id, Callback<Object> callback);

	@DELETE("/v1/users/{id}/favorite")
	void unfavoriteUser(@Path("id") long id, Callback<Object> callback);

	/**
	 * Also returns a raw JsonElement, so the response shape is interpreted by the caller.
	 */
	@GET("/v1/communities")
	void getCommunities(@Query("kind") String kind, ActivityCallback<JsonElement> activityCallback);

	@POST("/v3/student/study_group_listings")
	void createStudyGroupListing(@Body StudyGroupListingRequestBody body, ActivityCallback<StudyGroupListing> activityCallback);

	/**
	 * The callback's List type makes Gson read a top-level JSON array into StudyGroupListing
	 * objects.
	 */
	@GET("/v3/student/study_group_listings/my_listings")
	void getMyStudyGroupListings(ActivityCallback<List<StudyGroupListing>> activityCallback);

	@GET("/v3/student/study_group_listings/{id}")
	void getStudyGroupListing(@Path("id") long id, ActivityCallback<StudyGroupListing> activityCallback);

	@PUT("/v3/student/study_group_listings/{id}")
	void updateStudyGroupListing(@Path("id") long id, @Body StudyGroupListingRequestBody body, ActivityCallback<StudyGroupListing> activityCallback);

	@GET("/v3/student/study_group_listings")
	void getStudyGroupListings(@Query("page_start") String currentLoadedPageStart, @QueryMap Map queryMap, Callback<StudyGroupListingPagingList> activityCallback);

	@GET("/v3/student/study_group_requests")
	void getStudyGroupRequests(@Query("study_group_listing_id") long studyGroupListingId, Callback<List<StudyGroupRequest>> activityCallback);

	/**
	 * Creating and updating a study group request send the same StudyGroupRequestBody type; only
	 * the verb and path id differ.
	 */
	@POST("/v3/student/study_group_requests")
	void createStudyGroupRequest(@Body StudyGroupRequestBody body, Callback<Object> activityCallback);

	@PUT("/v3/student/study_group_requests/{id}")
	void updateStudyGroupRequests(@Path("id") long id, @Body StudyGroupRequestBody body, Callback<Object> activityCallback);

	@PUT("/v1/users/{id}")
	void deleteUserAccount(@Path("id") long id, @Query("delete_account") boolean deleteAccount, Callback<Object> activityCallback);

	/**
	 * Any object passed as the body is turned into JSON by the Gson converter.
	 */
	@POST("/v1/push_tracking/opened")
	void openedPush(@Body Object body, Callback<Response> callback);

	@POST("/v3/student/completed_milestones")
	void completeMilestone(@Body CompleteMilestoneRequestBody body, Callback<Milestone> milestoneCallback);

	@GET("/v1/announcements")
	void getAnnouncements(@Query("page_start") String nextPageStart, Callback<AnnouncementPagingList> callBack);

	/**
	 * from_push is always sent, as true or false, since a primitive boolean cannot be null.
	 */
	@GET("/v1/announcements/{id}")
	void getAnnouncement(@Path("id") long id, @Query("from_push") boolean fromPush, Callback<Announcement> callBack);
}
