/*
 * Runs a LoggingRequest's call() off the main thread and delivers the outcome on the Android main
 * thread, optionally covering the wait with a loading dialog. A success calls onStart and
 * onSuccess, then onEnd when the stream completes; a failure becomes an ErrorResponse, goes first
 * to handleError for app-wide cases and to the request's onFailure only when handleError returns
 * false, then onEnd. Dialogs and screens open on GlobalApplication's current activity.
 */
package com.lanlalor.lanlalor.request;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import app.log.Logger;

import com.lanlalor.lanlalor.GlobalApplication;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.TermsAgreementActivity;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.util.AppHelper;
import com.lanlalor.lanlalor.widget.CustomDialogBuilder;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.network.response.ResponseBody;
import com.leo.commonlib.widget.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RequestHelper {
    // Handles common API errors; returns false when the request's own onFailure should still run.
    private static boolean handleError(ErrorResponse errorResponse) {
        String message = null;
        DialogInterface.OnClickListener onClickListener = null;

        switch (errorResponse.getCode()) {
            // Shows the message with an OK button that does nothing; breaks to the shared dialog
            // code below and returns true.
            case INVALID_CREDENTIALS:
                message = errorResponse.getMessage();

                onClickListener = (d, f) -> {

                };
                break;

            case INVALID_TOKEN:
                // Stored app data is cleared before the dialog shows; pressing OK posts
                // KEY_CLOSE_ALL_ACTIVITIES through EventProvider, and any exception from that is
                // only logged.
                AppHelper.resetAllData();
                message = errorResponse.getMessage();

                onClickListener = (d, f) -> {
                    try {
                        EventProvider.getInstance().notify("KEY_CLOSE_ALL_ACTIVITIES", 500L);
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                };
                break;

            case TERMS_NOT_AGREED:
                // Opens the terms screen instead of a dialog; SINGLE_TOP keeps a copy already on
                // top from being stacked again. Returns true even without a current activity, so
                // onFailure is skipped either way.
                Activity currentActivity = GlobalApplication.getCurrentActivity();
                if (currentActivity != null) {
                    Intent intent = new Intent(GlobalApplication.getCurrentActivity(), TermsAgreementActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    currentActivity.startActivity(intent);
                }
                return true;

            case CAR_REGISTRATION_REQUIRED:
            // These codes show nothing here and leave handling to the request's onFailure.
            case NOT_FOUND:
                return false;

            default:
                // Other errors may show a dialog yet still return false, so onFailure runs too;
                // with LoggingRequest's default that adds a logged warning beside the dialog.
                if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                    showDialog(errorResponse.getMessage(), (d, f) -> {
                    });
                }
                return false;

            }

        // Reached only from the two cases that break, which both set a message and listener.
        showDialog(message, onClickListener);
        return true;
        }

        private static void showDialog(String message, DialogInterface.OnClickListener onClickListener) {
            Activity activity = GlobalApplication.getCurrentActivity();
            if (activity != null) {
                new CustomDialogBuilder(
                        activity).setMessage(message)
                        .setPositiveButton(
                                R.string.text_ok, onClickListener)
                        .show();
            }
        }

    public static <T> void request(LoggingRequest<T> request) {
        request(request, null);
    }

    /**
     * A null context means no loading dialog is shown or dismissed.
     */
    public static <T> void request(LoggingRequest<T> request, Context context) {
        request(Schedulers.io(), request, context);
    }

    public static <T> void request(Scheduler scheduler, LoggingRequest<T> request, Context context) {
        Observable
                .<T>create(emitter -> {
                    try {
                        if (context != null) {
                            // Shown on the scheduler's thread, just before call() starts.
                            LoadingDialog.show(context, R.layout.view_lanlalor_waiting_dialog);
                        }

                        // RxJava 2 rejects a null value by signalling a NullPointerException
                        // through onError, so a call() returning null ends on the failure path and
                        // the onComplete after it is ignored.
                        emitter.onNext(request.call());
                        emitter.onComplete();
                    } catch (Throwable t) {
                        // Any throwable, from call() or the dialog, becomes an onError signal
                        // instead of escaping the scheduler thread.
                        emitter.onError(t);
                    }
                })
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<T>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(T t) {
                                // onStart runs here on the main thread right before onSuccess,
                                // after call() has already finished.
                                request.onStart();
                                request.onSuccess(t);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                try {
                                    ErrorResponse errorResponse;

                                    // An ErrorResponse passes through unchanged; body parsing
                                    // errors and any other throwable are wrapped, so handleError
                                    // always gets an ErrorResponse.
                                    if (throwable instanceof ErrorResponse) {
                                        errorResponse = (ErrorResponse) throwable;
                                    } else if (throwable instanceof ResponseBody.ResponseBodyException) {
                                        errorResponse = new ErrorResponse((ResponseBody.ResponseBodyException) throwable);
                                    } else {
                                        errorResponse = new ErrorResponse(throwable);
                                    }

                                    if (context != null) {
                                        LoadingDialog.dismiss();
                                    }

                                    if (!handleError(errorResponse)) {
                                        request.onFailure(errorResponse);
                                    }
                                } catch (Throwable ignored) {
                                }

                                // Reached even if conversion, handleError or onFailure throws,
                                // since the catch above swallows everything.
                                request.onEnd();
                            }

                            @Override
                            public void onComplete() {
                                // After a success onComplete follows onNext, so onEnd runs after
                                // onSuccess.
                                if (context != null) {
                                    LoadingDialog.dismiss();
                                }

                                request.onEnd();
                            }
                        });
    }

    public static <T> void singleRequest(LoggingRequest<T> request) {
        singleRequest(request, null);
    }

    public static <T> void singleRequest(LoggingRequest<T> request, Context context) {
        // Schedulers.single() is one shared thread, so requests sent this way run one at a time in
        // order of submission.
        request(Schedulers.single(), request, context);
    }
}
