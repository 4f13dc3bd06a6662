package se.pelrabex.mt.tools;

import java.net.MalformedURLException;
import java.net.URL;

public class URLS {

    public static URL createURL(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException ex) {
            throw new IllegalArgumentException(url, ex);
        }
    }
}
