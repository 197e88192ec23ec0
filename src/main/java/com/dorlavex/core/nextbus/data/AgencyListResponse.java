/*
 * Binds a body element of inline agency entries into Agency objects; strict is false, so elements
 * and attributes with no matching field are ignored.
 */
package com.dorlavex.core.nextbus.data;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "body", strict = false)
public class AgencyListResponse {

    @ElementList(entry = "agency", inline = true) public List<Agency> agencyList = new ArrayList<>();

    public static class Agency {
        @Attribute public String tag;
        @Attribute public String regionTitle;
        @Attribute public String title;
        /**
         * The only optional agency attribute; when it is absent the field stays null.
         */
        @Attribute(required = false) public String shortTitle;
    }
}
