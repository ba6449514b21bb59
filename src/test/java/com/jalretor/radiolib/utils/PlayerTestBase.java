/*
 * Builds MyPlayerService through Robolectric before each test and registers its binder with the
 * application's shadow. MainActivity's bindService then connects to that same instance, which the
 * tests inspect through `service`; the service is destroyed after each test. start() and tapRow()
 * wait on the activity's asynchronous loading before they hand control back.
 */
package com.jalretor.radiolib.utils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivano.indonesie.AppTestBase;
import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;
import com.brivano.utils.MyPlayerService;
import com.jalretor.radiolib.objet.UneRadio;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The player service created and handed to MainActivity's bindService, as the system would. */
public abstract class PlayerTestBase extends AppTestBase {
    ServiceController<MyPlayerService> controller;
    /**
     * The object controller.get() returns, held as MyPlayerServiceBase so that tests can read its
     * player, session and timer.
     */
    MyPlayerServiceBase service;

    @Before
    public void createService() {
        controller = Robolectric.buildService(MyPlayerService.class).create();
        service = controller.get();
        Application app = RuntimeEnvironment.getApplication();
        // Without this registration, the activity's bind to MyPlayerService would reach no
        // service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyPlayerService.class), service.onBind(new Intent()));
    }

    @After
    public void destroyService() {
        controller.destroy();
    }

    /** MainActivity bound to the service, its radio list shown. */
    MainActivity start() {
        MainActivity a = startMain();
        RecyclerView list = a.findViewById(R.id.listView_radio);
        // The activity must be bound to this very service, show more than two rows and have hidden
        // its loading page.
        waitFor(() -> a.player.mService == service && list.getChildCount() > 2
                && a.findViewById(R.id.include_page_loading).getVisibility() == View.GONE);
        return a;
    }

    /** Taps row i of the radio list; gives the radio it plays. */
    static UneRadio tapRow(MainActivity a, int i) {
        RecyclerView list = a.findViewById(R.id.listView_radio);
        waitFor(() -> { // scrolls on as the pages come
            // Scrolling is clamped to the last loaded item; with i = 25 and 20 items loaded it
            // scrolls to 19 and retries until row 25 exists.
            list.scrollToPosition(Math.min(i, list.getAdapter().getItemCount() - 1));
            return list.findViewHolderForAdapterPosition(i) != null;
        });
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        return a.mGestionRadio.getRadioCourante();
    }
}
