/*
 * Adman view module that takes its view bundles from a CustomAdmanViewBindFactory and draws into
 * the ViewGroup given at construction. MyInstreamaticAbstract builds a new one each time it binds
 * modules.
 */
package com.obtalin.ravenesslibraryinstreamatic.code;

import android.app.Activity;
import android.view.ViewGroup;

import com.instreamatic.adman.view.IAdmanViewBundleFactory;
import com.instreamatic.adman.view.core.BaseAdmanView;

public class CustomAdmanView extends BaseAdmanView {

	private IAdmanViewBundleFactory factory;

	public CustomAdmanView(final Activity context, CustomAdmanViewBindFactory admanViewBindFactory, ViewGroup viewGroup) {
		super(context);

        this.factory = admanViewBindFactory;

        setTarget(viewGroup);
	}

	@Override
	public IAdmanViewBundleFactory factory() {
		return factory;
	}
}
