// Stand-in for the Facebook SDK's FacebookCallback (the sign-in service cannot be reached here).
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
