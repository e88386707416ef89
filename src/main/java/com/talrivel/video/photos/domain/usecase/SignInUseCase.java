/*
 * Wraps a callback-based sign-in provider in an RxJava Single and exposes the token store's
 * sign-in state as a Flowable. Each subscription to signInObservable starts a new request; the
 * callback stores the token before emitting true, emits false on cancel and passes the exception
 * on failure.
 */
package com.talrivel.video.photos.domain.usecase;

import com.talrivel.video.photos.data.signin.SignInCallback;
import com.talrivel.video.photos.data.signin.SignInProvider;
import com.utils.AndroidUtils;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import domain.TokenStore;

public class SignInUseCase {

    private final TokenStore authRepository;

    public SignInUseCase(TokenStore authRepository) {
        this.authRepository = authRepository;
    }

    public Flowable<Boolean> isSignedIn() {
        return authRepository.signInState();
    }

    /**
     * Each callback checks isDisposed first, so a result arriving after the subscriber has gone is
     * dropped; a received token is still stored in that case.
     */
    private void signIn(SignInProvider provider, SingleEmitter<Boolean> emitter) {
        provider.requestSignIn(AndroidUtils.getContext(), new SignInCallback() {
            @Override
            public void onSignedIn(String token) {
                authRepository.signIn(token);
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(true);
                }
            }
            @Override
            public void onFailed(Exception e) {
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }
            @Override
            public void onCancel() {
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(false);
                }
            }
        });
    }

    public Single<Boolean> signInObservable(SignInProvider signInProvider) {
        return Single.create(emitter -> signIn(signInProvider, emitter));
    }
}
