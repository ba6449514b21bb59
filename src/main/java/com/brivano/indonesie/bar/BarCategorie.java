/*
 * Controls the category filter bar used with the search page. It shows the chosen category's
 * label, turns a tap on the bar into a request to open the category page and closes the keyboard,
 * and shows or hides itself. Showing the bar calls the listener's isDisplayed, so setOnEvent must
 * run before the bar can be shown or tapped.
 */
package com.brivano.indonesie.bar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalretor.radiolib.objet.Categorie;
import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;
import com.brivano.indonesie.include.Menu;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public class BarCategorie {
	
	TextView tv_cat = null;
	TextView tv_cat_selected = null;
	ImageView iv_filter = null;
	MainActivity mMainActivity;
	View root;
	protected onEvent onEvent = null;
	public boolean hasTextInSearch = false;
	/**
	 * Starts as the all-categories entry; an ID above 0 marks a specific category.
	 */
	Categorie categorie = null;

	
	public BarCategorie(View include,final MainActivity pMainActivity) {
		mMainActivity = pMainActivity;

		
		root=include;
		closeKeyboard();

		tv_cat = root.findViewById(R.id.tv_cat);
		tv_cat_selected = root.findViewById(R.id.tv_cat_selected);
		iv_filter = root.findViewById(R.id.iv_filter);

		tv_cat.setTypeface(pMainActivity.mf.getDefautRegular());
		tv_cat_selected.setTypeface(pMainActivity.mf.getDefautBold());

		categorie = Categorie.createDefautAll(mMainActivity.getString(R.string.all));

		root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				onEvent.askDisplayPageCategorie();

				closeKeyboard();
			}
		});

		// Hiding does not call onEvent, which is still null at this point.
		setDisplayed(false);


		KeyboardVisibilityEvent.setEventListener(
				mMainActivity,
				new KeyboardVisibilityEventListener() {
					@Override
					public void onVisibilityChanged(boolean isOpen) {
						// The bar appears when the keyboard opens, search text is pending or a
						// specific category is chosen, but only on the SEARCH page; this listener
						// never hides it.
						if(	isOpen ==true
							|| hasTextInSearch == true
							|| categorie.ID>0 )
						{
							if(pMainActivity.menu.getPageActive() == Menu.page.SEARCH )
							{
								setDisplayed(true);
							}
						}
					}
				});


	}
	
	public boolean isDisplayed()
	{
		return root.getVisibility()==View.VISIBLE;
	}
	public void setOnEvent(onEvent onEvent)
	{
		this.onEvent = onEvent;
	}
	
	/**
	 * Only the label is reset; categorie and visibility are left unchanged.
	 */
	public void clear() {
		tv_cat_selected.setText(R.string.all);
		
	}
	public void setCatSelected(Categorie categorie) {

		this.categorie=categorie;

		tv_cat_selected.setText(categorie.LIBELLE);
		// Choosing a category with ID 0 or less leaves visibility as it was.
		if(categorie.ID>0)
		{
			setDisplayed(true);
		}
	}

	public void closeKeyboard() {
		UIUtil.hideKeyboard(mMainActivity);
	}

	public void setDisplayed(boolean isDisplayed)
	{
		if(isDisplayed)
		{
			root.setVisibility(View.VISIBLE);
			onEvent.isDisplayed();
		}else {
			root.setVisibility(View.GONE);
		}
	}

	public interface onEvent
	{
		public void isDisplayed();
		public void askDisplayPageCategorie();
	}

}
