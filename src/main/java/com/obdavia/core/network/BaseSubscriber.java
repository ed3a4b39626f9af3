/*
 * Base RxJava subscriber that routes each outcome of a request to hooks subclasses fill in.
 * onStart calls prepare, onNext hands each item to handleData, and onCompleted shows and then
 * clears the static pendingMessage. onError first checks whether Wi-Fi or mobile data is connected
 * and, if so, maps the throwable's type to a Chinese message for showError; a login-expired error
 * is also posted on the default EventBus. Every message goes to Log.e when logging is on.
 */
package com.obdavia.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import rx.Subscriber;

import com.obdavia.core.AppContext;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.adapter.rxjava.HttpException;

public abstract class BaseSubscriber<T> extends Subscriber<T> {
    //请求完成时显示的提示信息
    public static String pendingMessage = "";

    /**
     * Always true here, since nothing in the class changes it, so every logMessage call writes to
     * Log.e under the tag RxSubscriber.
     */
    private boolean logEnabled = true;

    @Override
    public void onStart() {
        // Runs when the subscription starts, before any onNext, so subclasses can prepare there,
        // for example by showing progress.
        prepare();
    }

    /**
     * 请求完成
     */
    @Override
    public void onCompleted() {
        // pendingMessage is static, so every subscriber shares it: a message set for one request
        // shows on whichever subscriber completes first.
        if (!pendingMessage.equals("")) {
            showSuccess(pendingMessage);
        }
        // Cleared after every completion, so one message shows at most once and an empty string
        // means no message.
        pendingMessage = "";//清空提示信息
    }

    /**
     * 请求出错
     */
    @Override
    public void onError(Throwable e) {
        logMessage("========= error ============" + e.getMessage());
        // A lost network connection wins over the error type: with no Wi-Fi or mobile link, the
        // user sees only the network message and no branch below runs.
        boolean avaliable = isNetworkAvailable();
        if (!avaliable) {
            showError("网络不可用,请检查网络设置!");
            logMessage("网络不可用,请检查网络设置!");
            return;
        }
        // The first matching branch wins, so subtypes must come before their supertypes to keep
        // their own message.
        if (e == null) {
            showError("未知错误!");
            logMessage("未知错误!");
        } else if (e instanceof FileNotFoundException) {
            showError("文件不存在!");
            logMessage("文件不存在!");
        } else if (e instanceof ConnectException) {
            showError("无法连接到服务器!");
            logMessage("无法连接到服务器!");
        } else if (e instanceof SocketTimeoutException) {
            showError("连接超时!");
            logMessage("连接超时!");
        } else if (e instanceof LoginExpiredException) {
            LoginExpiredException loginExpiredException = ((LoginExpiredException) e);
            showError(loginExpiredException.getErrorMessage());
            logMessage(loginExpiredException.getErrorMessage());
            // Besides showing the message, posts the exception on the default EventBus so
            // subscribers elsewhere can react to the expired login.
            EventBus.getDefault().post(loginExpiredException);
        } else if (e instanceof BusinessException) {//根据错误信息做出相应提示
            BusinessException businessException = ((BusinessException) e);
            showError(businessException.getInfo());
            logMessage(businessException.getInfo());
        } else if (e instanceof HttpException) {
            showError("服务器繁忙,请稍后再试!");
            logMessage("服务器繁忙,请稍后再试!");
            HttpException exception = ((HttpException) e);
            // Logs the HTTP status code before the exception, e.g. a 503 error logs as "503"
            // followed by the exception text.
            logMessage(exception.code() + "" + exception);
        } else {
            showError("未知错误!");
            logMessage("未知错误!" + e);
        }
    }

    /**
     * 判断网络是否可用(true为可用)
     */
    private boolean isNetworkAvailable() {
        // Returns true if either Wi-Fi or mobile data is connected and false when the system
        // service is missing; e.g. no Wi-Fi info but connected mobile gives true.
        ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;
        if (cm == null) {
            connected = false;
        } else {
            NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            connected = (wifiNetworkInfo != null && wifiNetworkInfo.isConnected())
                    || (mobileNetworkInfo != null && mobileNetworkInfo.isConnected());
        }
        return connected;
    }

    /**
     * 请求成功并有数据的回调
     */
    @Override
    public void onNext(T data) {
        // Called once for each item the observable emits, before onCompleted.
        handleData(data);
    }

    /**
     * 显示请求完成时的提示信息
     */
    protected void showSuccess(String s) {

    }

    /**
     * 处理返回数据
     */
    protected abstract void handleData(T data);

    /**
     * 显示错误信息
     */
    protected abstract void showError(String message);

    /**
     * Optional hook with an empty default, called from onStart.
     */
    protected void prepare() {

    }

    private void logMessage(String msg) {
        if (logEnabled) {
            // Every message logs at error level, including routine ones.
            Log.e("RxSubscriber", msg);
        }
    }
}
