/*
 * Stand-in for pizidea's AndroidImagePicker ImageItem (com.pizidea.imagepicker.bean), which no
 * registry serves: one picked image (file path, name, time in milliseconds).
 */
package com.pizidea.imagepicker.bean;

public class ImageItem {

    public String path;
    public String name;
    public long time;

    public ImageItem(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }
}
