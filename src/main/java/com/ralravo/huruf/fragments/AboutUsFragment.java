/*
 * Shows the fixed about_us_text string through ContentFragment's setContent, called after
 * super.onViewCreated has run.
 */
package com.ralravo.huruf.fragments;

import android.os.Bundle;
import android.view.View;

import com.ralravo.huruf.R;

/**
 * The About us screen.
 */
public class AboutUsFragment extends ContentFragment {

    public static AboutUsFragment newInstance() {
        return new AboutUsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContent(getString(R.string.about_us_text));
    }
}
