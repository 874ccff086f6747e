/*
 * Splits rich text into an ordered list of text and image nodes, where an image is an inline <img
 * src="..." /> tag. parseFromString cuts the content at each tag. getImageSrcs and deleteImage
 * work only on the image nodes, and toString joins all nodes back into one string.
 */
package com.renrevo.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageText implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<BaseNode> imageTexts	=	new ArrayList<BaseNode>();

    public static ImageText parseFromString(String content) {
        ImageText imageText				=	new ImageText();
        int currentIndex					=	0;
        int startIndex						=	0;
        int endIndex						=	0;
        // Example: for a<img src="x" />b it adds text "a", then the image tag, then text "b" after
        // the loop; if the content starts with a tag, the empty text before it is skipped by
        // addText.
        while((startIndex=content.indexOf("<img src=\"", currentIndex)) >= 0) {
            imageText.addText(content.substring(currentIndex, startIndex));
            currentIndex					=	endIndex	=	content.indexOf("\" />", startIndex) + "\" />".length();
            imageText.addImage(content.substring(startIndex, endIndex));
        }
        imageText.addText(content.substring(currentIndex));
        return imageText;
    }

    public void addText(String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        imageTexts.add(new TextNode(text));
    }

    public void addImage(String text) {
        imageTexts.add(new ImageNode(text));
    }

    public void deleteImage(String src) {
        for (BaseNode baseNode : imageTexts) {
            if (baseNode instanceof ImageNode) {
                if (((ImageNode) baseNode).getImageSrc().equals(src)) {
                    // The break is needed because removing from the list inside a for-each and
                    // then continuing would throw ConcurrentModificationException; only the first
                    // matching image is removed.
                    imageTexts.remove(baseNode);
                    break;
                }
            }
        }
    }

    public List<String> getImageSrcs() {
        List<String> imageSrc = new ArrayList<String>();
        for (BaseNode baseNode : imageTexts) {
            if (baseNode instanceof ImageNode) {
                imageSrc.add(((ImageNode) baseNode).getImageSrc());
            }
        }
        return imageSrc;
    }

    //把连续3个以上的"\n"压缩为2个
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        for (BaseNode baseNode : imageTexts) {
            stringBuilder.append(baseNode.toString());
        }

        int position = 0;
        // Each pass deletes one newline from the first triple, so four in a row become three, then
        // two.
        while((position=stringBuilder.indexOf("\n\n\n")) >= 0) {
            stringBuilder.deleteCharAt(position);
        }
        return stringBuilder.toString();
    }

}
