/*
 * Image node whose source is the text between the first <img src=" and the last " /> of its tag.
 */
package com.renrevo.data.model;

class ImageNode extends BaseNode {
	
	private String imageSrc;

	public ImageNode(String text) {
		super(1, text);
		imageSrc = text.substring(text.indexOf("<img src=\"") + "<img src=\"".length(), text.lastIndexOf("\" />"));
	}
	
	public String getImageSrc() {
		return imageSrc;
	}
	
}
