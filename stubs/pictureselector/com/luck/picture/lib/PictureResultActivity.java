// Stand-in for the PictureSelector library (com.luck.picture.lib): the picker screen of the stand-in.
// It shows nothing: it returns the files picked in PictureSelectionModel.forResult at once
// (RESULT_OK, or RESULT_CANCELED when the pictures folder holds no image).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PictureResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean any = !PictureSelector.obtainMultipleResult(getIntent()).isEmpty();
        setResult(any ? RESULT_OK : RESULT_CANCELED, new Intent().putExtras(getIntent()));
        finish();
    }
}
