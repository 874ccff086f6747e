/*
 * Stand-in for the Tencent QQ SDK's error. The stand-in reports no errors, so it is never made.
 */
package com.tencent.tauth;

public class UiError {
}
