/*
 * One method registers localized strings and the other applies them to views; LightActivity calls
 * them in that order.
 */
package ldata.co.il.sensorstester;

public interface TextCarrier {
    void InitTextsStrings();
    void SetTextsStrings();
}
