/*
 * Opens a file from the app's private storage for reading and wraps it in an LReaderWriter, which
 * callers use through Reader. If opening fails, the error is swallowed and Stream stays null, so
 * Pos then returns -1 and Close does nothing.
 */
package ldata.co.il.sensorstester.LDB;

import android.content.Context;

import java.io.FileInputStream;

public class LInputFile {
    public FileInputStream Stream;
    String filename="";
    public LReaderWriter Reader;
    public LInputFile(Context context,String filename){
        try {
            this.filename=filename;
            Stream =context.openFileInput(filename);
            Reader =new LReaderWriter(Stream);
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

    public void Close(){
        try {
            Stream.close();
        }
        catch(Exception exc){

        }
    }
}
