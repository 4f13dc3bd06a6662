package galvovan.gui.objectinfo;

import galvovan.gui.objectinfo.OrderedObjectTabType.TabType;
import galvovan.language.Babel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import se.pelrabex.extensions.documents.Document;
import se.pelrabex.extensions.store.MTAttributeTypeHeader;
import se.pelrabex.extensions.store.MTCompleteModel;
import se.pelrabex.extensions.store.MTCompleteSymbol;
import se.pelrabex.extensions.store.MTDocumentHeader;
import se.pelrabex.extensions.store.MTEdgeHeader;
import se.pelrabex.extensions.store.MTList;
import se.pelrabex.extensions.store.MTModelHeader;
import se.pelrabex.extensions.store.MTSymbolHeader;
import se.pelrabex.mt.osgi.ShellImpl;
import se.pelrabex.mt.server.Pair;

/** The information of an object (every tab) or a model (documents and descriptions), each tab with "n of m". */
public class ObjectInfoDialog extends JDialog {

    private static final ResourceBundle langBundle = Babel.getInstance().getLanguageBundle();

    private final ShellImpl shell;
    private final ObjectInfoLoader loader;
    private final long objectID;
    private final JTabbedPane tabs = new JTabbedPane();

    public ObjectInfoDialog(ShellImpl shell, MTCompleteModel model) {
        this(shell, model.getTitle(), new ObjectInfoLoader(shell.getStore(), model), 0, true);
    }

    public ObjectInfoDialog(ShellImpl shell, MTCompleteSymbol symbol) {
        this(shell, symbol.getTitle(), new ObjectInfoLoader(shell.getStore(), symbol), symbol.getID(), false);
    }

    private ObjectInfoDialog(ShellImpl shell, String title, ObjectInfoLoader loader, long objectID, boolean model) {
        super(shell.getShellFrame(), title, false);
        this.shell = shell;
        this.loader = loader;
        this.objectID = objectID;
        for (TabType type : OrderedObjectTabType.getTabs(model)) {
            JPanel tab = new JPanel(new BorderLayout());
            tabs.addTab(langBundle.getString("TabType." + type), tab);
            fill(tab, type, true);
        }
        add(tabs);
        setSize(440, 360);
    }

    public JTabbedPane getTabs() {
        return tabs;
    }

    private void fill(JPanel tab, TabType type, boolean limit) {
        Object content = loader.loadTab(type, true, limit);
        int size = loader.getResultSize();
        DefaultListModel<Item> items = new DefaultListModel<>();
        addItems(items, type, content);
        JList<Item> list = new JList<>(items);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
                    open(list.getSelectedValue().target);
                }
            }
        });
        JPanel south = new JPanel(new FlowLayout(FlowLayout.LEFT));
        south.add(new JLabel(MessageFormat.format(langBundle.getString("ObjectInfo.count"), items.size(), size)));
        if (limit && size > ObjectInfoLoader.MAX_RESULTS) {
            JButton all = new JButton(langBundle.getString("ObjectInfo.showAll"));
            all.addActionListener(e -> fill(tab, type, false));
            south.add(all);
        }
        tab.removeAll();
        tab.add(new JScrollPane(list), BorderLayout.CENTER);
        tab.add(south, BorderLayout.SOUTH);
        tab.revalidate();
    }

    @SuppressWarnings("unchecked")
    private void addItems(DefaultListModel<Item> items, TabType type, Object content) {
        switch (type) {
            case Participates:
                ((Map<MTModelHeader, Boolean>) content).forEach((m, home) -> items.addElement(new Item(m.getTitle()
                        + (home ? " (" + langBundle.getString("ObjectInfo.home") + ")" : ""), m)));
                break;
            case Relationships:
                Pair<List<MTEdgeHeader>, Map<Long, MTSymbolHeader>> relations = (Pair) content;
                for (MTEdgeHeader edge : relations.getFirst()) {
                    MTSymbolHeader from = relations.getSecond().get(edge.getFromSymbolID());
                    MTSymbolHeader to = relations.getSecond().get(edge.getToSymbolID());
                    items.addElement(new Item(from.getTitle() + " - " + edge.getType().getName() + " - " + to.getTitle(), from.getID() == objectID ? to : from));
                }
                break;
            case Documents:
                ((List<Document>) content).forEach(d -> items.addElement(new Item(d.getTitle(), d)));
                break;
            case Descriptions:
                ((Map<MTAttributeTypeHeader, String>) content).forEach((t, value) -> items.addElement(new Item(t.getTitle() + ": " + value, null)));
                break;
            default:
                ((List<MTList>) content).forEach(l -> items.addElement(new Item(l.getTitle(), null)));
        }
    }

    private void open(Object target) {
        if (target instanceof MTModelHeader) {
            shell.open((MTModelHeader) target);
        } else if (target instanceof MTSymbolHeader) {
            shell.open((MTSymbolHeader) target);
        } else if (target instanceof MTDocumentHeader) {
            shell.open((MTDocumentHeader) target);
        }
    }

    /** A listed item: its text and what it opens. */
    private static class Item {
        final String text;
        final Object target;

        Item(String text, Object target) {
            this.text = text;
            this.target = target;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
