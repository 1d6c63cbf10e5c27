/*
 * Holds one fixed placeholder string in observable live data, set once in the constructor and
 * handed out read-only through getText.
 */
package com.example.ira.ui.MyAccount;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class MyAccountViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public MyAccountViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is My Account fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
