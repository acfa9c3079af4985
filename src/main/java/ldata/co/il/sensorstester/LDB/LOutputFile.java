/*
 * Opens a file in the app's private storage for writing through an LReaderWriter exposed as
 * Writer. With Create set, the existing file is deleted first; otherwise MODE_APPEND puts new data
 * after what is already there. Failures while opening, closing or reading the position are
 * swallowed, which leaves Stream null and Pos at -1.
 */
package ldata.co.il.sensorstester.LDB;

import android.content.Context;

import java.io.FileOutputStream;

public class LOutputFile{
    public FileOutputStream Stream;
    public String filename;

    public void Close(){
        try {
            Stream.flush();
            Stream.close();
        }
        catch(Exception exc){

        }
    }

    public long Pos(){
        long position=-1;
        try {
            position = Stream.getChannel().position();
        }
        catch(Exception exc){

        }
        return position;
    }

    public LReaderWriter Writer;
    public LOutputFile(Context context, String filename, boolean Create){
        try {
            this.filename=filename;
            if(Create){
                context.deleteFile(filename);
            }
            Stream =context.openFileOutput(filename, Context.MODE_APPEND);
            Writer =new LReaderWriter(Stream);
        }
        catch(Exception exc){

        }
    }
}
