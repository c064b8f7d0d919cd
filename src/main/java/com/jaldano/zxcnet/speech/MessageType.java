/*
 * Integer codes for Extra message types; addMessage treats BROADCAST specially.
 */
package com.jaldano.zxcnet.speech;

public class MessageType {
    public static final int BROADCAST = 0;
    public static final int TEXT = 1;
    public static final int VOICE = 2;
}
