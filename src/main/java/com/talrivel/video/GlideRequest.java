package com.talrivel.video;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * The request builder that will be returned by
 * {@link com.talrivel.video.GlideRequests}.
 *
 * @param <TranscodeType> The type of resource that will be transcoded from the
 * decoded and transformed resource.
 *
 * @see com.talrivel.video.GlideRequests
 * @see com.bumptech.glide.RequestBuilder
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
  
  /**
   * Builds a request bound to this Glide instance, its request manager and context, whose results
   * are transcoded to transcodeClass.
   */
  GlideRequest(@NonNull com.bumptech.glide.Glide glide, @NonNull com.bumptech.glide.RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass,
          @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * Copies the settings of another builder and gives the copy a new transcode class, so a request
   * can change its result type and keep its options.
   */
  GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> k0() {
    return (GlideRequest<TranscodeType>) super.k0();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> l0(boolean skipMemoryCache) {
    return (GlideRequest<TranscodeType>) super.l0(skipMemoryCache);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> m0() {
    return (GlideRequest<TranscodeType>) super.m0();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> n0() {
    return (GlideRequest<TranscodeType>) super.n0();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> o0() {
    return (GlideRequest<TranscodeType>) super.o0();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> p0() {
    return (GlideRequest<TranscodeType>) super.p0();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> r0(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.r0(transformation);
  }

  @NonNull
  @Override
  @CheckResult
  public <Y> GlideRequest<TranscodeType> u0(@NonNull Class<Y> resourceClass,
          @NonNull com.bumptech.glide.load.Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.u0(resourceClass, transformation);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> v0(int value) {
    return (GlideRequest<TranscodeType>) super.v0(value);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> override(int width, int height) {
    return (GlideRequest<TranscodeType>) super.override(width, height);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> x0(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.x0(resourceId);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> y0(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.y0(drawable);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
    return (GlideRequest<TranscodeType>) super.priority(priority);
  }

  @NonNull
  @Override
  @CheckResult
  public <Y> GlideRequest<TranscodeType> set(@NonNull com.bumptech.glide.load.Option<Y> option,
          @NonNull Y value) {
    return (GlideRequest<TranscodeType>) super.set(option, value);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> V0(@Nullable com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.V0(requestListener);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> signature(@NonNull com.bumptech.glide.load.Key key) {
    return (GlideRequest<TranscodeType>) super.signature(key);
  }

  /**
   * sizeMultiplier must lie between 0 and 1 inclusive, as the annotation states.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> G0(
          @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
    return (GlideRequest<TranscodeType>) super.G0(sizeMultiplier);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> other) {
    return (GlideRequest<TranscodeType>) super.apply(other);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> H0(boolean isInvalidatable) {
    return (GlideRequest<TranscodeType>) super.H0(isInvalidatable);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> b() {
    return (GlideRequest<TranscodeType>) super.b();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> theme(
          @Nullable Resources.Theme theme) {
    return (GlideRequest<TranscodeType>) super.theme(theme);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> c() {
    return (GlideRequest<TranscodeType>) super.c();
  }

  /**
   * Unlike G0, no range is declared for thumbSizeMultiplier here.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> K1(float thumbSizeMultiplier) {
    return (GlideRequest<TranscodeType>) super.K1(thumbSizeMultiplier);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> m() {
    return (GlideRequest<TranscodeType>) super.m();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> L1(
          @Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
    return (GlideRequest<TranscodeType>) super.L1(thumbnailRequest);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> n() {
    return (GlideRequest<TranscodeType>) super.n();
  }

  /**
   * A null list is accepted here.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> thumbnail(
          @Nullable List<RequestBuilder<TranscodeType>> requests) {
    return (GlideRequest<TranscodeType>) super.thumbnail(requests);
  }

  @Override
  @CheckResult
  public GlideRequest<TranscodeType> clone() {
    return (GlideRequest<TranscodeType>) super.clone();
  }

  @NonNull
  @SafeVarargs
  @Override
  @CheckResult
  public final GlideRequest<TranscodeType> thumbnail(
          @Nullable RequestBuilder<TranscodeType>... requests) {
    return (GlideRequest<TranscodeType>) super.thumbnail(requests);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> decode(@NonNull Class<?> resourceClass) {
    return (GlideRequest<TranscodeType>) super.decode(resourceClass);
  }

  /**
   * timeoutMs must be zero or greater.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> K0(
          @IntRange(from = 0) int timeoutMs) {
    return (GlideRequest<TranscodeType>) super.K0(timeoutMs);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> q() {
    return (GlideRequest<TranscodeType>) super.q();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> L0(
          @NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.L0(transformation);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> diskCacheStrategy(
          @NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
    return (GlideRequest<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
  }

  @NonNull
  @Override
  @CheckResult
  public <Y> GlideRequest<TranscodeType> O0(
          @NonNull Class<Y> resourceClass, @NonNull com.bumptech.glide.load.Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.O0(resourceClass, transformation);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> s() {
    return (GlideRequest<TranscodeType>) super.s();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> R0(
          @NonNull com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
    return (GlideRequest<TranscodeType>) super.R0(transformations);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> t() {
    return (GlideRequest<TranscodeType>) super.t();
  }

  @NonNull
  @Override
  @Deprecated
  @CheckResult
  public GlideRequest<TranscodeType> S0(
          @NonNull com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
    return (GlideRequest<TranscodeType>) super.S0(transformations);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> downsample(
          @NonNull DownsampleStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.downsample(strategy);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
    return (GlideRequest<TranscodeType>) super.encodeFormat(format);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> T0(boolean flag) {
    return (GlideRequest<TranscodeType>) super.T0(flag);
  }

  /**
   * value must lie between 0 and 100 inclusive.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> w(@IntRange(from = 0, to = 100) int value) {
    return (GlideRequest<TranscodeType>) super.w(value);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> U0(boolean flag) {
    return (GlideRequest<TranscodeType>) super.U0(flag);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> x(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.x(resourceId);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> y(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.y(drawable);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> g1(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
    return (GlideRequest<TranscodeType>) super.g1(thumbnailRequest);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> h1(Object o) {
    return (GlideRequest<TranscodeType>) super.h1(o);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> z(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.z(resourceId);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> A(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.A(drawable);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> B() {
    return (GlideRequest<TranscodeType>) super.B();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> format(
          @NonNull DecodeFormat format) {
    return (GlideRequest<TranscodeType>) super.format(format);
  }

  /**
   * value must be zero or greater.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> frame(
          @IntRange(from = 0) long value) {
    return (GlideRequest<TranscodeType>) super.frame(value);
  }

  /**
   * Creates a new File request rather than casting this one, because the transcode type changes.
   * The download-only options are applied after the copy, so they take precedence over the
   * settings copied from this builder.
   */
  @NonNull
  @Override
  @CheckResult
  protected GlideRequest<File> i1() {
    return new GlideRequest<>(File.class, this).apply(RequestBuilder.DOWNLOAD_ONLY_OPTIONS);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> r1(@Nullable com.bumptech.glide.request.RequestListener<TranscodeType> listener) {
    return (GlideRequest<TranscodeType>) super.r1(listener);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> load(
          @Nullable Bitmap bitmap) {
    return (GlideRequest<TranscodeType>) super.load(bitmap);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> i(
          @Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.i(drawable);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
    return (GlideRequest<TranscodeType>) super.load(uri);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> load(
          @Nullable File file) {
    return (GlideRequest<TranscodeType>) super.load(file);
  }

  /**
   * resourceId may be a raw or a drawable resource id. Null is accepted.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable @RawRes @DrawableRes
      Integer resourceId) {
    return (GlideRequest<TranscodeType>) super.load(resourceId);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> k(@Nullable Object object) {
    return (GlideRequest<TranscodeType>) super.k(object);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable String string) {
    return (GlideRequest<TranscodeType>) super.load(string);
  }

  @Deprecated
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable URL url) {
    return (GlideRequest<TranscodeType>) super.load(url);
  }
}
