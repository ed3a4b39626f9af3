package com.obdavia.uicore.upload;

import android.content.Context;

import com.obdavia.uicore.compress.ImageCompressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 上传前的图片压缩
 * <p>
 * ImageUploader.create(context, files).setLimit(3).compress() emits, on the main thread, one list
 * with a compressed copy of every file, in the same order; the caller then uploads them through
 * the API. The limit is the ImageCompressor level.
 */
public class ImageUploader {

    private final Context context;
    private final List<File> files;
    private int limit;

    private ImageUploader(Context context, List<File> files) {
        this.context = context;
        this.files = files;
    }

    public static ImageUploader create(Context context, List<File> files) {
        return new ImageUploader(context, files);
    }

    public ImageUploader setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public Observable<List<File>> compress() {
        return Observable.fromCallable(new Callable<List<File>>() {
            @Override
            public List<File> call() throws Exception {
                List<File> compressed = new ArrayList<>();
                for (File file : files) {
                    compressed.add(ImageCompressor.with(context).load(file).setLevel(limit).compress());
                }
                return compressed;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
