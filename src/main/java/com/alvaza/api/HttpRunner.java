package com.alvaza.api;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;

import c.l;
import c.m;
import c.s;
import c.w;

import com.google.android.gms.common.c_2;
import com.alvaza.AppPrefs;
import com.alvaza.b.callback.ErrorListener;
import com.alvaza.b.callback.ResponseListener;
import com.alvaza.b.result.ErrorResult;
import com.alvaza.b.result.ResultCode;
import com.alvaza.device.DeviceInfo;

import a.a.d.d_2;
import a.a.f_2;
import a.a.g_2;
import a.a.i;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HttpRunner {

    static m cookieJar = new m() {
        private final HashMap<String, List<l>> cookies = new HashMap<String, List<l>>();
        @Override
        public List<l> a(s httpUrl) {
            List<l> cookie =  cookies.get(httpUrl.f());
            return cookie == null ?  new ArrayList<l>() : cookie;
        }

        @Override
        public void a(s httpUrl, List<l> cookies) {
            this.cookies.put(httpUrl.f(), cookies);

            if(cookies != null && cookies.size() > 0) {
                for(int i = 0, size = cookies.size(); i < size; i++){
                    CookieManager.getInstance().setCookie(httpUrl.f(),
                            cookies.get(i).a() + "=" + cookies.get(i).b());
                }
            }
        }
    };

    static w httpClient = new w.a_2().a(cookieJar).a();

    private static String getServerUrl(Context context, ErrorListener errorListener) {
        String url = AppPrefs.getInstance(context).getSa();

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

    static void registerPush(final Context context, final String userId, final ResponseListener listener) {

        if(!isPlayServicesAvailable(context)){
            ErrorResult error = new ErrorResult();
            error.resultCode = ResultCode.RESULT_GOOGLE_PLAY_SERVICE_ERROR;
            listener.onFailure(error);
            return;
        }

        String gcmId = AppPrefs.getInstance(context).getGcmId();

        if(gcmId.length() == 0){

            f_2.a(new i<String>() {
                @Override
                public void a(g_2<String> emitter) throws IOException {
                    com.google.android.gms.iid.a_2 instanceID = com.google.android.gms.iid.a_2.c(context);
                    String token = instanceID.a(AppPrefs.getInstance(context).getPushSenderId(), "GCM");
                    AppPrefs.getInstance(context).saveGcmId(token);
                    emitter.a(token);
                }
            }).a(a.a.g.a_2.a())
                    .a(new d_2<String>() {
                        @Override
                        public void a(String s) {
                            Log.e("KEMP HttpRunner", "push token received");
                            registerDevice(context, userId, s, listener);
                        }
                    });

        } else{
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

    static void postRequest(String url, Map<String, String> params, ResponseListener listener) {

        Log.i("KEMP HttpRunner", "url : " +url);
        if(params != null) {
            Log.i("KEMP HttpRunner", "params : " + params.keySet().toString());
        }

        com.b.a_2.a_3 request = com.b.b_2.a(url).a(httpClient);
        if(params != null) {
            request.a(params);
        }

        request
                .a()
                .t()
                .b(a.a.g.a_2.a())
                .a(a.a.a.b.a_2.a())
                .a(new d_2<JSONObject>() {
                    @Override public void a(JSONObject result) {
                        Log.d("KEMP HttpRunner", "runPostHttp result : " + result.toString());
                        if(listener != null) {
                            listener.onResponse(result);
                        }
                    }
                }, new d_2<Throwable>() {
                    @Override public void a(Throwable error) {
                        Log.d("KEMP HttpRunner", "runPostHttp error : " + error.toString());
                        if(listener != null) {
                            listener.onFailure(toApiResult(error));
                        }
                    }
                });
    }

    static boolean isPlayServicesAvailable(Context context) {
        c_2 googleAPI = c_2.a();
        int result = googleAPI.a(context);
        if(result != 0) {
            if(!googleAPI.a(result)) {
                Log.e("KEMP HttpRunner", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    private static ErrorResult toApiResult(Throwable e){
        ErrorResult result = new ErrorResult();

        if(e instanceof com.a.c.a_2){
            com.a.c.a_2 apiError = (com.a.c.a_2) e;
            if(apiError.b() == 0) {
                result.resultCode = ResultCode.RESULT_UNKNOWN_ERROR;
            } else if(apiError.b() == 404) {
                result.resultCode = ResultCode.RESULT_NOT_FOUND_ERROR;
            } else{
                result.resultCode = ResultCode.RESULT_UNKNOWN_ERROR;
            }

            result.errorMessage = "ERROR_CODE :  " + apiError.b()
                    + "MESSAGE : " + apiError.getMessage()
                    + "ERROR_MEESAGE : " + result.resultCode.toString();

            Log.e("KEMP HttpRunner", "result.resultCode : " + apiError.b());
            Log.e("KEMP HttpRunner", "result.getMessage : " + apiError.getMessage());
            Log.e("KEMP HttpRunner", "result.resultMessage : " + result.resultCode.toString());
        } else{
            result.resultCode = ResultCode.RESULT_UNKNOWN_ERROR;
            result.errorMessage = e.getMessage();
        }

        return result;
    }

    private static String getAltServerUrl(Context context, ErrorListener errorListener) {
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

    static void signOut(Context context) {
        String url = getServerUrl(context, null);

        if(url != null) {
            postRequest(url + "/App/MEERUEAppApi/SignOut", null, null);
        }
    }

    static void registerDevice(Context context, String userId, String pushId, ResponseListener listener) {

        String url = getAltServerUrl(context, listener);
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
            if (userId != null) {
                params.put("userID", userId);
            }
            params.put("packageName", DeviceInfo.getAppPackageName(context));
            params.put("os", "Android");
            postRequest(url + "/mobile/register", params, listener);
        }
    }
}
