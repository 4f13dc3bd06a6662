package se.pelrabex.stubs;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import se.pelrabex.extensions.activation.Activation;
import se.pelrabex.mt.tools.URLS;

/** Stand-in for the maker's licence activation service: the company (mt.company) and news feeds (mt.rssFeeds). */
public class ActivationStandIn implements Activation {

    @Override
    public String getCompany() {
        return System.getProperty("mt.company", "Pelrabex");
    }

    @Override
    public List<URL> getRssFeeds() {
        List<URL> feeds = new ArrayList<>();
        for (String address : System.getProperty("mt.rssFeeds", "").trim().split("\\s+")) {
            if (!address.isEmpty()) {
                feeds.add(URLS.createURL(address));
            }
        }
        return feeds;
    }
}
