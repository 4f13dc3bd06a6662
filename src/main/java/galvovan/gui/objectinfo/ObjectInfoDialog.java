package galvovan.gui.objectinfo;

import galvovan.gui.objectinfo.OrderedObjectTabType.TabType;
import galvovan.language.Babel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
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
import se.pelrabex.extensions.store.MTEdgeHeader;
import se.pelrabex.extensions.store.MTList;
import se.pelrabex.extensions.store.MTModelHeader;
import se.pelrabex.extensions.store.MTSymbolHeader;
import se.pelrabex.mt.osgi.ShellImpl;
import se.pelrabex.mt.server.Pair;

/** The information of an object (every tab) or a model (documents and descriptions), each tab with "n of m". */
public class ObjectInfoDialog extends JDialog {

    private static final ResourceBundle langBundle = Babel.getInstance().getLanguageBundle();

    private final ObjectInfoLoader loader;
    private final JTabbedPane tabs = new JTabbedPane();

    public ObjectInfoDialog(ShellImpl shell, MTCompleteModel model) {
        this(shell, model.getTitle(), new ObjectInfoLoader(shell.getStore(), model), true);
    }

    public ObjectInfoDialog(ShellImpl shell, MTCompleteSymbol symbol) {
        this(shell, symbol.getTitle(), new ObjectInfoLoader(shell.getStore(), symbol), false);
    }

    private ObjectInfoDialog(ShellImpl shell, String title, ObjectInfoLoader loader, boolean model) {
        super(shell.getShellFrame(), title, false);
        this.loader = loader;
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
        DefaultListModel<String> items = new DefaultListModel<>();
        addItems(items, type, content);
        JPanel south = new JPanel(new FlowLayout(FlowLayout.LEFT));
        south.add(new JLabel(MessageFormat.format(langBundle.getString("ObjectInfo.count"), items.size(), size)));
        if (limit && size > ObjectInfoLoader.MAX_RESULTS) {
            JButton all = new JButton(langBundle.getString("ObjectInfo.showAll"));
            all.addActionListener(e -> fill(tab, type, false));
            south.add(all);
        }
        tab.removeAll();
        tab.add(new JScrollPane(new JList<>(items)), BorderLayout.CENTER);
        tab.add(south, BorderLayout.SOUTH);
        tab.revalidate();
    }

    @SuppressWarnings("unchecked")
    private void addItems(DefaultListModel<String> items, TabType type, Object content) {
        switch (type) {
            case Participates:
                ((Map<MTModelHeader, Boolean>) content).forEach((m, home) -> items.addElement(m.getTitle()
                        + (home ? " (" + langBundle.getString("ObjectInfo.home") + ")" : "")));
                break;
            case Relationships:
                Pair<List<MTEdgeHeader>, Map<Long, MTSymbolHeader>> relations = (Pair) content;
                for (MTEdgeHeader edge : relations.getFirst()) {
                    MTSymbolHeader from = relations.getSecond().get(edge.getFromSymbolID());
                    MTSymbolHeader to = relations.getSecond().get(edge.getToSymbolID());
                    items.addElement(from.getTitle() + " - " + edge.getType().getName() + " - " + to.getTitle());
                }
                break;
            case Documents:
                ((List<Document>) content).forEach(d -> items.addElement(d.getTitle()));
                break;
            case Descriptions:
                ((Map<MTAttributeTypeHeader, String>) content).forEach((t, value) -> items.addElement(("se.pelrabex.rich.text".equals(t.getDataType()) ? "<html>" : "")
                        + t.getTitle() + ": " + value));
                break;
            default:
                ((List<MTList>) content).forEach(l -> items.addElement(l.getTitle()));
        }
    }
}
