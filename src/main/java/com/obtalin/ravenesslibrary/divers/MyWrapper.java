package com.obtalin.ravenesslibrary.divers;

/** Base of the wrappers that load data in the background and answer on the main thread. */
public class MyWrapper {

    public interface MyOnEventLoading {
        void startLoading();

        void endLoading();
    }
}
