/*
 * Wraps the radio API endpoints. Each method hands an endpoint name, a boolean flag and
 * alternating name/value pairs to the inherited call or fetch, then parses the JSON text with Gson
 * where an answer is wanted. uploadFile does not go through those helpers: it writes a multipart
 * POST itself and passes the answer text to the inherited testError.
 */
package com.brivano.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.jalretor.radiolib.utils.WsApiBase;
import com.brivano.indonesie.R;
import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.brivano.objet.JsonDataRetourPageAjout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's calls of the radio API, on top of the radiolib ones (song match, categories, cities,
 * policy).
 */
public class WsApi extends WsApiBase {

	public WsApi(Context ctx, String typeRadio, String identifiant) {
		super(ctx, typeRadio, identifiant);
	}

	/**
	 * One page of the list (page -1 = the whole list). liked keeps only this device's liked radios,
	 * idCat 0 = every category, villeId applies to LOCAL, sortBy/orderBy to FAVORIS.
	 */
	public JsonData GetRadios(int page, String search, boolean liked, int idCat, String order, String villeId, String sortBy, String orderBy) throws Exception {
		// Numbers are sent as decimal strings and liked as "1" or "0". For example, page 2 with
		// idCat 0 sends page=2, cat=0.
		return new Gson().fromJson(call("radios", false, "page", String.valueOf(page), "search", search, "liked", liked ? "1" : "0",
				"cat", String.valueOf(idCat), "order", order, "ville", villeId, "sort", sortBy, "sens", orderBy), JsonData.class);
	}

	public JsonDataNeedsPageAjoutRadio GetNeedsPageAjout() throws Exception {
		return new Gson().fromJson(call("page_ajout", false), JsonDataNeedsPageAjoutRadio.class);
	}

	public void AddLike(String idInterneRadio) throws Exception {
		call("like", false, "id_radio", idInterneRadio);
	}

	public void RemoveLike(String idInterneRadio) throws Exception {
		call("unlike", false, "id_radio", idInterneRadio);
	}

	public void LogRecherche(String recherche, String TYPE_RADIO, String CODE_PAYS) throws Exception {
		call("log_search", false, "search", recherche, "type_radio", TYPE_RADIO, "code_pays", CODE_PAYS);
	}

	public void AddCatPerso(String idInterneRadio, String idInterneCategorie) throws Exception {
		call("cat_perso", false, "id_radio", idInterneRadio, "id_categorie", idInterneCategorie);
	}

	/**
	 * The answer is returned as it is, refusals (SUCCES false, ERROR_MESSAGE) included.
	 */
	public JsonDataRetourPageAjout AddRadio(String nom, String urlSite, String urlFlux, String urlImage, String idPaysOuCat, String codePays) throws Exception {
		// The answer is parsed without checking SUCCES; the caller reads it.
		return new Gson().fromJson(fetch("add_radio", true, "nom", nom, "url_site", urlSite, "url_flux", urlFlux,
				"url_image", urlImage, "id_pays_ou_cat", idPaysOuCat, "code_pays", codePays), JsonDataRetourPageAjout.class);
	}

	/**
	 * Reports a new stream (and name) for a radio.
	 */
	public void MajStream(String idInterneRadio, String urlFlux, String nomRadio) throws Exception {
		call("maj_stream", true, "id_radio", idInterneRadio, "url_flux", urlFlux, "nom", nomRadio);
	}

	/**
	 * Gson serialization of the data passed in, the reverse of the parse in GetNeedsPageAjout.
	 */
	public static String DataPAToJson(JsonDataNeedsPageAjoutRadio dataPA) {
		return new Gson().toJson(dataPA);
	}

	public static String ListeRadioToJson(JsonData jsonData) {
		return new Gson().toJson(jsonData);
	}

	/**
	 * Sends the image as the radio's logo (multipart/form-data: id_radio, identifiant and the file
	 * part "file").
	 */
	public static void uploadFile(String srcImagePath, String idInterneRadio, Context ctx, String identifiant) throws Exception {
		// The boundary must not occur inside any part. Appending the current milliseconds gives a
		// value such as "----radio" followed by the clock reading.
		String boundary = "----radio" + System.currentTimeMillis();
		// link_api is a plain prefix, so it must already end where "upload_logo" can be appended.
		HttpURLConnection c = (HttpURLConnection) new URL(ctx.getString(R.string.link_api) + "upload_logo").openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// type_radio and code_pays are read from resources and sent beside the two parameters.
		String[][] fields = {{"id_radio", idInterneRadio}, {"identifiant", identifiant},
				{"type_radio", ctx.getString(R.string.type_radio)}, {"code_pays", ctx.getString(R.string.code_pays)}};
		// Both streams close when this block ends. Closing the output finishes the request body
		// before the answer is read below.
		try (OutputStream out = c.getOutputStream(); InputStream in = new FileInputStream(srcImagePath)) {
			// Each text part is a delimiter line, a Content-Disposition header, a blank line and
			// the value, each ended by CRLF.
			for (String[] f : fields)
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n").getBytes("UTF-8"));
			// The filename is only the last path segment of srcImagePath.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + new File(srcImagePath).getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			byte[] buf = new byte[8192];
			// Copies the image 8 KB at a time until read returns -1 at end of file.
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			// The final delimiter carries a trailing "--", which closes the multipart body.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		}
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		// For an HTTP error status, getInputStream throws, so testError is skipped. The finally
		// still disconnects.
		try (InputStream in = c.getInputStream()) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) answer.write(buf, 0, n);
		} finally {
			c.disconnect();
		}
		Log.i("MY_DEBUG_API", "uploadFile=" + answer.toString("UTF-8"));
		// The server's answer text is checked by the inherited testError, which may throw to the
		// caller.
		testError(ctx, answer.toString("UTF-8"));
	}
}
