/*
 * Holds a LiveData string set to a fixed incoming-call text in the constructor and hands it out
 * read-only through getText.
 */
package com.example.ira.ui.IncomingCall;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class IncomingCallViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public IncomingCallViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is Incoming Call fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
