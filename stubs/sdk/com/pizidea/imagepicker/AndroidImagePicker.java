/*
 * Working replacement for pizidea's AndroidImagePicker (com.pizidea.imagepicker), which no registry
 * serves. There is no gallery or camera here: the images to pick from are the image files (.jpg,
 * .jpeg, .png, .gif, .bmp, .webp) in the folder "picker" of the app's files,
 *     new File(context.getExternalFilesDir(null), "picker")
 * or new File(context.getFilesDir(), "picker") when there is no external storage.
 * pickMulti picks all of them (by file name), pickSingle the newest (last modified); the camera entry
 * (showCamera) offers nothing more. The listener gets the pick at once, and getSelectedImages returns
 * it until the next pick or onDestroy. An empty or missing folder is a pick given up: the listener is
 * not called, as when the user backs out of the real picker.
 */
package com.pizidea.imagepicker;

import android.app.Activity;

import com.pizidea.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AndroidImagePicker {

    private static final AndroidImagePicker INSTANCE = new AndroidImagePicker();

    private List<ImageItem> selectedImages = new ArrayList<>();

    public static AndroidImagePicker getInstance() {
        return INSTANCE;
    }

    public void pickSingle(Activity activity, boolean showCamera, OnImagePickCompleteListener listener) {
        List<File> files = imageFiles(activity);
        File newest = null;
        for (File file : files) {
            if (newest == null || file.lastModified() > newest.lastModified()) {
                newest = file;
            }
        }
        deliver(newest == null ? Collections.<File>emptyList() : Collections.singletonList(newest), listener);
    }

    public void pickMulti(Activity activity, boolean showCamera, OnImagePickCompleteListener listener) {
        deliver(imageFiles(activity), listener);
    }

    public List<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    public void onDestroy() {
        selectedImages = new ArrayList<>();
    }

    private void deliver(List<File> files, OnImagePickCompleteListener listener) {
        if (files.isEmpty()) {
            return;
        }
        List<ImageItem> items = new ArrayList<>();
        for (File file : files) {
            items.add(new ImageItem(file.getAbsolutePath(), file.getName(), file.lastModified()));
        }
        selectedImages = items;
        listener.onImagePickComplete(new ArrayList<>(items));
    }

    private static List<File> imageFiles(Activity activity) {
        File base = activity.getExternalFilesDir(null);
        File folder = new File(base != null ? base : activity.getFilesDir(), "picker");
        File[] all = folder.listFiles();
        List<File> images = new ArrayList<>();
        if (all == null) {
            return images;
        }
        Arrays.sort(all);
        for (File file : all) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp"))) {
                images.add(file);
            }
        }
        return images;
    }

    public interface OnImagePickCompleteListener {
        void onImagePickComplete(List<ImageItem> items);
    }
}
