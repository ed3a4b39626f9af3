/*
 * Tests the two dialogs the forms use for input. EditDialog is built the way the phone field
 * builds it, with a title and with validate() delegating to PhoneValidator. enterPhone types a
 * value, presses confirm, and returns what reached the listener, which is null when nothing did.
 * ListDialog is given two items, and the test checks that picking one reports its index and closes
 * the dialog.
 */
package com.obdavia.uicore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.obdavia.uicore.R;
import com.obdavia.uicore.util.PhoneValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The input and choice dialogs the forms ask through. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The phone dialog as the forms write it: validate() is the mobile rule. */
    private String enterPhone(String text) {
        // A one-element array because the anonymous listener can only capture effectively final
        // locals; it stays null if onInput is never called.
        final String[] input = new String[1];
        EditDialog dialog = new EditDialog(activity) {
            @Override
            public String getTitle() {
                return "联系电话";
            }

            @Override
            public boolean validate(String content) {
                return PhoneValidator.isValidMobile(content);
            }
        };
        dialog.setListener(new EditDialog.EditListener() {
            @Override
            public void onInput(String content) {
                input[0] = content;
            }
        });
        ((EditText) dialog.findViewById(R.id.et_info)).setText(text);
        dialog.findViewById(R.id.tv_sure).performClick();
        assertFalse(dialog.isShowing());
        return input[0];
    }

    @Test
    public void editDialogHandsOnOnlyWhatItsValidateAccepts() {
        // Seven digits fail the mobile rule, so the listener is not called and the result is null.
        assertNull(enterPhone("1380013"));
        // The spaces are gone by the time the listener gets the number, so the dialog trims the
        // text it passes on.
        assertEquals("13800138000", enterPhone(" 13800138000 "));
    }

    @Test
    public void listDialogReportsTheChosenItem() {
        final List<Integer> chosen = new ArrayList<>();
        ListDialog dialog = new ListDialog(activity) {
            @Override
            public List<String> getItems() {
                return Arrays.asList("男", "女");
            }
        };
        dialog.setListener(new ListDialog.ItemSelectListener() {
            @Override
            public void onSelect(int position) {
                chosen.add(position);
            }
        });
        ListView list = (ListView) dialog.findViewById(R.id.list);
        assertEquals("女", list.getAdapter().getItem(1));
        // Clicking position 1 reports exactly one selection, index 1 ("女"), and closes the dialog.
        list.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList(1), chosen);
        assertFalse(dialog.isShowing());
    }
}
