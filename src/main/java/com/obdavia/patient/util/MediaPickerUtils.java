package com.obdavia.patient.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 选择图片：相册或拍照的Intent，以及取回所选图片的文件路径（供网页上传文件）
 */
public class MediaPickerUtils {

    private MediaPickerUtils() {
    }

    /**
     * Directory the camera writes its photos to. The caller creates it.
     */
    public static String getPhotoDirPath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + "obdavia" + File.separator
                + "photo";
    }

    public static Intent createAlbumIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * The photo goes to a new file under getPhotoDirPath(), named by the current time.
     */
    public static Intent createCameraIntent() {
        File photo = new File(getPhotoDirPath(), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        return intent;
    }

    /**
     * Path of the picked image: the album answers with the image's uri in resultData; the camera
     * answers with nothing, so the path is the file cameraIntent asked it to write. Null when
     * neither is known.
     */
    public static String getPickedFilePath(Context context, Intent cameraIntent, Intent resultData) {
        Uri uri = resultData != null ? resultData.getData() : null;
        if (uri == null) {
            Uri output = cameraIntent != null ? (Uri) cameraIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : null;
            return output != null ? output.getPath() : null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
