/*
 * Stores a named list of entries as three parallel lists kept aligned by position: names, values,
 * and a type code for each value from LValue.DetermineType. Entries come in through Add,
 * FromArrayList, the LReaderWriter constructor or ReadFromObjectStr. They leave through SaveToStr
 * (wrapped in Base64 by ToByteString) or WriteToObjectStr, and each format nests child
 * dictionaries recursively. Every method that adds or removes an entry changes all three lists
 * together, so direct edits to the public lists must do the same, or lookups by position will pair
 * the wrong name, value and type.
 */
package ldata.co.il.sensorstester.LDB;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class LDictionary implements Serializable {
    /**
     * Entry names; duplicates are allowed, and lookups by name use the first match.
     */
    public ArrayList Names=new ArrayList();
    public ArrayList Values=new ArrayList();
    /**
     * Type codes parallel to Values; WriteToObjectStr unboxes each one as a Byte.
     */
    public ArrayList Types=new ArrayList();
    public String Name="";
    public LDictionary(){

    }
    public LDictionary(String Name){
        this.Name=Name;
    }

    /**
     * Reads the name, then the entry count, then that many name/value pairs, each through
     * ReadValue. Any exception ends reading quietly and keeps whatever was added so far; a count
     * of 0 yields an empty dictionary with just the name.
     */
    public LDictionary(LReaderWriter reader){
        try {
            LValueResult Name1 = reader.ReadValue();
            LValueResult Count = reader.ReadValue();
            Name = (String) Name1.Value;
            for(int i=1;i<((Integer)(Count.Value))+1;i++){
                LValueResult name = reader.ReadValue();
                LValueResult value = reader.ReadValue();
                Add((String) name.Value, value.Value);
            }
        }
        catch(Exception exc) {

        }
    }

    /**
     * Copies byte arrays element by element and nested dictionaries through their own Clone;
     * values of other types are shared with the original. Names and order are kept, and Add
     * recomputes each type code.
     */
    public LDictionary Clone(){
        LDictionary ret=new LDictionary(Name);
        ret.Name=Name;
        for(int i=1;i<Names.size()+1;i++){
            Object value=Values.get(i-1);
            Object v;
            if(LValue.DetermineType(value)==LValue.TYPE_BINARY){
                v=new byte[((byte[])value).length];
                for(int ii=1;ii<((byte[])v).length+1;ii++){
                    ((byte[])v)[ii-1]=((byte[])value)[ii-1];
                }
            }
            else if(LValue.DetermineType(value)==LValue.TYPE_STRING){
                v=value.toString();
            }
            else if(LValue.DetermineType(value)==LValue.TYPE_LDICTIONARY){
                v=((LDictionary)(value)).Clone();
            }
            else
                v=value;
            ret.Add((String)Names.get(i-1),v);
        }
        return ret;
    }

    /**
     * Serializes through SaveToStr into an in-memory stream and Base64-encodes the bytes;
     * FromByteString reads the result back.
     */
    public String ToByteString(){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        LReaderWriter writer=new LReaderWriter(stream);
        SaveToStr(writer);
        String data=Base64.encodeToString(stream.toByteArray(),Base64.DEFAULT);
        return data;
    }

    /**
     * Decodes Base64 text and reads it back into this dictionary; a malformed string is swallowed.
     */
    public void FromByteString(String str){
        try {
            byte[] data = Base64.decode(str, Base64.DEFAULT);
            LReaderWriter reader = new LReaderWriter(new ByteArrayInputStream(data));
            // ReadValue takes the leading dictionary type code that SaveToStr writes.
            BecomeLData((LDictionary) reader.ReadValue().Value);
        }
        catch(Exception exc) {

        }
    }

    /**
     * Replaces all entries from the stream; the layout is name, count, then per entry a name, a
     * type byte and a value whose encoding depends on that byte. Read failures are passed on.
     */
    public void ReadFromObjectStr(ObjectInputStream in) throws IOException{
        // The lists are replaced rather than cleared, so a list handed out earlier from this
        // dictionary keeps its old entries.
        Names=new ArrayList();
        Values=new ArrayList();
        Types=new ArrayList();
        String n;
        try {
            Name=in.readUTF();
            int num=in.readInt();
            for(int i=1;i<num+1;i++){
                n=in.readUTF();
                // A type byte that matches no branch adds no entry and reads no value bytes for
                // that name.
                byte type=in.readByte();
                Object Value=null;
                if(type==LValue.TYPE_INT) {
                    Value = in.readInt();
                    Add(n,Value);
                }
                else if(type==LValue.TYPE_STRING){
                    Value=in.readUTF();
                    Add(n,Value);
                }
                else if(type==LValue.TYPE_BINARY){
                    // A binary value is an int length followed by that many single bytes; a length
                    // of 0 gives an empty array.
                    int num1=in.readInt();
                    byte[] bytes=new byte[num1];
                    for(int j=1;j<num1+1;j++){
                        bytes[j-1]=in.readByte();
                    }
                    Add(n,bytes);
                }
                else if(type==LValue.TYPE_BOOL){
                    Value=in.readBoolean();
                    Add(n,Value);
                }
                else if(type==LValue.TYPE_BYTE){
                    Value=in.readByte();
                    Add(n,Value);
                }
                else if(type==LValue.TYPE_SHORT){
                    Value=in.readShort();
                    Add(n,Value);
                }
                else if(type==LValue.TYPE_LONG){
                    Value=in.readLong();
                    Add(n,Value);
                }
                else if(type==LValue.TYPE_DOUBLE){
                    Value=in.readDouble();
                    Add(n,Value);
                }
                else if(type==LValue.TYPE_CHAR){
                    Value=in.readChar();
                    Add(n,Value);
                }
                else if(type==LValue.TYPE_LDICTIONARY){
                    // A nested dictionary is read recursively in the same layout, with its own
                    // name and count.
                    LDictionary dict=new LDictionary();
                    dict.ReadFromObjectStr(in);
                    Add(n,dict);
                }
            }
        }
        catch(IOException exc) {
            throw exc;
        }
    }

    /**
     * Writes the same layout ReadFromObjectStr reads; the type byte comes from Types, so it must
     * match the stored value or the cast below throws. Write failures are passed on to the caller.
     */
    public void WriteToObjectStr(ObjectOutputStream out) throws IOException{
        try{
            out.writeUTF(Name);
            out.writeInt(Names.size());
            for(int i=1;i<Names.size()+1;i++){
                out.writeUTF((String)Names.get(i-1));
                out.write(((Byte)Types.get(i-1)).byteValue());
                byte type=(byte)Types.get(i-1);
                Object Value=Values.get(i-1);

                if(type==LValue.TYPE_STRING){
                    out.writeUTF((String)Value);
                }
                else if(type==LValue.TYPE_INT){
                    out.writeInt((Integer)Value);
                }
                else if(type==LValue.TYPE_DOUBLE){
                    out.writeDouble((Double)Value);
                }
                else if(type==LValue.TYPE_CHAR){
                    out.writeChar((Character) Value);
                }
                else if(type==LValue.TYPE_BOOL){
                    out.writeBoolean((Boolean)Value);
                }
                else if(type==LValue.TYPE_BYTE){
                    out.writeByte((Byte) Value);
                }
                else if(type==LValue.TYPE_SHORT){
                    out.writeShort((Short)Value);
                }
                else if(type==LValue.TYPE_LONG){
                    out.writeLong((Long) Value);
                }
                else if(type==LValue.TYPE_BINARY){
                    // A binary value is written as an int length followed by each byte. A nested
                    // dictionary recurses below with its own name and count, which is what
                    // ReadFromObjectStr expects.
                    out.writeInt(((byte[])(Value)).length);
                    for(int j=1;j<((byte[])(Value)).length+1;j++){
                        out.writeByte(((byte[])Value)[j-1]);
                    }
                }
                else if(type==LValue.TYPE_LDICTIONARY){
                    ((LDictionary)Value).WriteToObjectStr(out);
                }
            }
        }
        catch(IOException exc) {
            throw exc;
        }
    }

    /**
     * Rethrows I/O failures, including those WriteToObjectStr passes on.
     */
    public void writeObject(ObjectOutputStream out) throws IOException {
        try{
            WriteToObjectStr(out);
            // Flushing after the entries pushes any buffered bytes to the underlying stream before
            // the caller goes on.
            out.flush();
        }
        catch( IOException exc){
            throw exc;
        }
    }

    /**
     * Delegates to ReadFromObjectStr; LDictionaryArray calls this once for each stored dictionary.
     */
    public void readObject(ObjectInputStream in) throws IOException{
        ReadFromObjectStr(in);
    }

    public void readObjectNoData(){

    }


    /**
     * Appends each element under its 1-based position as a string, so a two-element list adds
     * entries named "1" and "2". Existing entries stay, so calling it twice repeats those names,
     * and lookups by name find only the first of each.
     */
    public void FromArrayList(ArrayList Data){
        for(int i=1;i<Data.size()+1;i++){
            Names.add(""+i);
            Values.add(Data.get(i-1));
            Types.add(LValue.DetermineType(Data.get(i-1)));
        }
    }

    /**
     * Returns the values alone, in entry order, in a new list; names and types are dropped.
     */
    public ArrayList ToArrayList(){
        ArrayList ret=new ArrayList();
        for(int i=1;i<Values.size()+1;i++){
            ret.add(Values.get(i-1));
        }
        return ret;
    }

    // 1-based position of the name, 0 when it is absent
    public int GetIndex(String Name){
        int index=Names.indexOf(Name);
        return index+1;
    }
    public void SetValue(String Name,Object Value){
        // GetIndex returns 0 for a missing name, so index becomes -1 and the call does nothing.
        int index=GetIndex(Name)-1;
        if(index!=-1) {
            Values.set(index,Value);
            Types.set(index,LValue.DetermineType(Value));
        }
    }
    /**
     * Takes a 0-based position; -1 is ignored, while any other position outside the list makes
     * ArrayList.set throw.
     */
    public void SetName(int index,String Name){
        if(index!=-1){
            Names.set(index,Name);
        }
    }
    /**
     * Same 0-based rule as SetName; the type code is recomputed, so WriteToObjectStr writes the
     * new value's type.
     */
    public void SetValue(int index,Object Value){
        if(index!=-1){
            Values.set(index,Value);
            Types.set(index,LValue.DetermineType(Value));
        }
    }

    /**
     * 0-based; a position at or past the end returns null instead of throwing, so index 3 on a
     * three-entry dictionary gives null.
     */
    public Object GetValue(int index){
        Object ret=null;
        if(Values.size()>index){
            ret=Values.get(index);
        }
        return ret;
    }

    /**
     * Returns null both when the name is absent and when its stored value is null.
     */
    public Object GetValue(String Name){
        Object ret=null;
        int index=GetIndex(Name);
        if(index!=0){
            ret=Values.get(index-1);
        }
        return ret;
    }

    /**
     * Builds a new dictionary from the reader and leaves this one unchanged.
     */
    public LDictionary ReadFromStr(LReaderWriter reader){
        LDictionary ret=new LDictionary(reader);
        return ret;
    }

    /**
     * Copies the source's name and entries by reference, so nested dictionaries and byte arrays
     * are shared with the source; Add recomputes the type codes.
     */
    public void BecomeLData(LDictionary source){
        Name=source.Name;
        Names.clear();
        Values.clear();
        Types.clear();
        for(int i=1;i<source.Names.size()+1;i++){
            Add((String)source.Names.get(i-1),source.Values.get(i-1));
        }
    }

    /**
     * The leading type code LValue.TYPE_LDICTIONARY is written before the name and entries.
     */
    public void SaveToStr(LReaderWriter writer){
        // Any exception stops writing without a signal, so a failure partway leaves a truncated
        // record in the writer's stream.
        try {
            writer.Writer.write(LValue.TYPE_LDICTIONARY);
            writer.WriteString(Name);
            writer.WriteInt(Names.size());
            for(int i=1;i<Names.size()+1;i++){
                writer.WriteString(((String)Names.get(i-1)));
                writer.WriteVal(Values.get(i-1));
            }
        }
        catch(Exception exc) {

        }
    }


    /**
     * The type code is computed from the value when it is added, and again when SetValue replaces
     * it.
     */
    public void Add(String Name,Object Value){
        // Names are not checked: adding an existing name appends a second entry that
        // GetValue(String) never reaches.
        Names.add(Name);Values.add(Value);
        Types.add(LValue.DetermineType(Value));
    }
    /**
     * Removes only the first entry with that name; an absent name does nothing.
     */
    public void Remove(String Name){
        int index=GetIndex(Name);
        if(index!=0){
            Names.remove(index-1);
            Values.remove(index-1);
            Types.remove(index-1);
        }
    }
    /**
     * 0-based; positions at or past the end are ignored.
     */
    public void RemoveAt(int index){
        if(index<Names.size()){
            Names.remove(index);
            Values.remove(index);
            Types.remove(index);
        }
    }



}
