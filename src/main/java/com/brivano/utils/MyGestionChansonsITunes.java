/*
 * Persists the song history of the base GestionChansonsITunes through MyBddParam by overriding its
 * save and load hooks with the JSON-backed getter and setter.
 */
package com.brivano.utils;

import com.jalretor.radiolib.objet.ChansonITunes;
import com.jalretor.radiolib.utils.GestionChansonsITunes;

import java.util.List;

public class MyGestionChansonsITunes extends GestionChansonsITunes {

    MyBddParam myBddParam;

    public MyGestionChansonsITunes(MyBddParam myBddParam) {
        super();
        this.myBddParam = myBddParam;
        // init() runs only after myBddParam is set, so any hook it reaches can use the store.
        // Calling it from super() would be too early.
        this.init();
    }

    @Override
    protected void saveToBdd() {
        myBddParam.setHistoricChansonsITunes(list);
    }

    @Override
    protected List<ChansonITunes> loadFromBdd() {
        return myBddParam.getHistoricChansonsITunes();
    }
}
