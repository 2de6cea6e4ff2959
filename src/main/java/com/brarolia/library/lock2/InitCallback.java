/*
 * A listener with a single onInit method that takes no arguments.
 */
package com.brarolia.library.lock2;

public interface InitCallback {
    void onInit();
}
