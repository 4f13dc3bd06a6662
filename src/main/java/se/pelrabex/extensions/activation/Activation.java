package se.pelrabex.extensions.activation;

import java.net.URL;
import java.util.List;

/** The licence activation service: whom the program is activated for, and the news feeds that come with it. */
public interface Activation {

    String getCompany();

    List<URL> getRssFeeds();
}
