/*
 * Bundles a title, content, share URL and image URL, set once in the constructor and kept in
 * public fields.
 */
package com.renrevo.domain.jsonbean;

public class ActivShareBean {
	public String title;
	public String content;
	public String shareUrl;
	public String imageUrl;
	
	public ActivShareBean(String title,String content,String shareUrl,String imageUrl){
		this.title=title;
		this.content=content;
		this.shareUrl=shareUrl;
		this.imageUrl=imageUrl;
	}
}
