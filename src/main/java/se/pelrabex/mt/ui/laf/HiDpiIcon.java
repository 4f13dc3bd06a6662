package se.pelrabex.mt.ui.laf;

import java.net.URL;

import javax.swing.ImageIcon;

/** An icon loaded from an address, such as an icon: address or a resource. */
public class HiDpiIcon extends ImageIcon {

    public HiDpiIcon(URL url) {
        super(url);
    }
}
