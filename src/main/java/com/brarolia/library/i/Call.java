package com.brarolia.library.i;

/**
 * 代表一个request请求，已经全部解析的，泛型代表返回的数据类型
 */
public interface Call<T> extends Cloneable {

    /**
     * 执行异步请求
     */
    void enqueue(Callback<T> callback);

    /**
     * 是否被取消
     */
    boolean isCanceled();

    /**
     * 克隆成新的call
     */
    Call<T> clone();
}
