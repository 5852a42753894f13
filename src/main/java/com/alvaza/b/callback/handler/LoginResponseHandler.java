package com.alvaza.b.callback.handler;

import android.content.Context;

import com.alvaza.b.callback.ResponseListener;
import com.alvaza.b.result.ErrorResult;
import com.alvaza.b.result.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseHandler implements ResponseListener {

    Context context;
    ResponseListener listener;

    private LoginResponseHandler() {}

    public LoginResponseHandler(Context context, ResponseListener listener) {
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
                            if (listener != null) {
                                listener.onResponse(jsonObject);
                            }
                        } else {
                            if (resultCode == 20481) { // 20481 : 패스워드 오류
                                sendError(listener, ResultCode.RESULT_PASSWORD_NOT_MATCH_ERROR, null);
                            } else {
                                sendError(listener, ResultCode.RESULT_OTHER_ERROR, null);
                            }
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
