package com.syvevan.utils;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.e_2;

// Request builder whose typed methods return this class instead of the base builder type
public class AppRequestBuilder<TranscodeType> extends com.bumptech.glide.k<TranscodeType> implements Cloneable {
    /**
     * Each base override forwards to a typed method below, so chained calls keep this builder's
     * type.
     */
    @NonNull
    @Override
    @CheckResult
    public com.bumptech.glide.k a(@Nullable Uri uri) {
        return load(uri);
    }

    @NonNull
    @Override
    @CheckResult
    public com.bumptech.glide.k a(@NonNull com.bumptech.glide.g.g requestOptions) {
        return apply(requestOptions);
    }

    @NonNull
    @Override
    @CheckResult
    public com.bumptech.glide.k a(@NonNull com.bumptech.glide.m transitionOptions) {
        return transition(transitionOptions);
    }

    @NonNull
    @Override
    @CheckResult
    public com.bumptech.glide.k a(@Nullable Object model) {
        return load(model);
    }

    @NonNull
    @Override
    @CheckResult
    public com.bumptech.glide.k a(@Nullable String source) {
        return load(source);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.k b() {
        return typedClone();
    }

    /**
     * Routed through typedClone so callers of Object.clone also receive this builder type.
     */
    @Override
    @CheckResult
    public Object clone() {
        return typedClone();
    }

    /**
     * Package-private, so only code in this package can create these builders.
     */
    AppRequestBuilder(@NonNull e_2 glide, @NonNull com.bumptech.glide.l requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * The typed methods call the base through super and cast. Calling them without super would
     * reach the overrides above and recurse. The cast fails if the base returns a different
     * builder class.
     */
    @NonNull
    @CheckResult
    public AppRequestBuilder<TranscodeType> apply(@NonNull com.bumptech.glide.g.g requestOptions) {
        return (AppRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    @NonNull
    @CheckResult
    public AppRequestBuilder<TranscodeType> transition(@NonNull com.bumptech.glide.m<?, ? super TranscodeType> transitionOptions) {
        return (AppRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

    @NonNull
    @CheckResult
    public AppRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (AppRequestBuilder<TranscodeType>) super.a(model);
    }

    @NonNull
    @CheckResult
    public AppRequestBuilder<TranscodeType> load(@Nullable String source) {
        return (AppRequestBuilder<TranscodeType>) super.a(source);
    }

    @NonNull
    @CheckResult
    public AppRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        return (AppRequestBuilder<TranscodeType>) super.a(uri);
    }

    @CheckResult
    public AppRequestBuilder<TranscodeType> typedClone() {
        return (AppRequestBuilder<TranscodeType>) super.b();
    }
}
