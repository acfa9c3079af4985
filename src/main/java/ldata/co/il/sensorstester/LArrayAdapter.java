/*
 * List adapter that shows each string in a caller-owned ArrayList as one row of
 * categories_list_layout. The list reference is stored rather than copied, so changes to it appear
 * once the adapter is refreshed. Row ids are positions and are reported as stable.
 */
package ldata.co.il.sensorstester;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class LArrayAdapter  extends BaseAdapter {   
     private Activity act;
     ArrayList Storage;
     
     public LArrayAdapter(Activity act,ArrayList Storage) {  
          this.act = act;
          this.Storage = Storage;
     }
    
     /**
      * Inflates a new row on every call and ignores convertView. A failure, such as an item that
      * is not a String, returns a null view.
      */
     public View getView(int position, View convertView, ViewGroup parent) {
          View view = null;
          
          try
          {
              LayoutInflater inflater = act.getLayoutInflater();  
              view = inflater.inflate(R.layout.categories_list_layout, null);
              TextView Label = (TextView) view.findViewById(R.id.CategoryLabel);
              Label.setText((String) Storage.get(position));
          }
          catch (Exception e)
          {
               view = null;
          }
    	
         return view;
     }

     @Override
     public boolean hasStableIds() {
          return true;
     }

     @Override
     public int getCount() {
          return Storage.size();
    }

     @Override
     public Object getItem(int position) {
          return Storage.get(position);
     }

     @Override
     public long getItemId(int position) {
          // The position doubles as the id, so after an insert or removal the same item can get a
          // different id.
          return position;
     }
}
