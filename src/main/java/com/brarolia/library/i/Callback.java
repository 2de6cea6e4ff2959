/*
 * Receives the outcome of an enqueued Call: either a Response or the Throwable that ended it.
 */
package com.brarolia.library.i;

public interface Callback<T> {
    /**
     * 请求成功后，回调
     */
    void onResponse(Call<T> call, Response<T> response);

    /**
     * 请求失败，回调
     */
    void onFailure(Call<T> call, Throwable t);
}
