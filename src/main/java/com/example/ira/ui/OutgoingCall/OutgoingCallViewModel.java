/*
 * Holds one fixed placeholder string in observable live data, set once in the constructor and
 * handed out read-only through getText.
 */
package com.example.ira.ui.OutgoingCall;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class OutgoingCallViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public OutgoingCallViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is Outgoing Call fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
