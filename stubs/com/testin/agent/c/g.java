/*
 * Stand-in for a Testin SDK class, named as SubApmData names it: what SubApmData keeps as
 * cscData. The stand-in collects nothing, so a() gives an empty JSON object.
 */
package com.testin.agent.c;

public class g {

    public String a() {
        return "{}";
    }
}
