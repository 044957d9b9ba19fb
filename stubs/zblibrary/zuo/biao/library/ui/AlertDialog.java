// Stand-in for the ZBLibrary Android framework (zuo.biao.library): only the members this app calls.
package zuo.biao.library.ui;

import android.app.Activity;
import android.content.DialogInterface;

/** A confirm dialog (built on android.app.AlertDialog) that reports the button pressed with its requestCode. */
public class AlertDialog {

    public interface OnDialogButtonClickListener {
        void onDialogButtonClick(int requestCode, boolean isPositive);
    }

    /**
     * ZBLibrary's AlertDialog itself extends Dialog, but this stub wraps a platform dialog, so
     * callers get only show().
     */
    private final android.app.AlertDialog dialog;

    public AlertDialog(Activity context, String title, String message, boolean showNegativeButton,
                       final int requestCode, final OnDialogButtonClickListener listener) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onDialogButtonClick(requestCode, true);
                    }
                });
        if (message != null && message.length() > 0) {
            builder.setMessage(message);
        }
        if (showNegativeButton) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    listener.onDialogButtonClick(requestCode, false);
                }
            });
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }
}
