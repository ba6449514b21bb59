package com.obtalin.ravenesslibrarytargetspot.objet;

/**
 * Ad answer of the TargetSpot API (Gson): the ads with their mp3, visual, impression pixels and
 * tracking events.
 */
public class ResultTargetSpot {

    public AdTargetSpot[] Ads = new AdTargetSpot[0];

    public static class AdTargetSpot {
        String UrlMp3 = "";
        String ImageUrl = "";
        String ImagePixelImpression = "";
        String ImageClickUrl = "";
        String PixelImpression = "";
        TrackingEventTargetSpot[] TrackingEvents = new TrackingEventTargetSpot[0];

        public String getUrlMp3() {
            return UrlMp3;
        }

        public String getImageUrl() {
            return ImageUrl == null ? "" : ImageUrl;
        }

        public String getImagePixelImpression() {
            return ImagePixelImpression;
        }

        public String getImageClickUrl() {
            return ImageClickUrl == null ? "" : ImageClickUrl;
        }

        public String getPixelImpression() {
            return PixelImpression;
        }

        public TrackingEventTargetSpot[] getTrackingEventTargetSpots() {
            return TrackingEvents;
        }
    }

    /** Event: 2 start, 3 to 5 the quartiles, 6 the end; Value the URL to call. */
    public static class TrackingEventTargetSpot {
        public int Event;
        public String Value;
    }
}
