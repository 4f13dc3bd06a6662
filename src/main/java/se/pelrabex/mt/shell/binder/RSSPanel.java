package se.pelrabex.mt.shell.binder;

import galvovan.language.Babel;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jdesktop.swingx.VerticalLayout;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import se.pelrabex.mt.tools.concurrent.WorkChain;
import se.pelrabex.mt.ui.UIHyperlinkLabel;

/** Lists the items of an RSS 2.0 feed, read off the event thread, as links that open in the browser. */
public class RSSPanel extends JPanel {

    private final Runnable loaded;

    /** The runnable is run once the feed has been shown, or the failure to read it. */
    public RSSPanel(Runnable loaded) {
        super(new VerticalLayout(2));
        this.loaded = loaded;
        setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
    }

    public void load(URL feed) {
        WorkChain.start().make(() -> {
            List<Map.Entry<String, String>> items = new ArrayList<>();
            try (InputStream in = feed.openStream()) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                NodeList list = factory.newDocumentBuilder().parse(in).getElementsByTagName("item");
                for (int i = 0; i < list.getLength(); i++) {
                    Element item = (Element) list.item(i);
                    items.add(new AbstractMap.SimpleEntry<>(text(item, "title"), text(item, "link")));
                }
            }
            return items;
        }).send((items, err) -> {
            removeAll();
            if (err.isPresent()) {
                Logger.getLogger(getClass().getName()).log(Level.WARNING, feed.toString(), err.get());
                add(new JLabel(Babel.getInstance().getLanguageBundle().getString("RSSPanel.unreadable")));
            } else {
                items.forEach(item -> add(link(item.getKey(), item.getValue())));
            }
            revalidate();
            repaint();
            loaded.run();
        }).done();
    }

    private static String text(Element item, String name) {
        NodeList list = item.getElementsByTagName(name);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
    }

    private static UIHyperlinkLabel link(String title, String address) {
        UIHyperlinkLabel label = new UIHyperlinkLabel(title);
        label.setAction(new AbstractAction(title) {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    Desktop.getDesktop().browse(new URI(address));
                } catch (Exception ex) {
                    Logger.getLogger(getClass().getName()).log(Level.WARNING, address, ex);
                }
            }
        });
        return label;
    }
}
