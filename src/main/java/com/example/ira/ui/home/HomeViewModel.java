/*
 * Holds one fixed home-screen text, set when the model is built, and hands it to observers through
 * getText.
 */
package com.example.ira.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public HomeViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is Home fragment");
    }

    /**
     * Typed as LiveData, so callers can observe the text but cannot set it without a cast.
     */
    public LiveData<String> getText() {
        return mText;
    }
}
