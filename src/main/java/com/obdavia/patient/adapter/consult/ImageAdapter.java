/*
 * Adds nothing to BaseStringAdapter; it hands the string list and context to the base constructor.
 */
package com.obdavia.patient.adapter.consult;

import android.content.Context;

import com.obdavia.uicore.adapter.BaseStringAdapter;

import java.util.List;

public class ImageAdapter extends BaseStringAdapter {

    public ImageAdapter(List<String> list, Context context) {
        super(list, context);
    }

}
