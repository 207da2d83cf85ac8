/*
 * Carries one video entry: file path, names, category, sport name, link id, type, output id,
 * sequence, marker id, and selected, edited and merged flags. In memory the type is the VideoType
 * enum. getVideoTypeForDb and setVideoTypeFromDb turn it into and out of a string code for
 * storage, and both use the VIDEO_TYPE_ constants as the shared mapping.
 */
package com.jaltalia.videoeditor.database;

public class VideoPath {
	/**
	 * markerId starts at -1 while output_id and sequence start at 0. An entry built by the
	 * constructor keeps these defaults until the setters are called.
	 */
	int output_id, sequence, markerId = -1;
	boolean selected, edited, isMerged;

	public int getMarkerId() {
		return markerId;
	}

	public void setMarkerId(int markerId) {
		this.markerId = markerId;
	}

	public boolean isMerged() {
		return isMerged;
	}

	public void setMerged(boolean merged) {
		isMerged = merged;
	}

	public int getOutput_id() {
		return output_id;
	}

	public void setOutput_id(int output_id) {
		this.output_id = output_id;
	}

	public boolean isEdited() {
		return edited;
	}

	/**
	 * Ordinals do not match the stored codes (Edited is "4", Trim is "3"), so codes must go
	 * through the two conversion methods, not ordinal().
	 */
	public enum VideoType {
		Main, Output, Edited, Trim
	}

	public static final String VIDEO_TYPE_MAIN = "1",
			VIDEO_TYPE_OUTPUT = "2", VIDEO_TYPE_TRIM = "3",
			VIDEO_TYPE_EDIT = "4", VIDEO_TYPE_NONE = "-1";
	String videoCategory, videoPath, displayName, videoName, sportName;
	int linkID;

	public void setEdited(boolean edited) {
		this.edited = edited;
	}

	VideoType videoType;

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getSportName() {
		return sportName;
	}

	public void setSportName(String sportName) {
		this.sportName = sportName;
	}

	public VideoPath(String videoName, String videoCategory, String videoPath,
			int linkID, VideoType videoType, String displayname, String sportName) {
		this.videoName = videoName;
		this.videoCategory = videoCategory;
		this.videoPath = videoPath;
		this.linkID = linkID;
		this.videoType = videoType;
		this.displayName = displayname;
		this.sportName = sportName;
	}

	@Override
	public String toString() {
		return "path=" + this.videoPath + ",linkid=" + linkID;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getLinkID() {
		return linkID;
	}

	public void setLinkID(int linkID) {
		this.linkID = linkID;
	}

	public String getVideoCategory() {
		return videoCategory;
	}

	public void setVideoCategory(String videoCategory) {
		this.videoCategory = videoCategory;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public VideoType getVideoType() {
		return videoType;
	}

	public void setVideoType(VideoType videoType) {
		this.videoType = videoType;
	}

	/**
	 * A null videoType makes the switch throw NullPointerException. Every current constant has a
	 * case, so VIDEO_TYPE_NONE is returned only for a constant added without one. For example,
	 * Trim gives "3".
	 */
	public String getVideoTypeForDb() {
		String videoTypeDb = null;
		switch (getVideoType()) {
			case Main:
				videoTypeDb = VIDEO_TYPE_MAIN;
				break;
			case Output:
				videoTypeDb = VIDEO_TYPE_OUTPUT;
				break;
			case Trim:
				videoTypeDb = VIDEO_TYPE_TRIM;
				break;
			case Edited:
				videoTypeDb = VIDEO_TYPE_EDIT;
				break;
			default:
				videoTypeDb = VIDEO_TYPE_NONE;
				break;
		}
		return videoTypeDb;
	}

	public void setVideoTypeFromDb(String videoType) {
		// A null code throws NullPointerException. Any unmatched code, including "-1", sets the
		// type to null; for example, "4" gives Edited and "7" gives null.
		switch (videoType) {
			case VideoPath.VIDEO_TYPE_MAIN:
				setVideoType(VideoPath.VideoType.Main);
				break;
			case VideoPath.VIDEO_TYPE_OUTPUT:
				setVideoType(VideoPath.VideoType.Output);
				break;
			case VideoPath.VIDEO_TYPE_EDIT:
				setVideoType(VideoPath.VideoType.Edited);
				break;
			case VideoPath.VIDEO_TYPE_TRIM:
				setVideoType(VideoType.Trim);
				break;
			default:
				setVideoType(null);
				break;
		}
	}
}
