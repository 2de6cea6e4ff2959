/*
 * Supplies the locally stored keys as an RxJava Observable by reading them from the EdenApi held
 * by the ZkApp application object. One shared instance is created on the first getInstance call
 * and takes the newest Context on each later call.
 */
package com.syvevan.ble;

import rx.Observable;
import rx.functions.Func0;

import android.content.Context;
import android.support.annotation.NonNull;

import com.brarolia.library.EdenApi;
import com.brarolia.library.module.LocalKey;
import com.syvevan.ZkApp;

import java.util.ArrayList;

public class LocalKeyProvider implements LocalKeySource {

    private static LocalKeyProvider instance;
    private Context context;

    private LocalKeyProvider(Context context) {
        this.context = context;
    }

    public static LocalKeyProvider getInstance(@NonNull Context context) {
        if (null == instance) {
            instance = new LocalKeyProvider(context);
        } else {
            // Later calls replace the stored context, so getEdenApi works from whichever context
            // was passed last.
            instance.context = context;
        }
        return instance;
    }

    private EdenApi getEdenApi() {
        return ((ZkApp) context.getApplicationContext()).getEdenApi();
    }

    @Override
    public Observable<ArrayList<LocalKey>> getLocalKeys() {
        // defer postpones the EdenApi read until each subscription, so every subscriber gets a
        // fresh list rather than one captured when getLocalKeys was called.
        Observable<ArrayList<LocalKey>> result = Observable.defer(new Func0() {
            public Observable<ArrayList<LocalKey>> loadLocalKeys() {
                return Observable.just(getEdenApi().getLocalKeys());
            }

            @Override
            public Object call() {
                return loadLocalKeys();
            }
        });
        return result;
    }

}
