package com.ralravo.huruf.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralravo.huruf.R;
import com.ralravo.huruf.confs.constants;

/**
 * Shows one text body. It is passed either as an argument under constants.CONTENT_KEY when the
 * view is created, or later through setContent.
 */
public class ContentFragment extends Fragment {

    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    int trackIndex = 0;
    private String content;

    public static ContentFragment newInstance(){
        return new ContentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        /*One of the most powerful features
         of LayoutInflater is that you can pass
         it a layout and it forms the objects that
         comprise it into a hierarchy of Java View objects.
         */
        View view =inflater.inflate(R.layout.content_fragment_layout,container,false);

        if(getArguments() != null){

            /* The content passed in the arguments is loaded
               into the content TextView and displayed.
             */
            content = getArguments().getString(constants.CONTENT_KEY);
            TextView contenTxtView = view.findViewById(R.id.content);
            // The HTML is parsed and then turned back into a plain string, so tags are dropped and
            // only text is shown.
            contenTxtView.setText(Html.fromHtml(content).toString());

        }

        return view;
    }

    public void setContent(String content){

        this.content = content;

        // Before the view exists, only the field is stored. onCreateView reads the arguments, not
        // this field.
        if(getView() != null){

            TextView cont = getView().findViewById(R.id.content);

            // Null content leaves the displayed text unchanged.
            if(content != null && content != "") {

                cont.setText(Html.fromHtml(content).toString());
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
