/*
 * Builds and holds the two Retrofit services the app uses to talk to the server, as static state
 * shared by the whole process. init must run before getPrivateApi or getPublicApi, which return
 * null until then; the setters swap in any other implementation. Both adapters get the same
 * endpoint, Gson converter and User-Agent header, and the private one also appends the stored
 * account's api_key and the school slug to each request.
 */
package com.zallenex.schoolsapp.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;
import com.zallenex.schoolsapp.api.models.School;
import com.zallenex.schoolsapp.api.models.user.UserAccount;
import com.zallenex.schoolsapp.utils.GsonProvider;
import com.zallenex.schoolsapp.utils.UserInfo;

import java.lang.reflect.Type;
import java.util.Locale;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;

public class ApiProvider {
	private static PrivateSchoolsApi privateSchoolsApi;
	private static PublicSchoolsApi publicSchoolsApi;

	public static void init(final Context context) {
		privateSchoolsApi = getRestAdapter(new UserAgentRequestInterceptor(context) {
			@Override
			public void intercept(RequestFacade request) {
				super.intercept(request);
				request.addQueryParam("api_key", getApiKey(context));
				request.addQueryParam("school", getSchoolId(context));
			}
		}).create(PrivateSchoolsApi.class);
		publicSchoolsApi = getRestAdapter(new UserAgentRequestInterceptor(context)).create(PublicSchoolsApi.class);
	}

	public static void setPrivateApi(PrivateSchoolsApi privateApi) {
		ApiProvider.privateSchoolsApi = privateApi;
	}

	public static PrivateSchoolsApi getPrivateApi() {
		return privateSchoolsApi;
	}

	public static void setPublicApi(PublicSchoolsApi publicApi) {
		ApiProvider.publicSchoolsApi = publicApi;
	}

	public static PublicSchoolsApi getPublicApi() {
		return publicSchoolsApi;
	}

	private static RestAdapter getRestAdapter(RequestInterceptor requestInterceptor) {
		// The base URL comes from the schoolsapp.api system property when it is set, otherwise
		// from the built-in default; request logging is off.
		return new RestAdapter.Builder()
				.setEndpoint(System.getProperty("schoolsapp.api", "https://api.campus.example/api"))
				.setConverter(new MyGsonConverter(GsonProvider.getInstance()))
				.setLogLevel(RestAdapter.LogLevel.NONE)
				.setRequestInterceptor(requestInterceptor)
				.build();
	}

	static String getApiKey(Context context) {
		final UserAccount userAccount = UserInfo.getInstance(context).getUserAccountForSchool();
		return userAccount == null ? null : userAccount.getApiKey();
	}

	static String getSchoolId(Context context) {
		final School school = UserInfo.getInstance(context).getSchool();
		return school == null ? null : school.getSlug();
	}

	public static String getUserAgent(Context context) {
		// Stays "0" if the package lookup fails; for example versionName 1.2, release 10, locale
		// en_US and model M1 give "SchoolsApp/1.2 (Android 10; en_US; M1)".
		String version = "0";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String release = Build.VERSION.RELEASE;
		String device = Build.MODEL;
		String locale = Locale.getDefault().toString();
		return "SchoolsApp/" + version + " (" + "Android " + release + "; " + locale + "; " + device + ")";
	}

	// Parses response bodies one at a time through the shared Gson instance.
	static class MyGsonConverter extends GsonConverter {
		public MyGsonConverter(Gson gson) {
			super(gson);
		}

		@Override
		public Object fromBody(TypedInput body, Type type) throws ConversionException {
			// The lock is this converter instance, and each adapter builds its own, so the private
			// and public services can still parse at the same time.
			synchronized (this) {
				return super.fromBody(body, type);
			}
		}
	}

	static class UserAgentRequestInterceptor implements RequestInterceptor {
		private String userAgent;

		public UserAgentRequestInterceptor(Context context) {
			// Computed once per interceptor, so a locale change after init does not show in the
			// header.
			userAgent = getUserAgent(context);
		}

		@Override
		public void intercept(RequestFacade request) {
			request.addHeader("User-Agent", userAgent);
		}
	}
}
