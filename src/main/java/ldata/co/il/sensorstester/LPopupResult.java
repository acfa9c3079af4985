/*
 * Shows a short toast on the UI thread, either with a given message or with a text derived from an
 * LDBResult. Both constructors fire it immediately through call(), which posts a Run to the
 * activity and returns LRT. Because call() is public, it can be called again to show the same
 * text.
 */
package ldata.co.il.sensorstester;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import ldata.co.il.sensorstester.LDB.LCallback;
import ldata.co.il.sensorstester.LDB.LDBResult;
import ldata.co.il.sensorstester.LDB.Text;

public class LPopupResult extends LCallback {

    /**
     * Shared by every instance: LANG_HEBREW picks the Hebrew success text, LANG_ENGLISH English,
     * LANG_RUSSIAN Russian; any other value leaves the success message empty.
     */
    public static int Lang = Text.LANG_ENGLISH;
    String Message = "";
    Activity activity;

    public LPopupResult(Activity activity, String Message) {
        this.Message = Message;
        this.activity = activity;
        call();
    }

    public LPopupResult(Activity activity, LDBResult LRT) {
        this.LRT = LRT;
        this.activity = activity;
        this.call();
    }

    @Override
    public LDBResult call() {
        Run run = new Run();
        activity.runOnUiThread(run);
        return LRT;
    }

    public class Run implements Runnable {
        @Override
        public void run() {
            String msg = "";
            // Compared by reference, so this branch is taken when Message still holds its ""
            // literal default, as it does when the LDBResult constructor is used.
            if (Message == "") {
                if (LRT.Result == LDBResult.RESULT_SUCCESS) {
                    if (Lang == Text.LANG_ENGLISH)
                        msg = "Success";
                    if (Lang == Text.LANG_RUSSIAN)
                        msg = "Успешно получилось";
                    if (Lang == Text.LANG_HEBREW)
                        msg = "הצלחה";
                } else {
                    // On failure the LDBResult's own message is shown, regardless of Lang.
                    msg = LRT.Message;
                }
            } else {
                msg = Message;
            }
            Context context = activity.getApplicationContext();
            CharSequence text = msg;
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
        }
    }
}
