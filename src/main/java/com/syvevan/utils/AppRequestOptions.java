/*
 * Subclasses the Glide request options so that each public setter comes in two forms. The
 * inherited name is overridden and keeps its RequestOptions return type. A final typed partner
 * returns AppRequestOptions. Each override forwards to its partner, and the partner calls the base
 * implementation through super and casts the result, so a call flows override, then typed method,
 * then base method. Typed methods whose parameter lists would clash are told apart by suffixes:
 * First, Second and Third for flags, drawables and resources, and numbered presets for the
 * no-argument operations.
 */
package com.syvevan.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

// Request options whose typed methods return this class instead of the base options type
public final class AppRequestOptions extends RequestOptions implements Cloneable {
    @Override
    @CheckResult
    @NonNull
    public RequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float fraction) {
        // Each typed partner has to reach the base through super, never through this. Calling the
        // overridden name instead would go back into the override and recurse until the stack
        // overflows.
        return with(fraction);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions placeholder(@DrawableRes int resId) {
        // Throughout, First stands for the placeholder and Second for the error image, for both
        // the resource-id and the drawable forms.
        return withFirstResource(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions override(int first, int second) {
        // The two-int form maps to with(int, int), while the single-int override further down maps
        // to withNumber. That keeps the two int overloads of the typed API under different names.
        return with(first, second);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions placeholder(@Nullable Drawable drawable) {
        return withFirstDrawable(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions downsample(@NonNull DownsampleStrategy value) {
        return with(value);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions set(@NonNull Option option, @NonNull Object value) {
        // The raw Option and the Object value go into the generic typed method as an unchecked
        // call. As a result, no compile-time match between the option and its value type is made
        // on this path.
        return with(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions apply(@NonNull RequestOptions options) {
        return with(options);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions priority(@NonNull Priority value) {
        return with(value);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions useAnimationPool(boolean flag) {
        // Flags are numbered by base method: First is the animation pool, Second is
        // only-retrieve-from-cache and Third is skip-memory-cache.
        return withFirstFlag(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions error(@DrawableRes int resId) {
        return withSecondResource(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions error(@Nullable Drawable drawable) {
        return withSecondDrawable(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy value) {
        return with(value);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions signature(@NonNull Key value) {
        return with(value);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions transform(@NonNull Transformation value) {
        // The raw Transformation is passed unchecked to with(Transformation<Bitmap>). A
        // transformation of another resource type therefore still compiles through this override.
        return with(value);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions decode(@NonNull Class type) {
        // The raw Class is widened to Class<?> for the typed decode method.
        return with(type);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions onlyRetrieveFromCache(boolean flag) {
        return withSecondFlag(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions override(int value) {
        return withNumber(value);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions skipMemoryCache(boolean flag) {
        return withThirdFlag(flag);
    }

    @Override
    @CheckResult
    public RequestOptions clone() {
        // The declared return type stays RequestOptions. Callers that need the subclass type
        // without a cast should call typedClone directly.
        return typedClone();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions centerCrop() {
        // Presets are numbered in this order: first is centerCrop, second fitCenter, third
        // circleCrop, fourth lock and fifth autoClone.
        return firstPreset();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions fitCenter() {
        return secondPreset();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions circleCrop() {
        return thirdPreset();
    }

    @Override
    @NonNull
    public RequestOptions lock() {
        // Unlike the first three presets, lock and autoClone and their typed partners carry no
        // @CheckResult.
        return fourthPreset();
    }

    @Override
    @NonNull
    public RequestOptions autoClone() {
        return fifthPreset();
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions with(@FloatRange(from = 0.0, to = 1.0) float fraction) {
        return (AppRequestOptions) super.sizeMultiplier(fraction);
    }

    /**
     * Base methods that differ only by name (e.g. three boolean setters) need distinct names
     * here, such as First, Second and Third. One overloaded name cannot hold two identical
     * signatures.
     */
    @CheckResult
    @NonNull
    public final AppRequestOptions withFirstFlag(boolean flag) {
        return (AppRequestOptions) super.useAnimationPool(flag);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions withSecondFlag(boolean flag) {
        return (AppRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions with(@NonNull DiskCacheStrategy value) {
        return (AppRequestOptions) super.diskCacheStrategy(value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions with(@NonNull Priority value) {
        return (AppRequestOptions) super.priority(value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions withFirstDrawable(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.placeholder(drawable);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions withFirstResource(@DrawableRes int resId) {
        return (AppRequestOptions) super.placeholder(resId);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions withSecondDrawable(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.error(drawable);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions withSecondResource(@DrawableRes int resId) {
        return (AppRequestOptions) super.error(resId);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions withThirdFlag(boolean flag) {
        return (AppRequestOptions) super.skipMemoryCache(flag);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions with(int first, int second) {
        return (AppRequestOptions) super.override(first, second);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions withNumber(int value) {
        return (AppRequestOptions) super.override(value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions with(@NonNull Key value) {
        return (AppRequestOptions) super.signature(value);
    }

    @CheckResult
    public final AppRequestOptions typedClone() {
        // The cast relies on the base clone returning an instance of this class.
        return (AppRequestOptions) super.clone();
    }

    @CheckResult
    @NonNull
    public final <T> AppRequestOptions with(@NonNull Option<T> option, @NonNull T value) {
        // The type parameter ties the value to the option's type. Typed callers get the
        // compile-time check that the raw set override skips.
        return (AppRequestOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions with(@NonNull Class<?> type) {
        return (AppRequestOptions) super.decode(type);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions with(@NonNull DownsampleStrategy value) {
        return (AppRequestOptions) super.downsample(value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions firstPreset() {
        return (AppRequestOptions) super.centerCrop();
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions secondPreset() {
        return (AppRequestOptions) super.fitCenter();
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions thirdPreset() {
        return (AppRequestOptions) super.circleCrop();
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions with(@NonNull Transformation<Bitmap> value) {
        return (AppRequestOptions) super.transform(value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions with(@NonNull RequestOptions options) {
        return (AppRequestOptions) super.apply(options);
    }

    @NonNull
    public final AppRequestOptions fourthPreset() {
        return (AppRequestOptions) super.lock();
    }

    @NonNull
    public final AppRequestOptions fifthPreset() {
        return (AppRequestOptions) super.autoClone();
    }
}
