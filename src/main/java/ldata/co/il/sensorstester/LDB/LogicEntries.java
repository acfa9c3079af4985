/*
 * Holds an ordered list of LogicEntry conditions with a GlobalLogic code, and converts it to and
 * from three forms: Java serialization, a single LDictionary, and a list of LDictionary objects.
 * Each form stores the GlobalLogic first and then the entries in list order. Each entry converts
 * itself through LogicEntry's own dictionary and stream methods.
 */
package ldata.co.il.sensorstester.LDB;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class LogicEntries implements Serializable {
   public ArrayList Logic = new ArrayList();
   public int GlobalLogic = LogicEntry.GLOBAL_AND;

   public LogicEntries(int Logic) {
      GlobalLogic = Logic;
   }

   /**
    * Expects index 0 to hold the GlobalLogic header written by ToLDictionaryArray, and every later
    * index to hold an entry dictionary. An empty list throws IndexOutOfBoundsException.
    */
   public LogicEntries(ArrayList dictArray) {
      GlobalLogic = (int)((LDictionary)dictArray.get(0)).GetValue("GlobalLogic");
      for (int i = 1; i < dictArray.size(); i++) {
         Logic.add(new LogicEntry((LDictionary)dictArray.get(i)));
      }
   }

   /**
    * Reads the form built by ToLDictionary, where the GlobalLogic is stored as decimal text in the
    * dictionary name and the entries follow in Values order. A non-numeric name throws
    * NumberFormatException.
    */
   public LogicEntries(LDictionary dict) {
      GlobalLogic = Integer.parseInt(dict.Name);
      for (int i = 1; i < dict.Values.size()+1; i++) {
         LogicEntry entry = new LogicEntry((LDictionary)dict.Values.get(i-1));
         Logic.add(entry);
      }
   }

   private void writeObject(ObjectOutputStream out) throws IOException {
      try {
         out.writeInt(GlobalLogic);
         out.writeInt(Logic.size());
         for (int i = 1; i < Logic.size()+1; i++) {
            LogicEntry logic = (LogicEntry)Logic.get(i-1);
            logic.writeObject(out);
         }
         out.flush();
      } catch (java.io.IOException exc) {
         throw exc;
      }
   }

   private void readObject(ObjectInputStream in) throws IOException {
      // Field initializers do not run when this class is deserialized, so the list must be created
      // here before entries are added. The reads must follow the order that writeObject uses: the
      // GlobalLogic, then the count, then the entries.
      Logic = new ArrayList();
      GlobalLogic = in.readInt();
      int n = in.readInt();
      for (int i = 1; i < n+1; i++) {
         LogicEntry logic = new LogicEntry();
         logic.readObject(in);
         Logic.add(logic);
      }
   }

   public String ToString() {
      String ret;
      if (GlobalLogic == LogicEntry.GLOBAL_OR) ret = " OR ";
      else ret = " AND ";
      for (int i = 1; i < Logic.size()+1; i++) {
         ret += ((LogicEntry)Logic.get(i-1)).ToString();
         ret += " ";
      }
      return(ret);
   }

   public void Add(LogicEntry Entry) {
      Logic.add(Entry);
   }

   public LDictionary ToLDictionary() {
      LDictionary rt = new LDictionary(""+ GlobalLogic);
      for (int i = 1; i < Logic.size()+1; i++) {
         LDictionary dict = ((LogicEntry)Logic.get(i-1)).ToLDictionary();
         rt.Add(""+i, dict);
      }
      return(rt);
   }

   public ArrayList ToLDictionaryArray() {
      ArrayList ret = new ArrayList();
      LDictionary dict = new LDictionary();
      dict.Add("GlobalLogic",GlobalLogic);
      ret.add(dict);
      for (int i = 1; i < Logic.size()+1; i++) {
         ret.add(((LogicEntry)Logic.get(i-1)).ToLDictionary());
      }
      return(ret);
   }
}
