/*
 * Binds an XML error element, taking the shouldRetry attribute as a boolean and the element's text
 * as the message.
 */
package com.dorlavex.core.nextbus.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

public class Error {
    @Attribute private boolean shouldRetry;
    @Text      private String  text;

    public boolean isShouldRetry() {
        return shouldRetry;
    }

    public String getText() {
        return text;
    }
}
