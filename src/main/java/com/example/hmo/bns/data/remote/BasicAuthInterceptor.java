/*
 * Attaches fixed Basic credentials to each outgoing OkHttp request.
 */
package com.example.hmo.bns.data.remote;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the HTTP Basic "Authorization" header built from one user name and password to every
 * request of the client it is added to.
 */
public class BasicAuthInterceptor implements Interceptor {

    private final String credentials;

    public BasicAuthInterceptor(String username, String password) {
        // Encoded once here, as "Basic " plus base64 of user:password, and reused for every
        // request.
        this.credentials = Credentials.basic(username, password);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any Authorization the request already had.
        return chain.proceed(chain.request().newBuilder().header("Authorization", credentials).build());
    }
}
