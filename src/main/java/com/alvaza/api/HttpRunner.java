/*
 * Sends the app's server calls as form POSTs through one shared OkHttp client whose in-memory
 * cookie jar is keyed by host. Each call reads a base URL from AppPrefs: the server URL for
 * provisioning, sign-in, password change and sign-out, and the portal URL for device registration.
 * A URL that does not start with "http" is reported as a bad-URL error and no request is sent.
 * postRequest runs the request on an IO thread and delivers the JSON body or a converted
 * ErrorResult on the main thread. Push registration first gets a push token, fetching and storing
 * one if AppPrefs holds an empty string, then registers the device.
 */
package com.alvaza.api;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import com.google.android.gms.common.GoogleApiAvailability;
import com.alvaza.AppPrefs;
import com.alvaza.b.callback.ErrorListener;
import com.alvaza.b.callback.ResponseListener;
import com.alvaza.b.result.ErrorResult;
import com.alvaza.b.result.ResultCode;
import com.alvaza.device.DeviceInfo;
import com.androidnetworking.error.ANError;
import com.google.android.gms.iid.InstanceID;
import com.rx2androidnetworking.Rx2ANRequest;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class HttpRunner {

    /**
     * Shared by every request through httpClient, so a session cookie set by sign-in is sent with
     * later calls to the same host.
     */
    static CookieJar cookieJar = new CookieJar() {
        private final Map<String, List<Cookie>> cookies = new ConcurrentHashMap<String, List<Cookie>>();
        @Override
        public List<Cookie> loadForRequest(HttpUrl httpUrl) {
            // An unknown host gets a new empty list rather than null.
            List<Cookie> cookie =  cookies.get(httpUrl.host());
            return cookie == null ?  new ArrayList<Cookie>() : cookie;
        }

        @Override
        public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
            // Replaces the host's whole cookie list with the latest response's cookies instead of
            // merging them.
            this.cookies.put(httpUrl.host(), cookies);

            if(cookies != null && cookies.size() > 0) {
                for(int i = 0, size = cookies.size(); i < size; i++){
                    // Also copies each cookie as "name=value" into the WebView CookieManager, so
                    // web content for the same host sees it.
                    CookieManager.getInstance().setCookie(httpUrl.host(),
                            cookies.get(i).name() + "=" + cookies.get(i).value());
                }
            }
        }
    };

    static OkHttpClient httpClient = new OkHttpClient.Builder().cookieJar(cookieJar).build();

    /**
     * Returns null after reporting RESULT_BAD_URL_ERROR to errorListener, if one is given; each
     * caller checks for null before sending.
     */
    private static String getServerUrl(Context context, ErrorListener errorListener) {
        String url = AppPrefs.getInstance(context).getKaonSa();

        if(!url.startsWith("http")){

            if(errorListener != null) {
                ErrorResult error = new ErrorResult();
                error.resultCode = ResultCode.RESULT_BAD_URL_ERROR;
                error.errorMessage = "SERVER URL  : " + url;
                errorListener.onFailure(error);
            }

            url = null;
        }

        return url;
    }

    /**
     * The listener doubles as the error listener here, so a bad URL reaches it through onFailure.
     */
    static void provision(Context context, ResponseListener listener) {

        String url = getServerUrl(context, listener);

        if(url != null) {
            Map<String, String> params = new HashMap<>();
            params.put("packageName", context.getPackageName());
            params.put("os", "Android");
            params.put("osVersion", Build.VERSION.RELEASE);
            params.put("model", DeviceInfo.getModel());
            params.put("manufacturer", Build.MANUFACTURER);
            params.put("isAgent", "true");
            postRequest(url + "/App/KEMPAppApi/provisioning", params, listener);
        }
    }

    /**
     * Fails at once with RESULT_GOOGLE_PLAY_SERVICE_ERROR when Play Services is unavailable; the
     * listener must be non-null on every path.
     */
    static void registerPush(final Context context, final String userId, final ResponseListener listener) {

        if(!isPlayServicesAvailable(context)){
            ErrorResult error = new ErrorResult();
            error.resultCode = ResultCode.RESULT_GOOGLE_PLAY_SERVICE_ERROR;
            listener.onFailure(error);
            return;
        }

        String gcmId = AppPrefs.getInstance(context).getGcmId();

        // With no stored token, one is fetched on an IO thread and saved before registerDevice
        // runs; both callbacks then run on that IO thread because there is no observeOn.
        if(gcmId.length() == 0){

            Single.create(new SingleOnSubscribe<String>() {
                @Override
                public void subscribe(SingleEmitter<String> emitter) throws IOException {
                    InstanceID instanceID = InstanceID.getInstance(context);
                    String token = instanceID.getToken(AppPrefs.getInstance(context).getPushSenderId(), "GCM");
                    AppPrefs.getInstance(context).saveGcmId(token);
                    emitter.onSuccess(token);
                }
            }).subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) {
                            Log.e("KEMP HttpRunner", "push token received");
                            registerDevice(context, userId, s, listener);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) {
                            listener.onFailure(toApiResult(error));
                        }
                    });

        } else{
            // A stored token skips the fetch and registers on the calling thread.
            registerDevice(context,userId,gcmId,listener);
        }
    }

    static void signIn(Context context, String account, String password, ResponseListener listener) {

        String url = getServerUrl(context, listener);

        if(url != null) {
            Map<String, String> params = new HashMap<>();
            params.put("packageName", context.getPackageName());
            params.put("os", "Android");
            params.put("osVersion", Build.VERSION.RELEASE);
            params.put("model", DeviceInfo.getModel());
            params.put("manufacturer", Build.MANUFACTURER);
            params.put("isAgent", "true");
            params.put("account", account);
            params.put("password", password);

            // The password is sent as a form body parameter; only parameter names are logged by
            // postRequest.
            postRequest(url + "/App/MEERUEAppApi/SignIn", params, listener);
        }
    }

    static void changePassword(Context context, String account, String password, String newPassword, ResponseListener listener) {

        String url = getServerUrl(context, listener);

        if(url != null) {
            Map<String, String> params = new HashMap<>();
            params.put("account", account);
            params.put("password", password);
            params.put("newPassword", newPassword);
            postRequest(url + "/App/MEERUEAppApi/ChangePW", params, listener);
        }
    }

    /**
     * params and listener may each be null: null params sends an empty body, and a null listener
     * drops both the result and the error.
     */
    static void postRequest(String url, Map<String, String> params, ResponseListener listener) {

        Log.i("KEMP HttpRunner", "url : " +url);
        if(params != null) {
            Log.i("KEMP HttpRunner", "params : " + params.keySet().toString());
        }

        // Using the shared client keeps requests in the cookie jar above.
        Rx2ANRequest.PostRequestBuilder request = Rx2AndroidNetworking.post(url).setOkHttpClient(httpClient);
        if(params != null) {
            request.addBodyParameter(params);
        }

        request
                .build()
                .getJSONObjectObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override public void accept(JSONObject result) {
                        Log.d("KEMP HttpRunner", "runPostHttp result : " + result.toString());
                        if(listener != null) {
                            listener.onResponse(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(Throwable error) {
                        Log.d("KEMP HttpRunner", "runPostHttp error : " + error.toString());
                        if(listener != null) {
                            listener.onFailure(toApiResult(error));
                        }
                    }
                });
    }

    /**
     * Any status other than success returns false; a resolvable error only differs in that nothing
     * is logged.
     */
    static boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if(result != 0) {
            if(!googleAPI.isUserResolvableError(result)) {
                Log.e("KEMP HttpRunner", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Maps errors to an ErrorResult: an ANError with code 404 becomes RESULT_NOT_FOUND_ERROR,
     * while code 0 and every other code become RESULT_UNKNOWN_ERROR. Any other Throwable keeps its
     * own message.
     */
    private static ErrorResult toApiResult(Throwable e){
        ErrorResult result = new ErrorResult();

        if(e instanceof ANError){
            ANError apiError = (ANError) e;
            if(apiError.getErrorCode() == 0) {
                result.resultCode = ResultCode.RESULT_UNKNOWN_ERROR;
            } else if(apiError.getErrorCode() == 404) {
                result.resultCode = ResultCode.RESULT_NOT_FOUND_ERROR;
            } else{
                result.resultCode = ResultCode.RESULT_UNKNOWN_ERROR;
            }

            // Parts are joined without separators; a 404 gives "ERROR_CODE :  404MESSAGE : ..."
            // followed by the result code name.
            result.errorMessage = "ERROR_CODE :  " + apiError.getErrorCode()
                    + "MESSAGE : " + apiError.getMessage()
                    + "ERROR_MEESAGE : " + result.resultCode.toString();

            Log.e("KEMP HttpRunner", "result.resultCode : " + apiError.getErrorCode());
            Log.e("KEMP HttpRunner", "result.getMessage : " + apiError.getMessage());
            Log.e("KEMP HttpRunner", "result.resultMessage : " + result.resultCode.toString());
        } else{
            result.resultCode = ResultCode.RESULT_UNKNOWN_ERROR;
            result.errorMessage = e.getMessage();
        }

        return result;
    }

    /**
     * Unlike getServerUrl, it calls errorListener without a null check, so callers must pass one.
     */
    private static String getPortalUrl(Context context, ErrorListener errorListener) {
        String url = AppPrefs.getInstance(context).getPpa();

        if(!url.startsWith("http")){
            ErrorResult error = new ErrorResult();
            error.resultCode = ResultCode.RESULT_BAD_URL_ERROR;
            error.errorMessage = "SERVER URL  : " + url;
            errorListener.onFailure(error);
            url = null;
        }

        return url;
    }

    /**
     * No listener is passed, so a bad URL, a failure or the reply is only logged.
     */
    static void signOut(Context context) {
        String url = getServerUrl(context, null);

        if(url != null) {
            postRequest(url + "/App/MEERUEAppApi/SignOut", null, null);
        }
    }

    /**
     * Posts to the portal URL, not the server URL, with the secure ANDROID_ID as deviceID and
     * pushId as pushID.
     */
    static void registerDevice(Context context, String userId, String pushId, ResponseListener listener) {

        String url = getPortalUrl(context, listener);
        if(url != null) {

            String id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

            String mdn = DeviceInfo.getPhoneNumber(context);
            Map<String, String> params = new HashMap<>();
            params.put("deviceID", id);
            params.put("osVersion", Build.VERSION.RELEASE);
            params.put("mdn", mdn);
            params.put("manufacturer", Build.MANUFACTURER);
            params.put("model", Build.MODEL);
            params.put("pushID", pushId);
            // A null userId leaves userID out of the form entirely instead of sending an empty
            // value.
            if (userId != null) {
                params.put("userID", userId);
            }
            params.put("packageName", DeviceInfo.getAppPackageName(context));
            params.put("os", "Android");
            postRequest(url + "/mobile/register", params, listener);
        }
    }
}
