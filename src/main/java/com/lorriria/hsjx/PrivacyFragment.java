/*
 * Builds one agreement page from a list of paragraph strings kept in the fragment's arguments.
 * newInstance stores the list in a Bundle, which the system keeps when it recreates the fragment.
 * onCreateView turns each string into a TextView stacked in a vertical LinearLayout inside a
 * ScrollView.
 */
package com.lorriria.hsjx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * One page of the agreement: its paragraphs, one under another.
 */
public class PrivacyFragment extends Fragment {
    private static final String ARG_CONTENT = "content";

    public static PrivacyFragment newInstance(ArrayList<String> content) {
        PrivacyFragment fragment = new PrivacyFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout paragraphs = new LinearLayout(getContext());
        paragraphs.setOrientation(LinearLayout.VERTICAL);
        // A fragment without arguments or without the list gives an empty scrollable page instead
        // of a crash.
        ArrayList<String> content = getArguments() == null ? null : getArguments().getStringArrayList(ARG_CONTENT);
        if (content != null) {
            for (String paragraph : content) {
                TextView tv = new TextView(getContext());
                tv.setText(paragraph);
                // Padding is in pixels, not dp: 8 above and 8 below each paragraph.
                tv.setPadding(0, 8, 0, 8);
                paragraphs.addView(tv);
            }
        }
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(paragraphs);
        return scrollView;
    }
}
