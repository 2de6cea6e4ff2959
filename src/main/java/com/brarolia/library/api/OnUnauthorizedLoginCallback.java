/*
 * Callback receiving a code, a message and the DataBean of an UnauthorizedLoginResponse.
 */
package com.brarolia.library.api;

import com.brarolia.library.http.model.UnauthorizedLoginResponse;

public interface OnUnauthorizedLoginCallback {
    void unauthorizedLogin(int code, String message, UnauthorizedLoginResponse.DataBean data);
}
