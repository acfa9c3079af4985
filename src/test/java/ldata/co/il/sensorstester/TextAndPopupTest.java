/*
 * Tests Text, which holds one string per language and applies the strings to views, the title,
 * menu items and images. Also tests LPopupResult, which shows a message or an LDBResult as a
 * toast. Language codes 1, 2 and 3 select Hebrew, English and Russian in that order. An activity
 * set up before each test supplies the context and window that the views and toasts need.
 */
package ldata.co.il.sensorstester;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import ldata.co.il.sensorstester.LDB.LDBResult;
import ldata.co.il.sensorstester.LDB.Text;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextAndPopupTest {
    Activity act;

    @Before
    public void setUp() {
        act = Robolectric.setupActivity(SensorsTesterActivity.class);
    }

    @Test
    public void stringsInEachLanguage() {
        Text t = new Text();
        t.AddString("ok", "he", "en", "ru");
        String[] want = {"he", "en", "ru"};
        for (int lang = 1; lang <= 3; lang++) {
            t.Lang = lang;
            // Lang picks the column given to AddString, counting from 1 in the order Hebrew,
            // English, Russian.
            assertEquals(want[lang - 1], t.GetString("ok"));
        }
        // An unknown key comes back as the key itself.
        assertEquals("missing", t.GetString("missing"));
    }

    @Test
    public void setAllAppliesBindingsInEachLanguage() {
        LinearLayout root = new LinearLayout(act);
        TextView tv = new TextView(act);
        Button b = new Button(act);
        CheckBox cb = new CheckBox(act);
        RadioButton rb = new RadioButton(act);
        ImageView iv = new ImageView(act);
        TextView[] views = {tv, b, cb, rb};
        for (int i = 0; i < views.length; i++) {
            // IDs 101 to 104 match the IDs bound below, so each binding can reach its view by ID.
            views[i].setId(101 + i);
            root.addView(views[i]);
        }
        iv.setId(105);
        root.addView(iv);
        // The views become the activity's content so that lookups by ID on the activity find them.
        act.setContentView(root);
        Menu menu = new PopupMenu(act, tv).getMenu();
        // The item starts with an empty title, so any text seen later came from SetAll.
        menu.add(0, 7, 0, "");

        Text t = new Text();
        // This overload binds the activity's title.
        t.AddWd(act, "hT", "eT", "rT");
        int[] types = {Text.TYPE_TEXT_VIEW, Text.TYPE_BUTTON, Text.TYPE_CHECK_BOX, Text.TYPE_RADIO_BUTTON};
        for (int i = 0; i < types.length; i++) t.AddWd(types[i], 101 + i, "h" + i, "e" + i, "r" + i);
        t.AddMenu(menu, 7, "hM", "eM", "rM");
        int[] pics = {android.R.drawable.star_on, android.R.drawable.star_off, android.R.drawable.ic_menu_add};
        t.AddImg(105, pics[0], pics[1], pics[2]);

        String[] pre = {"h", "e", "r"};
        for (int lang = 1; lang <= 3; lang++) {
            t.Lang = lang;
            t.SetAll(act);
            String p = pre[lang - 1];
            assertEquals(p + "T", act.getTitle().toString());
            for (int i = 0; i < views.length; i++) assertEquals(p + i, views[i].getText().toString());
            assertEquals(p + "M", menu.findItem(7).getTitle().toString());
            // Each language switches the image to the resource given for it, checked by the
            // resource ID the drawable was created from.
            assertEquals(pics[lang - 1], shadowOf(iv.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void popupShowsMessage() {
        new LPopupResult(act, "saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popupShowsResultInItsLanguageOrFailureMessage() {
        String[] want = {"הצלחה", "Success", "Успешно получилось"};
        for (int lang = 1; lang <= 3; lang++) {
            LPopupResult.Lang = lang;
            // A success result shows a fixed word in the current language.
            new LPopupResult(act, new LDBResult(LDBResult.RESULT_SUCCESS));
            assertEquals(want[lang - 1], ShadowToast.getTextOfLatestToast());
        }
        // A failure shows its own message, whatever the language.
        new LPopupResult(act, new LDBResult(LDBResult.RESULT_FAILURE, "no network"));
        assertEquals("no network", ShadowToast.getTextOfLatestToast());
        // Lang is static and shared, so it is set back to English for the tests that follow.
        LPopupResult.Lang = Text.LANG_ENGLISH;
    }
}
