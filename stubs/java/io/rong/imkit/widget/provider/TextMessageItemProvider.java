// Stand-in for RongCloud IMKit's TextMessageItemProvider: the text message template the app subclasses.
package io.rong.imkit.widget.provider;

/**
 * Empty here, unlike the IMKit class, which builds and binds the text message view.
 */
public class TextMessageItemProvider {
}
