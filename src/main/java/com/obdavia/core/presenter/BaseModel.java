/*
 * Base class for models that hands out the shared DaoSession and the three API interfaces from the
 * ApiClient singleton, and supplies a transformer that turns ResponseModel streams into plain
 * data. The transformer subscribes on the IO scheduler, delivers on the Android main thread, and
 * maps any code other than "200" to an error: LoginExpiredException for "1000", BusinessException
 * otherwise. On success it stores the response message in BaseSubscriber.pendingMessage and emits
 * the data.
 */
package com.obdavia.core.presenter;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

import com.obdavia.core.AppContext;
import com.obdavia.core.bean.ResponseModel;
import com.obdavia.core.dao.DaoSession;
import com.obdavia.core.network.ApiClient;
import com.obdavia.core.network.ApiService;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.network.BusinessException;
import com.obdavia.core.network.CircleApi;
import com.obdavia.core.network.LoginExpiredException;
import com.obdavia.core.network.UserFindApi;
import com.google.gson.Gson;

public class BaseModel {

    protected DaoSession getDaoSession() {
        return AppContext.getInstance().getDaoSession();
    }

    public ApiService getAccountApi() {
        return ApiClient.getInstance().getApiService();
    }

    public UserFindApi getUserFindApi() {
        return ApiClient.getInstance().getExtraApi();
    }

    public CircleApi getCircleApi() {
        return ApiClient.getInstance().getLegacyApi();
    }

    /**
     * Apply with compose(); with code "200" and null data the stream completes without emitting,
     * so subscribers to Void calls must react in onCompleted, not onNext.
     */
    protected <T> Observable.Transformer<ResponseModel<T>, T> responseTransformer() {
        return new Observable.Transformer<ResponseModel<T>, T>() {
            @Override
            public Observable<T> call(Observable<ResponseModel<T>> responseObservable) {
                return responseObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<ResponseModel<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(ResponseModel<T> responseModel) {
                        new Gson().toJson(responseModel);
                        if (!responseModel.code.equals("200")) {
                            if (responseModel.code.equals("1000")) {
                                return Observable.error(new LoginExpiredException("登陆过期,请重新登陆"));
                            }
                            // Falls back to "--" when the server sends no message, so the error
                            // text is never null.
                            return Observable.error(new BusinessException(responseModel.message != null ? responseModel.message : "--"));
                        } else {
                            // A static field shared by all requests, so each successful response
                            // overwrites the previous message.
                            BaseSubscriber.pendingMessage = responseModel.message;
                            return toObservable(responseModel.data);
                        }
                    }
                });
            }
        };
    }

    private <T> Observable<T> toObservable(final T data) {
        return Observable.create(new Observable.OnSubscribe<T>() {

            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    if (data == null) {
                        subscriber.onCompleted();
                    } else {
                        subscriber.onNext(data);
                        subscriber.onCompleted();
                    }
                } catch (Throwable t) {
                    // Exceptions thrown by the subscriber's onNext or onCompleted are routed here
                    // to onError.
                    subscriber.onError(t);
                }
            }

        });
    }

}
