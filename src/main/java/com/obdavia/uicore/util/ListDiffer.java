package com.obdavia.uicore.util;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

import com.obdavia.uicore.annotation.IdentifierField;
import com.obdavia.uicore.annotation.SensitiveField;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 列表差异刷新
 * <p>
 * Compares the old and the new list of beans and tells the adapter only what changed. Two beans
 * are the same item when all their @IdentifierField fields are equal, and have the same contents
 * when all their @SensitiveField fields are equal. The caller replaces the adapter's list with the
 * new one after dispatchUpdates.
 */
public class ListDiffer<T> {

    private final List<T> oldList;
    private final List<T> newList;
    private final RecyclerView.Adapter adapter;

    public ListDiffer(List<T> oldList, List<T> newList, RecyclerView.Adapter adapter) {
        this.oldList = oldList;
        this.newList = newList;
        this.adapter = adapter;
    }

    public void dispatchUpdates() {
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return fieldsEqual(oldList.get(oldItemPosition), newList.get(newItemPosition), IdentifierField.class);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return fieldsEqual(oldList.get(oldItemPosition), newList.get(newItemPosition), SensitiveField.class);
            }
        }).dispatchUpdatesTo(adapter);
    }

    private static boolean fieldsEqual(Object a, Object b, Class<? extends Annotation> marker) {
        if (a.getClass() != b.getClass()) {
            return false;
        }
        try {
            for (Field field : a.getClass().getDeclaredFields()) {
                if (field.isAnnotationPresent(marker)) {
                    field.setAccessible(true);
                    Object valueA = field.get(a);
                    Object valueB = field.get(b);
                    if (valueA == null ? valueB != null : !valueA.equals(valueB)) {
                        return false;
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }
}
