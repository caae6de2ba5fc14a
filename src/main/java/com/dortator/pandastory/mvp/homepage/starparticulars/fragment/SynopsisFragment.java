package com.dortator.pandastory.mvp.homepage.starparticulars.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortator.pandastory.R;

/**
 * The star's introduction tab. The text may arrive before the page is first shown, so it is kept
 * and shown when the view is made.
 */
public class SynopsisFragment extends Fragment {

    private TextView tv_intro;
    /**
     * Starts empty so onCreateView always has text to show.
     */
    private String intro = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_synopsis, container, false);
        tv_intro = (TextView) view.findViewById(R.id.tv_intro);
        tv_intro.setText(intro);
        return view;
    }

    public void setData(String intro) {
        // Null becomes "", so the view is never given null.
        this.intro = intro == null ? "" : intro;
        // Before onCreateView there is no view; the kept text is shown when the view is made.
        if (tv_intro != null) {
            tv_intro.setText(this.intro);
        }
    }
}
