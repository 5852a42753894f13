package com.alvaza.b.callback;

import org.json.JSONObject;

public interface ResponseListener extends ErrorListener {
    void onResponse(JSONObject jsonObject);
}
