// Stand-in for the ZBLibrary Android framework (zuo.biao.library): only the members this app calls.
package zuo.biao.library.util;

/** Log that hands on to android.util.Log. */
public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, "" + msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, "" + msg);
    }
}
