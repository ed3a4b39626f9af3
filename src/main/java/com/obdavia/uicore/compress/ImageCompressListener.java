/*
 * Callbacks of ImageCompressor.launch: onStart first, then onSuccess or onError.
 */
package com.obdavia.uicore.compress;

import java.io.File;

/**
 * 图片压缩回调，都在主线程
 */
public interface ImageCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
