/*
 * Models a single condition: a parameter name, a comparison code and a reference value, plus an
 * AND/OR prefix used for display. IsTrue tests a runtime value against the reference, choosing its
 * comparison by the entry's DataType. The entry is persisted as an LDictionary, both directly
 * through ToLDictionary and through its stream methods, which wrap that dictionary. The dictionary
 * constructor reads back the keys that ToLDictionary writes, and readObject uses that constructor
 * and then BecomeLogicEntry to load a stream into an existing object.
 */
package ldata.co.il.sensorstester.LDB;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class LogicEntry implements Serializable {
   public final static int LOGIC_EQUALS = 1;
   public final static int LOGIC_LESS_THAN = 2;
   public final static int LOGIC_LARGER_THAN = 3;
   public final static int LOGIC_CONTAINS = 4;
   public final static int LOGIC_NOT_EQUALS = 5;
   public final static int LOGIC_LESS_THAN_OR_EQUALS = 6;
   public final static int LOGIC_LARGER_THAN_OR_EQUALS = 7;
   public final static int GLOBAL_AND = 1;
   public final static int GLOBAL_OR = 2;
   /**
    * In the shown code this only chooses the AND/OR prefix in ToString and is carried through the
    * dictionary form.
    */
   public int GlobalLogic = LogicEntry.GLOBAL_AND;
   /**
    * Chooses which branch of IsTrue runs. The value constructor derives it from the value through
    * LValue.DetermineType.
    */
   public int DataType = 1;
   public String ParamName = "";
   public int Logic = LOGIC_EQUALS;
   public Object ParamValue;
   public String Text = "";
   /**
    * Set to true by the no-argument constructor. While it is true, IsTrue accepts any value.
    */
   public Boolean Empty = false;

   /**
    * Used by readObject as a blank target. Setting ParamValue to "" keeps ToString from
    * dereferencing null.
    */
   public LogicEntry() {
      Empty = true;
      ParamValue = "";
   }

   public LogicEntry(String Name, int Logic, Object value) {
      ParamName = Name;
      this.Logic = Logic;
      ParamValue = value;
      DataType = LValue.DetermineType(value);
   }

   /**
    * Every key except Label is required. A missing int key fails when unboxed, so older
    * dictionaries without a Label still load and keep Text as "".
    */
   public LogicEntry(LDictionary dict) {
      GlobalLogic = (int)dict.GetValue("GlobalLogic");
      DataType = (int)dict.GetValue("DataType");
      Logic = (int)dict.GetValue("Logic");
      ParamValue = dict.GetValue("Value");
      ParamName = (String)dict.GetValue("Name");
      Empty = (Boolean)dict.GetValue("Empty");
      if (dict.GetValue("Label") != null) Text = (String)dict.GetValue("Label");
   }

   /**
    * A public method, not the private serialization hook. LogicEntries calls it once per entry,
    * and readObject must read back the same single dictionary.
    */
   public void writeObject(ObjectOutputStream out) throws IOException {
      try {
         LDictionary dict = ToLDictionary();
         dict.WriteToObjectStr(out);
         out.flush();
      } catch (java.io.IOException exc) {
         throw exc;
      }
   }

   /**
    * A constructor cannot be rerun on an existing object, so a temporary entry is built from the
    * dictionary and its fields are copied into this one.
    */
   public void readObject(ObjectInputStream in) throws IOException {
      LDictionary dict = new LDictionary();
      dict.ReadFromObjectStr(in);
      LogicEntry logic = new LogicEntry(dict);
      BecomeLogicEntry(logic);
   }

   /**
    * Text is copied too, so a Label read from the stream is kept.
    */
   void BecomeLogicEntry(LogicEntry logic) {
      Text = logic.Text;
      GlobalLogic = logic.GlobalLogic;
      DataType = logic.DataType;
      Logic = logic.Logic;
      ParamName = logic.ParamName;
      ParamValue = logic.ParamValue;
      Empty = logic.Empty;
   }

   /**
    * Any unknown code gives an empty string. LOGIC_CONTAINS is shown as "##".
    */
   public static String GetLogicString(int Logic) {
      String LogicString;
      if (Logic == LOGIC_EQUALS) LogicString = "=";
      else if (Logic == LOGIC_NOT_EQUALS) LogicString = "!=";
      else if (Logic == LOGIC_LESS_THAN) LogicString = "<";
      else if (Logic == LOGIC_LARGER_THAN) LogicString = ">";
      else if (Logic == LOGIC_LESS_THAN_OR_EQUALS) LogicString = "<=";
      else if (Logic == LOGIC_LARGER_THAN_OR_EQUALS) LogicString = ">=";
      else if (Logic == LOGIC_CONTAINS) LogicString = "##";
      else LogicString = "";
      return(LogicString);
   }

   public LogicEntry(String Name, int Logic, Object value, int GlobalLogic) {
      // Delegating keeps DataType derived from the value before GlobalLogic is overridden.
      this(Name, Logic, value);
      this.GlobalLogic = GlobalLogic;
   }

   /**
    * Example: OR, "temp", LOGIC_LARGER_THAN, 5 gives " OR (temp >  5)", with two spaces before the
    * value. A null ParamValue throws here.
    */
   public String ToString() {
      String rt;
      if (GlobalLogic == GLOBAL_OR) rt = " OR ";
      else rt = " AND ";
      rt += "(";
      rt += ParamName;
      rt += " "+GetLogicString(Logic)+" ";
      rt += " "+ParamValue.toString()+")";
      return(rt);
   }

   public LDictionary ToLDictionary() {
      LDictionary ret;
      ret = new LDictionary();
      ret.Add("GlobalLogic", GlobalLogic);
      ret.Add("DataType", DataType);
      ret.Add("Logic", Logic);
      ret.Add("Value", ParamValue);
      ret.Add("Name", ParamName);
      // The "Value" key has already been added, so if ParamValue was null the dictionary keeps
      // null while this entry now holds "".
      if (ParamValue == null) ParamValue = "";
      ret.Add("Empty", Empty);
      ret.Add("Label", Text);
      return(ret);
   }

   // Type codes: 1 integer, 2 double, 3 text, 4 boolean, 5 char. An empty entry matches any value.
   public boolean IsTrue(Object Value) {
      if (Empty) return(true);

      int ValueType = LValue.DetermineType(Value);

      if (DataType == LValue.TYPE_BOOL) {
         // A boolean entry accepts only boolean values. Any logic code other than equals and
         // not-equals falls through to false.
         if (DataType != ValueType) return(false);
         if (Logic == LOGIC_EQUALS) {
            return(((Boolean)Value).booleanValue() == ((Boolean)ParamValue).booleanValue());
         }
         else if (Logic == LOGIC_NOT_EQUALS) {
            return(((Boolean)Value).booleanValue() != ((Boolean)ParamValue).booleanValue());
         }
      }
      else if (DataType == LValue.TYPE_INT) {
         int val;
         // A double value is truncated toward zero, so 4.9 becomes 4 and equals a ParamValue of 4.
         // Any other accepted type gets val 1. ParamValue must unbox as an Integer.
         if ((ValueType == LValue.TYPE_BOOL)||(ValueType == LValue.TYPE_STRING)||(ValueType == LValue.TYPE_CHAR)) return(false);
         if (ValueType == LValue.TYPE_INT) val = (int)Value;
         else if (ValueType == LValue.TYPE_DOUBLE) val = (int)(double)(Double)Value;
         else val = 1;
         if (Logic == LOGIC_EQUALS) {
            return(val == (int)ParamValue);
         }
         else if (Logic == LOGIC_LARGER_THAN) {
            return(val > (int)ParamValue);
         }
         else if (Logic == LOGIC_LESS_THAN) {
            return(val < (int)ParamValue);
         }
         else if (Logic == LOGIC_LARGER_THAN_OR_EQUALS) {
            return(val >= (int)ParamValue);
         }
         else if (Logic == LOGIC_LESS_THAN_OR_EQUALS) {
            return(val <= (int)ParamValue);
         }
         else if (Logic == LOGIC_NOT_EQUALS) {
            return(val != (int)ParamValue);
         }
      }
      else if (DataType == LValue.TYPE_DOUBLE) {
         // An int value is widened, so a value of 3 with LOGIC_LARGER_THAN and a ParamValue of 2.5
         // returns true.
         if ((ValueType == LValue.TYPE_BOOL)||(ValueType == LValue.TYPE_STRING)||(ValueType == LValue.TYPE_CHAR)) return(false);
         double val;
         if (ValueType == LValue.TYPE_DOUBLE) val = (double)Value;
         else if (ValueType == LValue.TYPE_INT) val = (int)Value;
         else val = 1;
         if (Logic == LOGIC_EQUALS) {
            return(val == (double)ParamValue);
         }
         else if (Logic == LOGIC_LARGER_THAN) {
            return(val > (double)ParamValue);
         }
         else if (Logic == LOGIC_LESS_THAN) {
            return(val < (double)ParamValue);
         }
         else if (Logic == LOGIC_LARGER_THAN_OR_EQUALS) {
            return(val >= (double)ParamValue);
         }
         else if (Logic == LOGIC_LESS_THAN_OR_EQUALS) {
            return(val <= (double)ParamValue);
         }
         else if (Logic == LOGIC_NOT_EQUALS) {
            return(val != (double)ParamValue);
         }
      }
      else if (DataType == LValue.TYPE_CHAR) {
         char val;
         // The length check runs before the type check, so a value such as 12 is rejected here. An
         // empty string passes this check and reaches charAt(0), which throws
         // StringIndexOutOfBoundsException.
         if (Value.toString().length() > 1) return(false);
         if ((ValueType == LValue.TYPE_BOOL)||(ValueType == LValue.TYPE_INT)||(ValueType == LValue.TYPE_DOUBLE)) return(false);
         if (ValueType == LValue.TYPE_CHAR) val = (char)Value;
         else if (ValueType == LValue.TYPE_STRING) val = ((String)Value).charAt(0);
         else val = ' ';
         if (Logic == LOGIC_EQUALS) {
            return(val == (char)ParamValue);
         }
         else if (Logic == LOGIC_NOT_EQUALS) {
            return(val != (char)ParamValue);
         }
      }
      else if (DataType == LValue.TYPE_STRING) {
         // Compares Value.toString() whatever the value's type, so the integer 12 equals "12".
         // With LOGIC_CONTAINS, "abc" matches "b".
         if (Logic == LOGIC_EQUALS) {
            return(Value.toString().equals((String) ParamValue));
         } else if (Logic == LOGIC_CONTAINS) {
            return ( Value.toString().indexOf((String) ParamValue) != -1);
         } else if (Logic == LOGIC_NOT_EQUALS) {
            return(!(Value.toString().equals((String)ParamValue)));
         }
      }
      // Reached by any DataType and Logic pair that no branch handles.
      return(false);
   }
}
