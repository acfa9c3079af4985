/*
 * Pairs a decoded value with its LValue tag, or TYPE_ERROR.
 */
package ldata.co.il.sensorstester.LDB;

public class LValueResult
{
    public Object Value;
    public byte Type;

    public LValueResult(Object value, byte Type)
    {
        this.Value = value;
        this.Type = Type;
    }


}
