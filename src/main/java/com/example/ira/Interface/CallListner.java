/*
 * Single-method callback that hands a string of received data to its implementer.
 */
package com.example.ira.Interface;

public interface CallListner {
    void onDataRecived(String data);
}
