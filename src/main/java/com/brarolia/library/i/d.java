package com.brarolia.library.i;

/**
 * Both callbacks are named a; the type of the second argument, l or Throwable, decides which one
 * runs.
 */
public interface d<T> {
    /**
     * 请求成功后，回调
     */
    void a(b_2<T> call, l<T> response);

    /**
     * 请求失败，回调
     */
    void a(b_2<T> call, Throwable t);
}
