/*
 * Holds a list of LDictionary objects and gives Java serialization a custom format: an int count
 * followed by each dictionary's own layout. ObjectOutputStream and ObjectInputStream call the
 * private writeObject and readObject hooks. Every element is cast to LDictionary, so the list must
 * hold only dictionaries.
 */
package ldata.co.il.sensorstester.LDB;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class LDictionaryArray implements Serializable {
    public ArrayList LData=new ArrayList();
    public LDictionaryArray(ArrayList data){
        // Keeps the caller's list itself, not a copy.
        LData=data;
    }

    public LDictionaryArray Clone(){
        LDictionaryArray rt=new LDictionaryArray(new ArrayList());
        for(int i=1;i<LData.size()+1;i++){
            rt.LData.add(((LDictionary)(LData.get(i-1))).Clone());
        }
        return rt;
    }

    private void writeObject(ObjectOutputStream out) throws IOException{
        try{
            out.writeInt(LData.size());
            for(int i=1;i<LData.size()+1;i++){
                ((LDictionary)LData.get(i-1)).writeObject(out);
            }
            out.flush();
        }
        catch( IOException exc){
            throw exc;
        }
    }

    private void readObject(ObjectInputStream in) throws IOException {
        LData=new ArrayList();
        int num=in.readInt();
        for(int i=1;i<num+1;i++){
            LDictionary dict=new LDictionary();
            dict.readObject(in);
            LData.add(dict);
        }
    }
}
