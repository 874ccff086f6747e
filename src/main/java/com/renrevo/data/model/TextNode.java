/*
 * Creates a BaseNode whose first argument is always 0 and that holds the given content.
 */
package com.renrevo.data.model;

class TextNode extends BaseNode{

    public TextNode(String content) {
        super(0, content);
    }
}
