package net.garranix.hdtub;

/* One video file of a captured video: its label (height x width), its url and the video's id.
 */
public class Resolution {
	String label;
	String url;
	String videoId;

	public Resolution(String label, String url, String videoId) {
		this.label = label;
		this.url = url;
		this.videoId = videoId;
	}

	public String getLabel() {
		return label;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * The downloaded file's name, without extension: for example "12345_360x640".
	 */
	public String getName() {
		return videoId + "_" + label;
	}
}
