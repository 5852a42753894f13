package com.alvaza.b.callback;

import com.alvaza.b.result.ErrorResult;

public interface ErrorListener {
    void onError(ErrorResult errorResult);
    void onFailure(ErrorResult errorResult);
}
