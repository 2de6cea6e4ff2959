package com.syvevan.utils;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestOptions;

// Request builder whose typed methods return this class instead of the base builder type
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Routed through typedClone so callers of Object.clone also receive this builder type.
     */
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> clone() {
        return typedClone();
    }

    /**
     * Package-private, so only code in this package can create these builders.
     */
    AppRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * The typed methods override the base, call it through super and cast, so chained calls keep
     * this builder's type. The cast fails if the base returns a different
     * builder class.
     */
    @NonNull
    @CheckResult
    public AppRequestBuilder<TranscodeType> apply(@NonNull RequestOptions requestOptions) {
        return (AppRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @NonNull
    @CheckResult
    public AppRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (AppRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @NonNull
    @CheckResult
    public AppRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    @NonNull
    @CheckResult
    public AppRequestBuilder<TranscodeType> load(@Nullable String source) {
        return (AppRequestBuilder<TranscodeType>) super.load(source);
    }

    @NonNull
    @CheckResult
    public AppRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        return (AppRequestBuilder<TranscodeType>) super.load(uri);
    }

    @CheckResult
    public AppRequestBuilder<TranscodeType> typedClone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }
}
