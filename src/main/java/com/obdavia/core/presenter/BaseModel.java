package com.obdavia.core.presenter;

import b.c_2;
import b.i;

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

    protected <T> c_2.c<ResponseModel<T>, T> responseTransformer() {
        return new c_2.c<ResponseModel<T>, T>() {
            @Override
            public c_2<T> call(c_2<ResponseModel<T>> responseObservable) {
                return responseObservable.b(b.g.a_2.b()).a(b.a.b.a_2.a()).b(new b.c.e<ResponseModel<T>, c_2<T>>() {
                    @Override
                    public c_2<T> call(ResponseModel<T> responseModel) {
                        new Gson().toJson(responseModel);
                        if (!responseModel.code.equals("200")) {
                            if (responseModel.code.equals("1000")) {
                                return c_2.a(new LoginExpiredException("登陆过期,请重新登陆"));
                            }
                            return c_2.a(new BusinessException(responseModel.message != null ? responseModel.message : "--"));
                        } else {
                            BaseSubscriber.pendingMessage = responseModel.message;
                            return toObservable(responseModel.data);
                        }
                    }
                });
            }
        };
    }

    private <T> c_2<T> toObservable(final T data) {
        return c_2.a(new c_2.a_2<T>() {

            @Override
            public void call(i<? super T> subscriber) {
                try {
                    if (data == null) {
                        subscriber.onCompleted();
                    } else {
                        subscriber.onNext(data);
                        subscriber.onCompleted();
                    }
                } catch (Throwable t) {
                    subscriber.onError(t);
                }
            }

        });
    }

}
