/*
 * Abstract Callable task that returns an LDBResult and is Serializable; callers fill its public
 * data list, result and request fields through the setters or constructors before call() runs.
 */
package ldata.co.il.sensorstester.LDB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public abstract class LCallback implements Callable<LDBResult>,Serializable {
    public ArrayList Data;
    public LDBResult LRT;
    public LDBRequest LRq;
    public LCallback(){
    }
    /**
     * Stays 30 unless the double constructor replaces it.
     */
    public double Timeout = 30;
    public LCallback(double Timeout){
        this.Timeout = Timeout;
    }
    public LCallback(LDBResult LRT){
        this.LRT = LRT;
        // Runs the subclass's call() during construction, before any subclass field initializers,
        // and discards its return value.
        call();
    }
    public void SetData(ArrayList Data){
        this.Data = Data;
    }
    public void SetLRT(LDBResult LRT){
        this.LRT = LRT;
    }
    public void SetLRQ(LDBRequest lrq){
        this.LRq = lrq;
    }
    @Override
    public abstract LDBResult call();
}
