/*
 * Image segment whose source is the text between the first <img src=" and the last " />.
 */
package com.renrevo.domain.data.model;

class ImageNode extends BaseNode{
	private String imageSrc;
	
	public ImageNode(String s) {
		super(BaseNode.TYPE_IMAGE, s);
		imageSrc = s.substring(s.indexOf("<img src=\"") + "<img src=\"".length(), s.lastIndexOf("\" />"));
	}
	
	public String getImageSrc(){
		return imageSrc;
	}
	
	
}
