/*
 * Asks whether to pin one list item and reports the answer when the dialog closes. newInstance
 * stores the group and child positions in the arguments, which the fragment keeps when it is
 * recreated. The OK button sets mPinned. onDismiss passes both positions and mPinned to the
 * activity when the activity implements EventListener, so cancel, back or an outside tap report
 * false.
 */
package app.melledor.com.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import app.melledor.com.R;

/**
 * 询问是否标记某一项；关闭时把结果告诉宿主（确定为标记，其他为不标记）
 */
public class ExpandableItemPinnedMessageDialogFragment extends DialogFragment {
    private static final String KEY_GROUP_ITEM_POSITION = "group position";
    private static final String KEY_CHILD_ITEM_POSITION = "child position";

    /**
     * Not saved in instance state; it is only set by the OK click, which is followed by the
     * dismissal.
     */
    private boolean mPinned;

    public interface EventListener {
        void onNotifyExpandableItemPinnedDialogDismissed(int groupPosition, int childPosition, boolean pinned);
    }

    /** childPosition 为 -1 表示分组 */
    public static ExpandableItemPinnedMessageDialogFragment newInstance(int groupPosition, int childPosition) {
        final ExpandableItemPinnedMessageDialogFragment fragment = new ExpandableItemPinnedMessageDialogFragment();
        final Bundle args = new Bundle();
        args.putInt(KEY_GROUP_ITEM_POSITION, groupPosition);
        args.putInt(KEY_CHILD_ITEM_POSITION, childPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.orderlist_pin_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> mPinned = true)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof EventListener) {
            ((EventListener) getActivity()).onNotifyExpandableItemPinnedDialogDismissed(
                    getArguments().getInt(KEY_GROUP_ITEM_POSITION),
                    getArguments().getInt(KEY_CHILD_ITEM_POSITION), mPinned);
        }
    }
}
