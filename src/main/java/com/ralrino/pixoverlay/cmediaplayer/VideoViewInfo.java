/*
 * Plain holder for one video's text fields, read directly by the gallery adapter.
 */
package com.ralrino.pixoverlay.cmediaplayer;

class VideoViewInfo {
	String filePath, title, duration, thumbPath, mimeType;

}
