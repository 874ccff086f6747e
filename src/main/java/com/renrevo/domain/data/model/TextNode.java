/*
 * Wraps text in a BaseNode, always passing 0 as the first constructor argument.
 */
package com.renrevo.domain.data.model;

class TextNode extends BaseNode {

	public TextNode(String text) {
		super(0, text);
	}

}
