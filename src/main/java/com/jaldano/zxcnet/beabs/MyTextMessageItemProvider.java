/*
 * Binds plain text chat messages to a provider that reuses the library text renderer unchanged,
 * setting only portrait, alignment and summary options through its annotation.
 */
package com.jaldano.zxcnet.beabs;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class, showPortrait = true,
        centerInHorizontal = false,
        showSummaryWithName = true
)
public class MyTextMessageItemProvider extends TextMessageItemProvider {
}
