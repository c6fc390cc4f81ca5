/*
 * Lets a post-creation screen receive the text field to submit.
 */
package com.zallenex.schoolsapp.interfaces;

import android.widget.EditText;

public interface CreatePostFragmentInterface {

    public void handleSubmit(EditText editText);

}
