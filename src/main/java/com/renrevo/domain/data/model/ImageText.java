/*
 * Splits a string into an ordered list of text segments and image segments at <img src="..." />
 * tags, and rebuilds the string by joining the segments in order.
 */
package com.renrevo.domain.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageText implements Serializable{

	private static final long serialVersionUID = 1L;
	private List<BaseNode> imageTexts;

	public ImageText() {
		imageTexts = new ArrayList<BaseNode>();
	}

	public static ImageText parseFromString(String s) {
		ImageText imageText = new ImageText();
		int start = 0;
		int stop;
		// Example: "a<img src="x" />b" gives text "a", an image with source "x", then text "b";
		// empty text between adjacent tags is dropped by addText.
		while ((stop = s.indexOf("<img src=\"", start)) >= 0) {
			imageText.addText(s.substring(start, stop));
			start = s.indexOf("\" />", stop) + "\" />".length();
			imageText.addImage(s.substring(stop, start));
		}
		imageText.addText(s.substring(start));
		return imageText;
	}

	public void addText(String s) {
		if(s != null && s.length() != 0)
			imageTexts.add(new TextNode(s));
	}

	public void addImage(String s) {
		imageTexts.add(new ImageNode(s));
	}

	public void deleteImage(String s) {
		Iterator<BaseNode> iterator = imageTexts.iterator();
		while(iterator.hasNext()) {
			BaseNode node = iterator.next();
			if(node instanceof ImageNode) {
				if(((ImageNode)node).getImageSrc().equals(s)) {
					imageTexts.remove(node);
					// Removing through the list rather than the iterator would make the next
					// iterator call throw ConcurrentModificationException, so the loop must stop
					// here.
					break;//break后不会再删更多了
				}
			}
		}
	}

	public List<String> getImageSrcs() {
		List<String> imageSrcs = new ArrayList<String>();
		Iterator<BaseNode> iterator = imageTexts.iterator();
		while(iterator.hasNext()) {
			BaseNode node = iterator.next();
			if(node instanceof ImageNode) {
				imageSrcs.add(((ImageNode)node).getImageSrc());
			}
		}
		return imageSrcs;
	}

	@Override
	public String toString() {// 将三个以上的换行符替换为两个
		StringBuilder stringBuilder = new StringBuilder();
		Iterator<BaseNode> iterator = imageTexts.iterator();
		while(iterator.hasNext()) {
			BaseNode node = iterator.next();
			stringBuilder.append(node.toString()); 
		}
		int stop;
		// Each pass deletes one character of the first triple, so a run of five newlines takes
		// three passes to shrink to two.
		while((stop = stringBuilder.indexOf("\n\n\n")) >= 0) {
			stringBuilder.deleteCharAt(stop);
		}
		return stringBuilder.toString();
	}

}
