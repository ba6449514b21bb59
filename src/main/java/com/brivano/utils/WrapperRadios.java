/*
 * Each call to execute wraps one request in its own AsyncTask. onPreExecute starts the loading
 * indicator on the main thread, doInBackground calls GetRadios, and onPostExecute ends the loading
 * and then calls either onError or onGetData. The api, the loading hooks and the callback are
 * shared by every task of this instance, so tasks started close together may finish in any order.
 */
package com.brivano.utils;

import android.os.AsyncTask;

import com.jalretor.radiolib.objet.UneRadio;
import com.brivano.objet.JsonData;
import com.obtalin.ravenesslibrary.divers.MyWrapper;

/**
 * Fetches pages of the radio list off the main thread and reports on it. Each execute starts a
 * new task, so one instance serves every page and reload. The answer to page 1 (or -1, the whole
 * list) comes with isReload true.
 */
public class WrapperRadios {

	WsApi api;
	String TYPE_RADIOS;
	String CODE_PAYS;
	MyWrapper.MyOnEventLoading loading;
	OnEventDataReceived onEventData;

	public WrapperRadios(WsApi api, String TYPE_RADIOS, String CODE_PAYS, MyWrapper.MyOnEventLoading loading, OnEventDataReceived onEventData) {
		this.api = api;
		this.TYPE_RADIOS = TYPE_RADIOS;
		this.CODE_PAYS = CODE_PAYS;
		this.loading = loading;
		this.onEventData = onEventData;
	}

	public void execute(int page, String search, boolean filtreLiked, int idFiltreCat, String order, String villeId, String sortBy, String orderBy) {
		// A new task is needed on each call, since one AsyncTask can be executed only once.
		new WsApiAsync(page, search, filtreLiked, idFiltreCat, order, villeId, sortBy, orderBy).execute();
	}

	public interface OnEventDataReceived {
		void onGetData(JsonData data, boolean isReload);

		void onError(String error);
	}

	private class WsApiAsync extends AsyncTask<String, Void, JsonData> {
		final int page, idFiltreCat;
		final boolean filtreLiked;
		final String search, order, villeId, sortBy, orderBy;
		/**
		 * Filled in the background only when the fetch throws. It is read by onPostExecute, which
		 * then receives null.
		 */
		String errorMessage = "";

		WsApiAsync(int page, String search, boolean filtreLiked, int idFiltreCat, String order, String villeId, String sortBy, String orderBy) {
			this.page = page;
			this.search = search;
			this.filtreLiked = filtreLiked;
			this.idFiltreCat = idFiltreCat;
			this.order = order;
			this.villeId = villeId;
			this.sortBy = sortBy;
			this.orderBy = orderBy;
		}

		@Override
		protected void onPreExecute() {
			if (loading != null) loading.startLoading();
		}

		@Override
		protected JsonData doInBackground(String... params) {
			try {
				JsonData data = api.GetRadios(page, search, filtreLiked, idFiltreCat, order, villeId, sortBy, orderBy);
				// Gson writes null over the initializer when the answer holds "RADIOS": null.
				// Resetting it here means onGetData always gets an array.
				if (data.RADIOS == null) data.RADIOS = new UneRadio[0];
				return data;
			} catch (Exception e) {
				e.printStackTrace();
				// A null exception message becomes "", so onError never receives null.
				errorMessage = e.getMessage() == null ? "" : e.getMessage();
				return null;
			}
		}

		@Override
		protected void onPostExecute(JsonData data) {
			try {
				// Ended before the callbacks run, so the indicator stops even if a callback
				// throws.
				if (loading != null) loading.endLoading();
				// Every page up to 1 is a reload. For example, page -1 or 1 gives true and page 2
				// gives false.
				if (data == null) onEventData.onError(errorMessage);
				else onEventData.onGetData(data, page <= 1);
			} catch (Exception e) {
				// Exceptions thrown by the callbacks end here and are not passed on.
				e.printStackTrace();
			}
		}
	}
}
