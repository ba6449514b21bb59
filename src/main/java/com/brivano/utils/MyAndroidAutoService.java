/*
 * Feeds the radio list to the Android Auto browsing service from the library base class. The
 * constructor loads the cached list from MyBddParam so getRadios works at once. setMediaItems then
 * fetches a fresh list through WrapperRadios and WsApi, replaces that cached list, and answers the
 * browser with one playable item per radio.
 */
package com.brivano.utils;

import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.utils.AndroidAutoService;
import com.obtalin.ravenesslibrary.divers.MyWrapper;
import com.brivano.indonesie.R;
import com.brivano.objet.JsonData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyAndroidAutoService extends AndroidAutoService {
	
	List<UneRadio> listRadio;
	public MyBddParam myBddParam;	

	public MyAndroidAutoService(Context context) {
		super(context);
		
		myBddParam = new MyBddParam(new MyBdd(context).getLink());
		JsonData jsonData = myBddParam.getJsonData();
		// Arrays.asList returns a fixed-size view of the array, so elements cannot be added to or
		// removed from this list.
		listRadio = Arrays.asList(jsonData.RADIOS);
	}

	@Override
	public List<UneRadio> getRadios() {
		return listRadio;
	}

	@Override
	public void setMediaItems(final MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
		// detach lets the result be sent later from the asynchronous callback instead of when this
		// method returns.
		result.detach();

		WsApi api = new WsApi ( context,  context.getString(R.string.type_radio),  myBddParam.getIdentifiant(context));
		
		new WrapperRadios(api,  context.getString(R.string.type_radio) , context.getString(R.string.code_pays), new MyWrapper.MyOnEventLoading() {
			@Override
			public void startLoading() {
				
			}

			@Override
			public void endLoading() {
				
			}
			
		}, new WrapperRadios.OnEventDataReceived() {

				@Override
				public void onGetData(JsonData jsonData, boolean isReload) {
		        	// getRadios returns this new list from now on.
		        	listRadio = Arrays.asList(jsonData.RADIOS);

		        	List<MediaBrowserCompat.MediaItem> mediaItemsList = new ArrayList<>();
		        	for (UneRadio radio : jsonData.RADIOS) 
		        	{
		        		// Categories fill both the artist and genre fields, and the big image URL
		        		// fills both the album art and the icon.
		        		final MediaMetadataCompat mediaMetadataCompat = new MediaMetadataCompat.Builder()
		        		.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID,radio.getIdString())
		        		.putString(MediaMetadataCompat.METADATA_KEY_ARTIST,radio.getCATEGORIES())
		        		.putString(MediaMetadataCompat.METADATA_KEY_GENRE,radio.getCATEGORIES())
		        		.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,radio.getUrlImageBig())
		        		.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,radio.getUrlImageBig())
		        		.putString(MediaMetadataCompat.METADATA_KEY_TITLE,radio.getNom())
		        		.build();
		        		// FLAG_PLAYABLE lets each radio be started directly; none is offered as a
		        		// browsable folder.
		        		mediaItemsList.add(new MediaBrowserCompat.MediaItem(mediaMetadataCompat.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
		        	}
		        	
		        	result.sendResult(mediaItemsList);
				}

				@Override
				public void onError(String error) {
					// null tells the browser that the items could not be loaded
					result.sendResult(null);
				}
		}).execute(-1,"",false,0,"POPULAR","","","");
	}
	
}
