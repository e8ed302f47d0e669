package com.selvivex.wittmann;

import android.app.Activity;
import android.os.Bundle;

/**
 * The about screen: a plain text from R.string.IMPRESSUM_TEXT.
 */
public class ImpressumActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_impressum);
    }
}
