package com.alvaza.b.callback.handler;

import android.content.Context;

import com.alvaza.AppPrefs;
import com.alvaza.b.callback.ResponseListener;
import com.alvaza.b.result.ErrorResult;
import com.alvaza.b.result.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthKeyResponseHandler implements ResponseListener {

    Context context;
    ResponseListener listener;

    private AuthKeyResponseHandler() {}

    public AuthKeyResponseHandler(Context context, ResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onError(ErrorResult errorResult) {
        if (listener != null) {
            listener.onError(errorResult);
        }
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has("authKey")) {
            try {
                AppPrefs.getInstance(context).saveApiKey(jsonObject.getString("authKey"));
                if (listener != null) {
                    listener.onResponse(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (listener != null) {
                    ErrorResult errorResult = new ErrorResult();
                    errorResult.resultCode = ResultCode.RESULT_JSON_ERROR;
                    errorResult.errorMessage = e.toString();
                    listener.onError(errorResult);
                }
            }

        } else {
            if (listener != null) {
                ErrorResult errorResult = new ErrorResult();
                errorResult.resultCode = ResultCode.RESULT_OTHER_ERROR;
                listener.onError(errorResult);
            }
        }
    }

    @Override
    public void onFailure(ErrorResult errorResult) {
        if (listener != null) {
            listener.onFailure(errorResult);
        }
    }
}
