/*
 * Carries the outcome of a database request: a status code, a message, an ID, a count of affected
 * objects and a list of data rows. A result is built straight from a status, or unpacked from one
 * of two shapes. One is a list whose first dictionary is a header and whose other entries are
 * rows. The other is a single dictionary that nests the rows under DataResult.
 */
package ldata.co.il.sensorstester.LDB;

import java.util.ArrayList;

public class LDBResult
{
    public static final int RESULT_TIME_OVER = 7;
    public static final int RESULT_TIMEOUT = 10;
    public static final int RESULT_WAITING_FOR_ACTION = 6;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILURE = 2;
    public static final int RESULT_NO_LOGIN = 4;
    public static final int RESULT_NO_PERMISSION = 5;

    /**
     * Starts as RESULT_NO_RESULT, and the constructors without a Result argument leave it there;
     * the polling callback does not store rows still carrying this code.
     */
    public int Result = RESULT_NO_RESULT;
    public int AffectedObjects;
    public ArrayList DataResult;
    public String Message;
    public String ID;
    public static final int RESULT_NO_RESULT = 8;
    public LDBResult()
    {
        
        ID = "";
        AffectedObjects = 0;
        Message = "";
        DataResult = new ArrayList();
    }    
    public LDBResult(int Result)
    {
        this.Result = Result;        
        ID = "";
        AffectedObjects = 0;
        Message = "";
        DataResult = new ArrayList();
    }
    public LDBResult(int Result,String Message)
    {
        this.Result = Result;
        ID = "";
        AffectedObjects = 0;
        this.Message = Message;
        DataResult = new ArrayList();
    }
    public LDBResult(ArrayList LData)
    {
        ID = "";
        AffectedObjects = 0;
        Message = "";
        DataResult = new ArrayList();
        FromLDataList(LData);
    }
    public LDBResult(LDictionary ldata)
    {        
        ID = "";
        AffectedObjects = 0;
        Message = "";
        DataResult = new ArrayList();
        FromSingle(ldata);
    }    
    /**
     * Copies the values of the first row only, up to as many as it has names. DataResult must not
     * be empty, since get(0) throws otherwise.
     */
    public ArrayList GetDataResult()
    {
        ArrayList ret = new ArrayList();
        LDictionary ldata = (LDictionary)this.DataResult.get(0); 
        for(int i=1;i<ldata.Names.size()+1;i++){
            ret.add(ldata.Values.get(i-1));
        }
        return ret;
    }
    /**
     * Reads each field by key. Result and AffectedObjects must be stored as integers, and
     * DataResult as a dictionary whose values are appended as rows in order.
     */
    public void FromSingle(LDictionary ldata)
    {
        ID=(String)ldata.GetValue("ID");
        Result = (int)ldata.GetValue("Result");
        Message =(String)ldata.GetValue("Message");
        AffectedObjects = (int)ldata.GetValue("AffectedObjects");
        LDictionary ddd = (LDictionary)ldata.GetValue("DataResult");
        for(int i=1;i<ddd.Values.size()+1;i++){
            DataResult.add(ddd.Values.get(i-1));
        }
    }   
    /**
     * Element 0 supplies status, message, count and ID, and elements 1 onward become DataResult
     * rows, so a three-element list yields two rows. An empty list leaves every default in place.
     */
    void FromLDataList(ArrayList LData)
    { 
        if(LData.size() == 0)            {
            return;
        }
        LDictionary ldata = (LDictionary)LData.get(0);        
        Result = (int)ldata.GetValue("Result");
        Message = ldata.GetValue("Message").toString();
        AffectedObjects = (int)ldata.GetValue("AffectedObjects");
        ID = ldata.GetValue("ID").toString();    
        for(int i=1;i<LData.size();i++){
            DataResult.add(LData.get(i));
        }        
    }
}
