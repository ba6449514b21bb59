package com.brivano.utils;

import android.os.AsyncTask;
import android.widget.Toast;

import com.brivano.indonesie.MainActivity;
import com.brivano.indonesie.R;

/**
 * Sends a reported stream (id, stream URL, name) for a radio and toasts the outcome. One instance
 * per report.
 */
public class WrapperMajStream extends AsyncTask<String, Void, Boolean> {

	MainActivity mainActivity;

	public WrapperMajStream(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// params: id interne of the radio, stream URL, radio name
			mainActivity.api.MajStream(params[0], params[1], params[2]);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		try {
			Toast.makeText(mainActivity, mainActivity.getString(ok ? R.string.demande_envoye : R.string.erreur_ajout), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
