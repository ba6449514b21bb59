package com.brivano.utils;

import com.jalretor.radiolib.utils.AndroidAutoService;
import com.jalretor.radiolib.utils.MyPlayerServiceBase;

/**
 * The app's player service; its Android Auto browser is MyAndroidAutoService.
 */
public class MyPlayerService extends MyPlayerServiceBase {

    @Override
    public AndroidAutoService getAndroidAutoService() {
        return new MyAndroidAutoService(this);
    }
}
