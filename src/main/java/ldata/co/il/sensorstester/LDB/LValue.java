/*
 * Defines the one-byte type tags of the LReaderWriter format and maps between Java objects and
 * those tags. DetermineType picks the tag for an object, GetNValue builds a sample object for a
 * tag, and GetObjectFromString turns text into a typed value where it can. TYPE_ERROR serves only
 * as a result marker from ReadValue; LReaderWriter has no writer for it.
 */
package ldata.co.il.sensorstester.LDB;

import java.util.ArrayList;

public class LValue
{

    public static final byte TYPE_INT = 1;
    public static final byte TYPE_DOUBLE = 2;
    public static final byte TYPE_STRING = 3;
    public static final byte TYPE_BOOL = 4;
    public static final byte TYPE_CHAR = 5;
    public static final byte TYPE_BINARY = 6;
    public static final byte TYPE_BYTE = 7;
    public static final byte TYPE_SHORT = 8;
    public static final byte TYPE_LONG = 9;
    public static final byte TYPE_LDICTIONARY = 10;
    public static final byte TYPE_ARRAYLIST = 11;
    public static final byte TYPE_ERROR = 12;
    public static final byte TYPE_NULL = 100;


    /**
     * Tries Double first, so any plain number text becomes a Double: "42" gives 42.0 and "1e3"
     * gives 1000.0. Other text becomes a Boolean only when it is exactly "true" or "false",
     * case-sensitive, and is otherwise returned as the original String. A null argument returns
     * null, since equals throws and its catch returns the null held in o.
     */
    public static Object GetObjectFromString(String s)
    {
        Object o = s;

        try {
            double ret = Double.parseDouble(s);
            o = ret;
        } catch (Exception exc)
        {
            try {
                int ret = Integer.parseInt(s);
                o = ret;
            } catch (Exception exc2)
            {
                try {
                    if (s.equals("true"))
                    {
                        return true;

                    } else if (s.equals("false"))
                    {
                        return false;
                    }
                } catch (Exception exc1)
                {
                    return o;
                }

                try {
                    long ret = Long.parseLong(s);
                    o = ret;
                } catch (Exception exc3)
                {
                    try {
                        short ret = Short.parseShort(s);
                        o = ret;
                    } catch (Exception exc4)
                    {

                    }


                }

            }
        }

        return o;

    }



    /**
     * Picks the tag from the runtime class of the boxed value; null gives TYPE_NULL, and any class
     * not listed falls back to TYPE_STRING.
     */
    public static byte DetermineType(Object Value)
    {
        int rt;

        if (Value == null)
        {
            rt = LValue.TYPE_NULL;

        } else
        {
            rt = LValue.TYPE_STRING;

            if (Value instanceof Integer) {
                rt = LValue.TYPE_INT;
            } else if (Value instanceof Double) {
                rt = LValue.TYPE_DOUBLE;
            } else if (Value instanceof Character) {
                rt = LValue.TYPE_CHAR;
            } else if (Value instanceof Boolean) {
                rt = LValue.TYPE_BOOL;
            } else if (Value instanceof String) {
                rt = LValue.TYPE_STRING;

            } else if (Value instanceof byte[]) {
                rt = LValue.TYPE_BINARY;
            } else if (Value instanceof Byte) {
                rt = LValue.TYPE_BYTE;
            } else if (Value instanceof Short) {
                rt = LValue.TYPE_SHORT;
            } else if (Value instanceof Long) {
                rt = LValue.TYPE_LONG;

            } else if (Value instanceof LDictionary) {
                rt = LValue.TYPE_LDICTIONARY;

            } else if (Value instanceof ArrayList) {
                rt = LValue.TYPE_ARRAYLIST;

            }

        }

        return (byte) rt;
    }

    /**
     * Returns a sample value whose class maps back to the same tag, so DetermineType(GetNValue(t))
     * equals t for each tag from TYPE_INT to TYPE_ARRAYLIST. Any other tag, including TYPE_ERROR
     * and TYPE_NULL, gives an empty string.
     */
    public static Object GetNValue(byte Type)
    {
        if (Type == LValue.TYPE_INT)
            return 1;
        else if (Type == LValue.TYPE_DOUBLE)
            return 1.1;
        else if (Type == LValue.TYPE_CHAR)
            return '1';
        else if (Type == LValue.TYPE_BOOL)
            return true;
        else if (Type == LValue.TYPE_STRING)
            return "null";
        else if (Type == LValue.TYPE_BINARY)
            return new byte[1];
        else if (Type == LValue.TYPE_BYTE)
            return (byte) 1;
        else if (Type == LValue.TYPE_SHORT)
            return (short) 1;
        else if (Type == LValue.TYPE_LONG)
            return (long) 1;
        else if (Type == LValue.TYPE_LDICTIONARY)
            return new LDictionary();
        else if (Type == LValue.TYPE_ARRAYLIST)
            return new ArrayList();
        else
            return "";
    }

}
