package com.syvevan.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.i_2;

// Request options whose typed methods return this class instead of the base options type
public final class AppRequestOptions extends com.bumptech.glide.g.g implements Cloneable {
    /**
     * Each base override forwards to a typed method below. Callers holding the base type therefore
     * get the same object that this class's typed call would return.
     */
    @Override
    @CheckResult
    public com.bumptech.glide.g.g a() {
        return typedClone();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.g.g a(@FloatRange(from = 0.0, to = 1.0) float fraction) {
        return with(fraction);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.g.g a(@DrawableRes int resId) {
        return withFirstResource(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.g.g a(int first, int second) {
        return with(first, second);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.g.g a(@Nullable Drawable drawable) {
        return withFirstDrawable(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.g.g a(@NonNull com.bumptech.glide.c.d.a.j value) {
        return with(value);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.g.g a(@NonNull com.bumptech.glide.c.j option, @NonNull Object value) {
        return with(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.g.g a(@NonNull com.bumptech.glide.g.g options) {
        return with(options);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.g.g a(@NonNull i_2 value) {
        return with(value);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.g.g a(boolean flag) {
        return withFirstFlag(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.g.g b(@DrawableRes int resId) {
        return withSecondResource(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.g.g b(@Nullable Drawable drawable) {
        return withSecondDrawable(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.g.g b(@NonNull com.bumptech.glide.c.b.i value) {
        return with(value);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.g.g b(@NonNull com.bumptech.glide.c.h value) {
        return with(value);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.g.g b(@NonNull com.bumptech.glide.c.n value) {
        return with(value);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.g.g b(@NonNull Class type) {
        return with(type);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.g.g b(boolean flag) {
        return withSecondFlag(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.g.g c(int value) {
        return withNumber(value);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.g.g c(boolean flag) {
        return withThirdFlag(flag);
    }

    /**
     * Routed through typedClone so callers of Object.clone also receive this class.
     */
    @Override
    @CheckResult
    public Object clone() {
        return typedClone();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.g.g d() {
        return firstPreset();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.g.g e() {
        return secondPreset();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.g.g f() {
        return thirdPreset();
    }

    @Override
    @NonNull
    public com.bumptech.glide.g.g g() {
        return fourthPreset();
    }

    @Override
    @NonNull
    public com.bumptech.glide.g.g h() {
        return fifthPreset();
    }

    /**
     * Each typed method calls the base method with the same signature through super and narrows
     * the result. Calling it without super would hit the override above and loop forever. The cast
     * throws ClassCastException if the base ever returns another class.
     */
    @CheckResult
    @NonNull
    public final AppRequestOptions with(@FloatRange(from = 0.0, to = 1.0) float fraction) {
        return (AppRequestOptions) super.a(fraction);
    }

    /**
     * Base methods that differ only by name (a, b, c with the same parameter) need distinct names
     * here, such as First, Second and Third. One overloaded name cannot hold two identical
     * signatures.
     */
    @CheckResult
    @NonNull
    public final AppRequestOptions withFirstFlag(boolean flag) {
        return (AppRequestOptions) super.a(flag);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions withSecondFlag(boolean flag) {
        return (AppRequestOptions) super.b(flag);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions with(@NonNull com.bumptech.glide.c.b.i value) {
        return (AppRequestOptions) super.b(value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions with(@NonNull i_2 value) {
        return (AppRequestOptions) super.a(value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions withFirstDrawable(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.a(drawable);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions withFirstResource(@DrawableRes int resId) {
        return (AppRequestOptions) super.a(resId);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions withSecondDrawable(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.b(drawable);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions withSecondResource(@DrawableRes int resId) {
        return (AppRequestOptions) super.b(resId);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions withThirdFlag(boolean flag) {
        return (AppRequestOptions) super.c(flag);
    }

    /**
     * Kept apart from withNumber, which takes a single int and maps to a different base method.
     */
    @CheckResult
    @NonNull
    public final AppRequestOptions with(int first, int second) {
        return (AppRequestOptions) super.a(first, second);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions withNumber(int value) {
        return (AppRequestOptions) super.c(value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions with(@NonNull com.bumptech.glide.c.h value) {
        return (AppRequestOptions) super.b(value);
    }

    /**
     * Both clone overrides end here, so every copy is narrowed to this class.
     */
    @CheckResult
    public final AppRequestOptions typedClone() {
        return (AppRequestOptions) super.a();
    }

    @CheckResult
    @NonNull
    public final <T> AppRequestOptions with(@NonNull com.bumptech.glide.c.j<T> option, @NonNull T value) {
        return (AppRequestOptions) super.a(option, value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions with(@NonNull Class<?> type) {
        return (AppRequestOptions) super.b(type);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions with(@NonNull com.bumptech.glide.c.d.a.j value) {
        return (AppRequestOptions) super.a(value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions firstPreset() {
        return (AppRequestOptions) super.d();
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions secondPreset() {
        return (AppRequestOptions) super.e();
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions thirdPreset() {
        return (AppRequestOptions) super.f();
    }

    /**
     * The override above passes an unparameterized value into this Bitmap-typed overload.
     */
    @CheckResult
    @NonNull
    public final AppRequestOptions with(@NonNull com.bumptech.glide.c.n<Bitmap> value) {
        return (AppRequestOptions) super.b(value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions with(@NonNull com.bumptech.glide.g.g options) {
        return (AppRequestOptions) super.a(options);
    }

    @NonNull
    public final AppRequestOptions fourthPreset() {
        return (AppRequestOptions) super.g();
    }

    @NonNull
    public final AppRequestOptions fifthPreset() {
        return (AppRequestOptions) super.h();
    }
}
