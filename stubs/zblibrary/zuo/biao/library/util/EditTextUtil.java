// Stand-in for the ZBLibrary Android framework (zuo.biao.library): only the members this app calls.
package zuo.biao.library.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

public class EditTextUtil {

    public static final int TYPE_PHONE = 3;

    public static void hideKeyboard(Context context, EditText et) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * Checks the text of et: type TYPE_PHONE needs a mainland mobile number (11 digits, starting
     * with 1), any other type a non-empty text. On failure et gets the focus and a toast shows
     * errorRemind (or a default text when errorRemind is empty).
     */
    public static boolean isInputedCorrect(Activity context, EditText et, int type, String errorRemind) {
        String text = et.getText().toString().trim();
        boolean correct;
        String defaultRemind;
        if (type == TYPE_PHONE) {
            correct = text.matches("1\\d{10}");
            defaultRemind = "请输入正确的手机号";
        } else {
            correct = text.length() > 0;
            defaultRemind = "请输入内容";
        }
        if (!correct) {
            et.requestFocus();
            Toast.makeText(context, errorRemind == null || errorRemind.isEmpty() ? defaultRemind : errorRemind,
                    Toast.LENGTH_SHORT).show();
        }
        return correct;
    }
}
