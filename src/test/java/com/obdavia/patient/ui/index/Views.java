package com.obdavia.patient.ui.index;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

/** What the home and doctor tests read off the screens, and the scroll that loads the next page of a list. */
public final class Views {

    private Views() {
    }

    /** The first fragment of this type, among the manager's fragments and their children. */
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            T found = type.isInstance(fragment) ? type.cast(fragment) : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The screen the activity has just asked for, which must be of this class. */
    public static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The texts of the visible TextViews in the view, in layout order, each followed by "|". */
    public static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** The text of the row at this position (the list laid out tall enough to show all its rows). */
    public static String row(RecyclerView list, int position) {
        layOut(list, 4000);
        return shown(list, position);
    }

    private static String shown(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // a bound row shows its values on the next frame, as data binding does
        ViewDataBinding binding = DataBindingUtil.getBinding(row);
        if (binding != null) {
            binding.executePendingBindings();
        }
        return text(row);
    }

    /** The first text of each row, joined by ",": the names in a list of doctors. */
    public static String names(RecyclerView list) {
        layOut(list, 4000);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            String row = shown(list, i);
            names.append(i == 0 ? "" : ",").append(row.substring(0, row.indexOf('|')));
        }
        return names.toString();
    }

    /** For waitFor: the list shows this many rows. */
    public static Callable<Boolean> rows(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        };
    }

    /** For waitFor: the list shows these names (see names). */
    public static Callable<Boolean> shows(final RecyclerView list, final String names) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && names.equals(names(list));
            }
        };
    }

    /** For waitFor: the pager has this many pages. */
    public static Callable<Boolean> pages(final ViewPager pager, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null && pager.getAdapter().getCount() == count;
            }
        };
    }

    /** Opens the panel of this tab (0, 1, 2, ...) of a DropDownMenu. */
    public static void openMenu(View dropDownMenu, int tab) {
        ((ViewGroup) ((ViewGroup) dropDownMenu).getChildAt(0)).getChildAt(2 * tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tab texts of a DropDownMenu. */
    public static String menuTabs(View dropDownMenu) {
        return text(((ViewGroup) dropDownMenu).getChildAt(0));
    }

    /** The finger flicks the list up to its last row, as a user scrolls for more. */
    public static void scrollToEnd(RecyclerView list) {
        layOut(list, 400);
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layOut(RecyclerView list, int height) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }
}
