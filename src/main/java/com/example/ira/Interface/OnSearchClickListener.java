/*
 * Callback that passes a search string to whoever implements onsearchClick.
 */
package com.example.ira.Interface;

public interface OnSearchClickListener {
    void onsearchClick(String s);

}
