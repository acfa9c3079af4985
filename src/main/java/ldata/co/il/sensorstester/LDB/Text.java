/*
 * Stores translations in Hebrew, English and Russian, and applies the one chosen by Lang. Strings
 * holds named strings that GetString looks up. Loc holds bindings to screen elements, one
 * dictionary each with a Type code, a target and three language values. SetAll walks Loc in
 * insertion order and pushes the chosen language into activity titles, image drawables, menu item
 * titles and text-bearing views. Lang must be set before SetAll or GetString is called, because
 * neither method stores the result for later changes.
 */
package ldata.co.il.sensorstester.LDB;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

public class Text {
   public final static int LANG_HEBREW = 1;
   public final static int LANG_ENGLISH = 2;
   public final static int LANG_RUSSIAN = 3;
   public final static int TYPE_TEXT_VIEW = 1;
   public final static int TYPE_BUTTON = 2;
   public final static int TYPE_ACTIVITY = 3;
   public final static int TYPE_IMG = 4;
   public final static int TYPE_MENU_ITEM = 5;
   public final static int TYPE_CHECK_BOX = 6;
   public final static int TYPE_RADIO_BUTTON = 7;
   /**
    * Any value other than Hebrew or English makes GetString and the image branch of SetAll use
    * Russian. The text branches of SetAll leave such a target unchanged.
    */
   public int Lang = LANG_HEBREW;
   public LDBLoc Loc = new LDBLoc();
   public LDBLoc Strings = new LDBLoc();

   public void AddString(String name, String Hebrew, String English, String Russian) {
      LDictionary dict = new LDictionary(name);
      dict.Add("Hebrew", Hebrew);
      dict.Add("English", English);
      dict.Add("Russian", Russian);
      Strings.AddLabel(dict);
   }

   public String GetString(String name) {
      String ret;
      LDictionary dict = Strings.GetLabelData(name);
      // When the lookup returns null, the key itself is returned, so an unregistered name is shown
      // as its raw identifier.
      if (dict == null) return(name);
      else {
         if (Lang == LANG_HEBREW) ret = (String)dict.GetValue("Hebrew");
         else if (Lang == LANG_ENGLISH) ret = (String)dict.GetValue("English");
         else ret = (String)dict.GetValue("Russian");
      }
      return(ret);
   }

   /**
    * Keeps a reference to the activity itself. SetAll retitles that stored activity, not the one
    * passed to SetAll.
    */
   public void AddWd(Activity act, String Hebrew, String English, String Russian) {
      LDictionary dict = new LDictionary();
      dict.Add("Activity", act);
      dict.Add("Hebrew", Hebrew);
      dict.Add("English", English);
      dict.Add("Russian", Russian);
      dict.Add("Type", TYPE_ACTIVITY);
      Loc.AddLabel(dict);
   }

   public void AddMenu(Menu menu, int view, String Hebrew, String English, String Russian) {
      LDictionary dict = new LDictionary();
      dict.Add("Menu", menu);
      dict.Add("View", view);
      dict.Add("Hebrew", Hebrew);
      dict.Add("English", English);
      dict.Add("Russian", Russian);
      dict.Add("Type", TYPE_MENU_ITEM);
      Loc.AddLabel(dict);
   }

   /**
    * The three values are drawable resource ids, not text. SetAll resolves them through the
    * Resources of the activity it is given.
    */
   public void AddImg(int view, int Hebrew, int English, int Russian) {
      LDictionary dict = new LDictionary();
      dict.Add("View", view);
      dict.Add("Hebrew", Hebrew);
      dict.Add("English", English);
      dict.Add("Russian", Russian);
      dict.Add("Type", TYPE_IMG);
      Loc.AddLabel(dict);
   }

   /**
    * Intended for TYPE_TEXT_VIEW, TYPE_BUTTON, TYPE_CHECK_BOX and TYPE_RADIO_BUTTON. Any other
    * Type reaches the last branch of SetAll, where the view is found but nothing is set.
    */
   public void AddWd(int Type, int view, String Hebrew, String English, String Russian) {
      LDictionary dict = new LDictionary();
      dict.Add("View", view);
      dict.Add("Hebrew", Hebrew);
      dict.Add("English", English);
      dict.Add("Russian", Russian);
      dict.Add("Type", Type);
      Loc.AddLabel(dict);
   }

   /**
    * act is used only to find views and resources. Menu and activity entries use the objects
    * stored with them.
    */
   public void SetAll(Activity act) {
      int type;
      for (int i = 1; i < Loc.LData.size()+1; i++) {
         type = (int)((LDictionary)Loc.LData.get(i-1)).GetValue("Type");
         if (type == TYPE_ACTIVITY) {
            Activity ac = (Activity)((LDictionary)Loc.LData.get(i-1)).GetValue("Activity");
            if (Lang == LANG_HEBREW) {
               ac.setTitle((String)((LDictionary)Loc.LData.get(i - 1)).GetValue("Hebrew"));
            } else if (Lang == LANG_ENGLISH) {
               ac.setTitle((String)((LDictionary)Loc.LData.get(i - 1)).GetValue("English"));
            } else if (Lang == LANG_RUSSIAN) {
               ac.setTitle((String)((LDictionary)Loc.LData.get(i - 1)).GetValue("Russian"));
            }
         } else if (type == TYPE_IMG) {
            int pic;
            if (Lang == LANG_HEBREW) pic = (int)((LDictionary)Loc.LData.get(i-1)).GetValue("Hebrew");
            else if (Lang == LANG_ENGLISH) pic = (int)((LDictionary)Loc.LData.get(i-1)).GetValue("English");
            else pic = (int)((LDictionary)Loc.LData.get(i-1)).GetValue("Russian");
            Resources res = act.getResources();
            Drawable icon = res.getDrawable(pic);
            // Unlike the text branch, this lookup is not null-checked, so a view id missing from
            // act throws on setImageDrawable.
            ImageView view = (ImageView) act.findViewById((int)((LDictionary) Loc.LData.get(i-1)).GetValue("View"));
            view.setImageDrawable(icon);
         } else if ((int)((LDictionary)Loc.LData.get(i-1)).GetValue("Type") == TYPE_MENU_ITEM) {
            Menu menu = (Menu)((LDictionary)Loc.LData.get(i-1)).GetValue("Menu");
            // findItem returns null for an id that is not in that menu, and the call to setTitle
            // then throws.
            MenuItem text = menu.findItem((int)((LDictionary) Loc.LData.get(i-1)).GetValue("View"));
            if (Lang == LANG_HEBREW) {
               text.setTitle((String)((LDictionary)Loc.LData.get(i - 1)).GetValue("Hebrew"));
            } else if (Lang == LANG_ENGLISH) {
               text.setTitle((String)((LDictionary)Loc.LData.get(i - 1)).GetValue("English"));
            } else if (Lang == LANG_RUSSIAN) {
               text.setTitle((String)((LDictionary)Loc.LData.get(i - 1)).GetValue("Russian"));
            }
         } else {
            View view = act.findViewById((int) ((LDictionary) Loc.LData.get(i - 1)).GetValue("View"));
            // Skips bindings whose view is not in act's layout, so one Text can hold bindings for
            // several screens. A view whose class does not match the stored Type throws
            // ClassCastException on the cast below.
            if (view != null) {
               if ((int) ((LDictionary) Loc.LData.get(i - 1)).GetValue("Type") == TYPE_TEXT_VIEW) {
                  TextView text = (TextView) view;
                  if (Lang == LANG_HEBREW) {
                     text.setText((String)((LDictionary) Loc.LData.get(i - 1)).GetValue("Hebrew"));
                  } else if (Lang == LANG_ENGLISH) {
                     text.setText((String)((LDictionary) Loc.LData.get(i - 1)).GetValue("English"));
                  } else if (Lang == LANG_RUSSIAN) {
                     text.setText((String)((LDictionary) Loc.LData.get(i - 1)).GetValue("Russian"));
                  }
               } else if ((int) ((LDictionary) Loc.LData.get(i - 1)).GetValue("Type") == TYPE_BUTTON) {
                  Button text = (Button) view;
                  if (Lang == LANG_HEBREW) {
                     text.setText((String)((LDictionary) Loc.LData.get(i - 1)).GetValue("Hebrew"));
                  } else if (Lang == LANG_ENGLISH) {
                     text.setText((String)((LDictionary) Loc.LData.get(i - 1)).GetValue("English"));
                  } else if (Lang == LANG_RUSSIAN) {
                     text.setText((String)((LDictionary) Loc.LData.get(i - 1)).GetValue("Russian"));
                  }
               } else if ((int) ((LDictionary) Loc.LData.get(i - 1)).GetValue("Type") == TYPE_CHECK_BOX) {
                  CheckBox text = (CheckBox) view;
                  if (Lang == LANG_HEBREW) {
                     text.setText((String)((LDictionary) Loc.LData.get(i - 1)).GetValue("Hebrew"));
                  } else if (Lang == LANG_ENGLISH) {
                     text.setText((String)((LDictionary) Loc.LData.get(i - 1)).GetValue("English"));
                  } else if (Lang == LANG_RUSSIAN) {
                     text.setText((String)((LDictionary) Loc.LData.get(i - 1)).GetValue("Russian"));
                  }
               } else if ((int) ((LDictionary) Loc.LData.get(i - 1)).GetValue("Type") == TYPE_RADIO_BUTTON) {
                  RadioButton text = (RadioButton) view;
                  if (Lang == LANG_HEBREW) {
                     text.setText((String)((LDictionary) Loc.LData.get(i - 1)).GetValue("Hebrew"));
                  } else if (Lang == LANG_ENGLISH) {
                     text.setText((String)((LDictionary) Loc.LData.get(i - 1)).GetValue("English"));
                  } else if (Lang == LANG_RUSSIAN) {
                     text.setText((String)((LDictionary) Loc.LData.get(i - 1)).GetValue("Russian"));
                  }
               }
            }
         }
      }
   }
}
