/*
 * Shows the privacy policy, fetched as HTML the first time the page is displayed. setDisplayed
 * starts a WrapperGetPolicy request, and its OnGetHtml callback renders the HTML into a scrollable
 * text view. alreadyLoaded stops repeat fetches on later displays, and the close control returns
 * to the radio list.
 */
package com.brivano.indonesie.page;

import android.graphics.Typeface;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalretor.radiolib.utils.WsApiBase;
import com.jalretor.radiolib.wrapper.WrapperGetPolicy;
import com.obtalin.ravenesslibrary.divers.MyPage;
import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;
import com.brivano.indonesie.include.Menu;

public class PagePrivacy extends MyPage {

    private TextView tv_text_message;
    private TextView iv_close;
    LinearLayout ll_grpd;

    WsApiBase api;

    boolean alreadyLoaded = false;

    public PagePrivacy(final MainActivity mainActivity, View v,
                       Typeface defaultRegular,
                       Typeface defaultBold,
                       WsApiBase wsApiBase) {
        super(v);

        this.api = wsApiBase;

        tv_text_message = root.findViewById(R.id.tv_text_message);
        // Lets long policy text scroll inside the TextView itself.
        tv_text_message.setMovementMethod(new ScrollingMovementMethod());

        ll_grpd = root.findViewById(R.id.ll_grpd);
        // An empty click listener makes the panel clickable, so taps on it are consumed instead of
        // reaching the views underneath.
        ll_grpd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //rien
            }
        });


        iv_close = root.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.menu.setPageActive(Menu.page.LIST_RADIO);
            }
        });

        tv_text_message.setTypeface(defaultRegular);
        ((TextView) root.findViewById(R.id.tv_text_privacy)).setTypeface(defaultBold);
    }

    @Override
    public void setDisplayed(boolean displayed) {

        // alreadyLoaded is set as soon as the request starts, not when it succeeds, so a failed
        // fetch is not tried again while this page object exists.
        if (displayed && !alreadyLoaded) {
            WrapperGetPolicy wrapper = new WrapperGetPolicy(api);
            wrapper.setOnEvent(new WrapperGetPolicy.OnEvent() {
                @Override
                public void OnGetHtml(String html) {
                    // Html.fromHtml turns the markup into styled text for display.
                    tv_text_message.setText(( Html.fromHtml(html)));
                }
            });
            wrapper.execute("http://www.policy-host.example/privacy");
            alreadyLoaded = true;
        }
        super.setDisplayed(displayed);
    }
}
