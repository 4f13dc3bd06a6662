package se.pelrabex.mt.tools;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.spi.URLStreamHandlerProvider;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** Answers icon: addresses with a blank transparent PNG of the size that the path names: the art is missing. */
public class IconURLStreamHandlerProvider extends URLStreamHandlerProvider {

    private static final Pattern SIZE = Pattern.compile("(\\d+)/");

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (!"icon".equals(protocol)) {
            return null;
        }
        return new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new URLConnection(url) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public String getContentType() {
                        return "image/png";
                    }

                    @Override
                    public InputStream getInputStream() throws IOException {
                        Matcher m = SIZE.matcher(url.getPath());
                        int size = m.find() ? Integer.parseInt(m.group(1)) : 16;
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", out);
                        return new ByteArrayInputStream(out.toByteArray());
                    }
                };
            }
        };
    }
}
