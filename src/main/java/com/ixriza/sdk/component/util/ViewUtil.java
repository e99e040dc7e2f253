/*
 * Holds view helpers; here that means making an EditText refuse text selection and the clipboard.
 * It does this with long press off, selection off, and one shared callback that stops every action
 * mode from starting.
 */
package com.ixriza.sdk.component.util;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * View helpers.
 */
public class ViewUtil {

    /**
     * Stops the text field from offering copy, cut and paste: no selection menu and no long
     * press.
     */
    public static void disableCopyAndPaste(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
        // onCreateActionMode returns false, so the system never starts the action mode, and the
        // cut, copy and paste menu never appears.
        ActionMode.Callback callback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        editText.setCustomSelectionActionModeCallback(callback);
        // The insertion callback covers the paste popup shown at the cursor handle, which the
        // selection callback does not.
        editText.setCustomInsertionActionModeCallback(callback);
    }
}
