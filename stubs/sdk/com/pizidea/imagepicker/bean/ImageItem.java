/*
 * Stand-in for pizidea's AndroidImagePicker ImageItem (com.pizidea.imagepicker.bean), which no
 * registry serves: one picked image. The app reads only its file path, so the name and time the
 * picker gives are not kept.
 */
package com.pizidea.imagepicker.bean;

public class ImageItem {

    public String path;

    public ImageItem(String path, String name, long time) {
        this.path = path;
    }
}
