package com.alvaza.b.callback.handler;

import android.content.Context;

import com.alvaza.AppPrefs;
import com.alvaza.SessionState;
import com.alvaza.b.callback.ResponseListener;
import com.alvaza.b.result.ErrorResult;
import com.alvaza.b.result.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

public class ProvisioningResponseHandler implements ResponseListener {

    Context context;
    ResponseListener listener;

    private ProvisioningResponseHandler() {}

    public ProvisioningResponseHandler(Context context, ResponseListener listener) {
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
        if (jsonObject != null) {
            if (jsonObject.has("result")) {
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
                                sendError(listener, ResultCode.RESULT_OTHER_ERROR, null);
                                return;
                            }

                            boolean useLogin = value.getBoolean("useLogin");
                            SessionState.getInstance().setLoginRequired(useLogin);
                            SessionState.getInstance().setConfigJson(jsonObject);
                            SessionState.getInstance().setBusy(true);

                            if (value.has("portalAddress")) {
                                AppPrefs.getInstance(context).savePpa(value.getString("portalAddress"));
                            }

                            if (!useLogin) {
                                if (value.has("appList")) {
                                    SessionState.getInstance().setItems(value.getJSONArray("appList"));
                                }

                                if (value.has("homeURL")) {
                                    if (!(value.getString("homeURL").equals("null")) && value.getString("homeURL") != null) {
                                        String url = AppPrefs.getInstance(context).getKaonSa() + value.getString("homeURL");
                                        SessionState.getInstance().setUrl(url);
                                    }
                                }
                            }

                            if (listener != null) {
                                listener.onResponse(jsonObject);
                            }
                        } else if (resultCode == 20484) {
                            sendError(listener, ResultCode.RESULT_NO_AUTHORITY_ERROR, null);
                        } else {
                            sendError(listener, ResultCode.RESULT_OTHER_ERROR, null);
                        }
                    } else {
                        sendError(listener, ResultCode.RESULT_PROVISIONING_ERROR, null);
                    }
                } catch (JSONException e) {
                    sendError(listener, ResultCode.RESULT_JSON_ERROR, e.toString());
                }
            } else {
                sendError(listener, ResultCode.RESULT_PROVISIONING_ERROR, null);
            }
        } else {
            sendError(listener, ResultCode.RESULT_PROVISIONING_ERROR, null);
        }
    }

    @Override
    public void onFailure(ErrorResult errorResult) {
        if (listener != null) {
            listener.onFailure(errorResult);
        }
    }
}
