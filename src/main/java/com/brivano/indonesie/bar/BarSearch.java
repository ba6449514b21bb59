/*
 * Handles the search input bar. It restores the saved search text, runs MainActivity.runSearch on
 * every text change and on the keyboard's search or done action, and delegates the clear icon to
 * clearRecherche. The views come from root, which is inherited from MyPage and built from the
 * passed include view.
 */
package com.brivano.indonesie.bar;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.obtalin.ravenesslibrary.divers.MyPage;
import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;

public class BarSearch extends MyPage {

    public EditText etBarInputSearchText = null;
    private ImageView ivBarInputSearchEffacer;

    MainActivity mMainActivity = null;

    public BarSearch(View include,final MainActivity pMainActivity) {
        super(include);

        mMainActivity = pMainActivity;
        ivBarInputSearchEffacer=root.findViewById(R.id.imageView_effacer);
        etBarInputSearchText=root.findViewById(R.id.editText_text);

        etBarInputSearchText.setTypeface(pMainActivity.mf.getDefautRegular());

        // Filled before the TextWatcher is attached, so restoring the saved text does not start a
        // search.
        etBarInputSearchText.setText(pMainActivity.myBddParam.getSearchText());

        etBarInputSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Typing has already triggered runSearch through the watcher, so this runs the
                // search once more after hiding the keyboard. Returning false leaves the action to
                // the default editor handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    pMainActivity.imm.hideSoftInputFromWindow(etBarInputSearchText.getWindowToken(), 0);
                    pMainActivity.runSearch();
                    FlurryAgent.logEvent("search_ok");
                }
                return false;
            }
        });
        etBarInputSearchText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                pMainActivity.runSearch();
            }
        });
        etBarInputSearchText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press is logged, once per touch; returning false lets the EditText
                // still take focus and place the cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    FlurryAgent.logEvent("search_focus");
                }
                return false;
            }
        });

        ivBarInputSearchEffacer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pMainActivity.clearRecherche();
            }
        });

    }





}
