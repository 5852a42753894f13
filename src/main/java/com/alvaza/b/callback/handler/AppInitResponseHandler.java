package com.alvaza.b.callback.handler;

import android.content.Context;
import android.util.Base64;

import com.alvaza.AppPrefs;
import com.alvaza.SessionState;
import com.alvaza.b.callback.ResponseListener;
import com.alvaza.b.result.ErrorResult;
import com.alvaza.b.result.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInitResponseHandler implements ResponseListener {

    Context context;
    ResponseListener listener;

    private AppInitResponseHandler() {}

    public AppInitResponseHandler(Context context, ResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void sendError(ResponseListener listener, ResultCode resultCode, String errorMessage) {

        if (listener != null) {
            ErrorResult errorResult = new ErrorResult();
            errorResult.resultCode = resultCode;
            if (errorMessage != null) {
                errorResult.errorMessage = errorMessage;
            }
            listener.onError(errorResult);
        }
    }

    @Override
    public void onError(ErrorResult errorResult) {
        if (listener != null) {
            listener.onError(errorResult);
        }
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has("result")) {
            try {
                String result = jsonObject.getString("result");
                if (result.equals("OK")) {
                    JSONObject value = jsonObject.getJSONObject("value");

                    int resultCode = value.getInt("result");

                    if (resultCode == 0) {
                        JSONObject appInfo = value.getJSONObject("appInfo");
                        try {
                            String currentAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                            if (!appInfo.getString("version").equals(currentAppVersion)) {
                                SessionState.getInstance().setAppName(appInfo.getString("path"));
                                if (appInfo.getInt("updateType") == 1) {
                                    sendError(listener, ResultCode.RESULT_REQUEST_UPDATE, null);
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            sendError(listener, ResultCode.RESULT_OTHER_ERROR, e.toString());
                            return;
                        }

                        SessionState.getInstance().setInfo(value.getJSONObject("userModel"));
                        SessionState.getInstance().setItems(value.getJSONArray("appList"));
                        if (value.has("sessionKey")) {
                            SessionState.getInstance().setSessionKey(value.getString("sessionKey"), Base64.decode(value.getString("sessionIV"), Base64.NO_WRAP));
                        }

                        if (!(value.getString("homeURL").equals("null")) && value.getString("homeURL") != null) {
                            String url;
                            // relative home URLs are prefixed with the stored server address
                            if (!value.getString("homeURL").startsWith("http")) {
                                url = AppPrefs.getInstance(context).getKaonSa() + value.getString("homeURL");
                            } else {
                                url = value.getString("homeURL");
                            }
                            SessionState.getInstance().setUrl(url);
                        }

                        if (listener != null) {
                            listener.onResponse(jsonObject);
                        }
                    } else if (resultCode == 20484) { // 20484 : 권한 없음
                        sendError(listener, ResultCode.RESULT_NO_AUTHORITY_ERROR, null);
                    } else if (resultCode == 20485) { // 20485 : 계정 정지
                        sendError(listener, ResultCode.RESULT_ACCOUNT_BLOCKED_ERROR, null);
                    } else {
                        sendError(listener, ResultCode.RESULT_LOGIN_ID_PASSWORD_ERROR, null);
                    }
                } else {
                    sendError(listener, ResultCode.RESULT_OTHER_ERROR, null);
                }
            } catch (JSONException e) {
                sendError(listener, ResultCode.RESULT_JSON_ERROR, e.toString());
            }
        } else {
            sendError(listener, ResultCode.RESULT_OTHER_ERROR, null);
        }
    }

    @Override
    public void onFailure(ErrorResult errorResult) {
        if (listener != null) {
            listener.onFailure(errorResult);
        }
    }
}
