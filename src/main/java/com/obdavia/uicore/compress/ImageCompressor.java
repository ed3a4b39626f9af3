package com.obdavia.uicore.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 图片压缩
 * <p>
 * ImageCompressor.with(context).load(file).setLevel(3).setCompressListener(listener).launch()
 * writes a smaller JPEG copy of the file to the cache directory: the picture is sampled down
 * until its longer side is at most 1280 px and saved at quality 100 - 10 * level (70 at level 3).
 * The original file is left alone.
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 1280;

    private final Context context;
    private File file;
    private int level;
    private ImageCompressListener listener;

    private ImageCompressor(Context context) {
        this.context = context;
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(File file) {
        this.file = file;
        return this;
    }

    /**
     * 压缩等级，越大文件越小
     */
    public ImageCompressor setLevel(int level) {
        this.level = level;
        return this;
    }

    public ImageCompressor setCompressListener(ImageCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Compresses on a background thread. onStart is called at once; onSuccess with the new file
     * or onError follow on the main thread.
     */
    public void launch() {
        listener.onStart();
        Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return compress();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(e);
                    }

                    @Override
                    public void onNext(File compressed) {
                        listener.onSuccess(compressed);
                    }
                });
    }

    /**
     * Compresses on the calling thread and returns the new file.
     */
    public File compress() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("不是图片文件: " + file.getAbsolutePath());
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        File output = File.createTempFile("compress_", ".jpg", context.getCacheDir());
        OutputStream out = new FileOutputStream(output);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100 - 10 * level, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return output;
    }
}
