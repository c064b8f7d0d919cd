// Stand-in for RongCloud's LocationMessage: a plain content type.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class LocationMessage extends MessageContent {
}
