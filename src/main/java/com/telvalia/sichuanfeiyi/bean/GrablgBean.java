package com.telvalia.sichuanfeiyi.bean;

/**
 * One row of a post being written.
 */
public class GrablgBean {
	/**
	 * 3 text, 4 image caption, 5 image, 7 video, 8 voice.
	 */
	private int type;
	/**
	 * The row's text, kept up to date by MyTextWatcher.
	 */
	private String TXT;
	private String content;
	private String image;
	private String video;
	private String voice;
	/**
	 * The url of the uploaded file; null until uploaded.
	 */
	private String path;
	/**
	 * Both flags default to false.
	 */
	private boolean isLoad;
	private boolean isUpdate;
	/**
	 * The row's MyTextWatcher.
	 */
	private Object object;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns the text kept by the watcher. content is a separate field that this class does not
	 * keep in step.
	 */
	public String getTXT() {
		return TXT;
	}

	public void setTXT(String TXT) {
		this.TXT = TXT;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isLoad() {
		return isLoad;
	}

	public void setLoad(boolean isLoad) {
		this.isLoad = isLoad;
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	/**
	 * Typed as Object, so it must be cast back before it can be used as the watcher.
	 */
	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
