/*
 * Stand-in for Rx2AndroidNetworking's Rx2ANRequest: a form POST made with OkHttp when the
 * Observable is subscribed, answering the response body as a JSONObject.
 */
package com.rx2androidnetworking;

import com.androidnetworking.error.ANError;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class Rx2ANRequest {

    private static final OkHttpClient defaultClient = new OkHttpClient();

    private final PostRequestBuilder builder;

    private Rx2ANRequest(PostRequestBuilder builder) {
        this.builder = builder;
    }

    public static class PostRequestBuilder {
        private final String url;
        private OkHttpClient client = defaultClient;
        private final Map<String, String> params = new LinkedHashMap<>();

        PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        /** Adds each entry of a map as a form field. */
        public PostRequestBuilder addBodyParameter(Object params) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
                this.params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
            return this;
        }

        public Rx2ANRequest build() {
            return new Rx2ANRequest(this);
        }
    }

    public Observable<JSONObject> getJSONObjectObservable() {
        return Observable.fromCallable(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> entry : builder.params.entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
                Request request = new Request.Builder().url(builder.url).post(form.build()).build();
                Response response;
                try {
                    response = builder.client.newCall(request).execute();
                } catch (IOException e) {
                    throw new ANError(0, e.toString());
                }
                try {
                    if (!response.isSuccessful()) {
                        throw new ANError(response.code(), response.message());
                    }
                    return new JSONObject(response.body().string());
                } finally {
                    response.close();
                }
            }
        });
    }
}
