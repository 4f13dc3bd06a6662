package se.pelrabex.extensions.store;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/** The repository's own XML format, written with the JDK's javax.xml. */
class RepositoryFile {

    static MTRepository create(MTStore store, String title) {
        MTRepository repository = new MTRepository(store);
        repository.title = title.replaceFirst("\\.xml$", "");
        MTLanguage english = new MTLanguage();
        english.id = repository.newID();
        english.code = "en";
        english.title = "English";
        repository.languages.add(english);
        MTWorkspace workspace = new MTWorkspace(repository);
        workspace.id = repository.newID();
        workspace.title = "Default";
        repository.workspaces.add(workspace);
        return repository;
    }

    static MTRepository read(MTStore store, File file) {
        Element root = parse(new InputSource(file.toURI().toString()));
        MTRepository repository = new MTRepository(store);
        repository.title = root.getAttribute("title");
        repository.nextID = id(root, "nextId");
        for (Element e : children(root, "property")) {
            repository.properties.put(e.getAttribute("name"), e.getAttribute("value"));
        }
        for (Element e : children(root, "user")) {
            MTUserHeader user = new MTUserHeader();
            user.id = id(e, "id");
            user.login = e.getAttribute("login");
            user.firstName = e.getAttribute("firstName");
            user.lastName = e.getAttribute("lastName");
            repository.users.add(user);
        }
        for (Element e : children(root, "language")) {
            MTLanguage language = new MTLanguage();
            language.id = id(e, "id");
            language.code = e.getAttribute("code");
            language.title = e.getAttribute("title");
            repository.languages.add(language);
        }
        Map<Long, MTAttributeTypeHeader> types = readTypesAndLists(root, repository, 0);
        for (Element e : children(root, "workspace")) {
            MTWorkspace workspace = new MTWorkspace(repository);
            workspace.id = id(e, "id");
            workspace.title = e.getAttribute("title");
            workspace.locked = Boolean.parseBoolean(e.getAttribute("locked"));
            readWorkspace(e, workspace, 0, types);
            repository.workspaces.add(workspace);
        }
        return repository;
    }

    static void write(MTRepository repository, File file) {
        Document d = newDocument();
        Element root = add(d, d, "repository", "title", repository.title, "nextId", repository.nextID);
        repository.properties.forEach((name, value) -> add(d, root, "property", "name", name, "value", value));
        for (MTUserHeader u : repository.users) {
            add(d, root, "user", "id", u.id, "login", u.login, "firstName", u.firstName, "lastName", u.lastName);
        }
        for (MTLanguage l : repository.languages) {
            add(d, root, "language", "id", l.id, "code", l.code, "title", l.title);
        }
        writeTypesAndLists(d, root, repository.attributeTypes, repository.lists);
        for (MTWorkspace w : repository.workspaces) {
            writeWorkspace(d, add(d, root, "workspace", "id", w.id, "title", w.title, "locked", w.locked), w.symbols, w.models);
        }
        transform(d, new StreamResult(file));
    }

    static void writeTypesAndLists(Document d, Element root, List<MTAttributeTypeHeader> types, List<MTList> lists) {
        for (MTAttributeTypeHeader t : types) {
            add(d, root, "attributeType", "id", t.id, "title", t.title, "dataType", t.dataType, "refinement", t.refinement);
        }
        for (MTList l : lists) {
            add(d, root, "list", "id", l.id, "title", l.title, "symbolType", l.symbolTypeID);
        }
    }

    /** Reads the attribute types and lists, reusing those of the repository with the same title; gives the types by their id in the file. */
    static Map<Long, MTAttributeTypeHeader> readTypesAndLists(Element root, MTRepository repository, long offset) {
        Map<Long, MTAttributeTypeHeader> types = new HashMap<>();
        for (Element e : children(root, "attributeType")) {
            MTAttributeTypeHeader type = repository.attributeTypes.stream().filter(t -> t.title.equals(e.getAttribute("title"))).findFirst().orElse(null);
            if (type == null) {
                type = new MTAttributeTypeHeader();
                type.id = id(e, "id") + offset;
                type.title = e.getAttribute("title");
                type.dataType = e.getAttribute("dataType");
                type.refinement = e.getAttribute("refinement");
                repository.attributeTypes.add(type);
            }
            types.put(id(e, "id"), type);
        }
        for (Element e : children(root, "list")) {
            if (repository.lists.stream().noneMatch(l -> l.title.equals(e.getAttribute("title")) && l.symbolTypeID.equals(e.getAttribute("symbolType")))) {
                MTList list = new MTList();
                list.id = id(e, "id") + offset;
                list.title = e.getAttribute("title");
                list.symbolTypeID = e.getAttribute("symbolType");
                repository.lists.add(list);
            }
        }
        return types;
    }

    static void writeWorkspace(Document d, Element parent, List<MTCompleteSymbol> symbols, List<MTCompleteModel> models) {
        for (MTCompleteSymbol s : symbols) {
            writeContent(d, add(d, parent, "symbol", "id", s.id, "uuid", s.uuid, "title", s.title, "variant", s.variantID,
                    "home", s.homeModelID, "breakdowns", ids(s.breakdownIDs)), s.attributes, s.documents);
        }
        for (MTCompleteModel m : models) {
            Element e = add(d, parent, "model", "id", m.id, "uuid", m.uuid, "title", m.title, "prefix", m.prefix, "type", m.typeID,
                    "state", m.workflowState, "maintainers", ids(m.maintainers), "reviewers", ids(m.reviewers), "approvers", ids(m.approvers));
            for (MTRevision r : m.revisions) {
                add(d, e, "revision", "number", r.getNumber(), "created", r.getCreated());
            }
            writeModelContent(d, e, m);
        }
    }

    private static void writeModelContent(Document d, Element e, MTCompleteModel m) {
        writeContent(d, e, m.attributes, m.documents);
        for (MTCompleteVertex v : m.vertices) {
            String style = v.font.isBold() ? (v.font.isItalic() ? "BOLDITALIC" : "BOLD") : (v.font.isItalic() ? "ITALIC" : "PLAIN");
            add(d, e, "vertex", "id", v.id, "symbol", v.symbolID, "x", v.bounds.x, "y", v.bounds.y, "width", v.bounds.width,
                    "height", v.bounds.height, "layer", v.layerTypeID, "font", v.font.getName() + "-" + style + "-" + v.font.getSize(),
                    "color", String.format("#%06x", v.color.getRGB() & 0xffffff), "translated", v.translated, "frozen", v.frozen,
                    "lockedProportions", v.lockedProportions, "centerLabel", v.centerLabel, "holder", v.holder, "showLabel", v.showLabel);
        }
        for (MTCompleteEdge ed : m.edges) {
            add(d, e, "edge", "id", ed.id, "type", ed.typeID, "from", ed.from.id, "to", ed.to.id, "router", ed.routerID,
                    "hideArrows", ed.hideArrows, "labelAlongLine", ed.labelAlongLine, "breakdowns", ids(ed.breakdownIDs));
        }
    }

    private static void writeContent(Document d, Element e, List<MTAttribute> attributes, List<se.pelrabex.extensions.documents.Document> documents) {
        for (MTAttribute a : attributes) {
            add(d, e, "attribute", "type", a.type.id).setTextContent(a.data);
        }
        for (se.pelrabex.extensions.documents.Document doc : documents) {
            add(d, e, "document", "id", doc.getID(), "title", doc.getTitle(), "url", doc.getURL());
        }
    }

    /** Reads the objects and models of a workspace element; an object whose UUID is there already is reused, a model skipped. */
    static List<MTCompleteModel> readWorkspace(Element parent, MTWorkspace workspace, long offset, Map<Long, MTAttributeTypeHeader> types) {
        Map<Long, MTCompleteSymbol> symbols = new HashMap<>();
        for (Element e : children(parent, "symbol")) {
            MTCompleteSymbol symbol = workspace.findSymbol(e.getAttribute("uuid"));
            if (symbol == null) {
                symbol = new MTCompleteSymbol(workspace);
                readSymbol(e, symbol, offset, types);
                workspace.symbols.add(symbol);
            }
            symbols.put(id(e, "id"), symbol);
        }
        List<MTCompleteModel> added = new ArrayList<>();
        for (Element e : children(parent, "model")) {
            if (workspace.findModel(e.getAttribute("uuid")) == null) {
                MTCompleteModel model = new MTCompleteModel(workspace);
                model.id = id(e, "id") + offset;
                model.uuid = e.getAttribute("uuid");
                model.prefix = e.hasAttribute("prefix") ? e.getAttribute("prefix") : null;
                model.typeID = e.getAttribute("type");
                model.workflowState = WorkflowState.valueOf(e.getAttribute("state"));
                model.maintainers.addAll(parseIDs(e.getAttribute("maintainers"), 0));
                model.reviewers.addAll(parseIDs(e.getAttribute("reviewers"), 0));
                model.approvers.addAll(parseIDs(e.getAttribute("approvers"), 0));
                for (Element r : children(e, "revision")) {
                    model.revisions.add(new MTRevision(Integer.parseInt(r.getAttribute("number")), r.getAttribute("created")));
                }
                readModelContent(e, model, offset, symbols, types);
                workspace.models.add(model);
                added.add(model);
            }
        }
        return added;
    }

    private static void readSymbol(Element e, MTCompleteSymbol s, long offset, Map<Long, MTAttributeTypeHeader> types) {
        s.id = id(e, "id") + offset;
        s.uuid = e.getAttribute("uuid");
        s.title = e.getAttribute("title");
        s.variantID = e.getAttribute("variant");
        s.homeModelID = id(e, "home") == 0 ? 0 : id(e, "home") + offset;
        s.breakdownIDs.clear();
        s.breakdownIDs.addAll(parseIDs(e.getAttribute("breakdowns"), offset));
        readContent(e, s.attributes, s.documents, offset, types);
    }

    private static void readModelContent(Element e, MTCompleteModel m, long offset, Map<Long, MTCompleteSymbol> symbols, Map<Long, MTAttributeTypeHeader> types) {
        m.title = e.getAttribute("title");
        readContent(e, m.attributes, m.documents, offset, types);
        m.vertices.clear();
        m.edges.clear();
        Map<Long, MTCompleteVertex> vertices = new HashMap<>();
        for (Element v : children(e, "vertex")) {
            MTCompleteSymbol symbol = symbols.get(id(v, "symbol"));
            MTCompleteVertex vertex = new MTCompleteVertex(m, id(v, "id") + offset, symbol != null ? symbol.id : id(v, "symbol") + offset);
            vertex.bounds.setBounds(integer(v, "x"), integer(v, "y"), integer(v, "width"), integer(v, "height"));
            vertex.layerTypeID = v.getAttribute("layer");
            vertex.font = v.hasAttribute("font") ? Font.decode(v.getAttribute("font")) : vertex.font;
            vertex.color = v.hasAttribute("color") ? Color.decode(v.getAttribute("color")) : vertex.color;
            vertex.translated = bool(v, "translated");
            vertex.frozen = bool(v, "frozen");
            vertex.lockedProportions = bool(v, "lockedProportions");
            vertex.centerLabel = !"false".equals(v.getAttribute("centerLabel"));
            vertex.holder = bool(v, "holder");
            vertex.showLabel = !"false".equals(v.getAttribute("showLabel"));
            m.vertices.add(vertex);
            vertices.put(id(v, "id"), vertex);
        }
        for (Element ed : children(e, "edge")) {
            MTCompleteEdge edge = new MTCompleteEdge(m, id(ed, "id") + offset, ed.getAttribute("type"), vertices.get(id(ed, "from")), vertices.get(id(ed, "to")));
            edge.routerID = ed.getAttribute("router");
            edge.hideArrows = bool(ed, "hideArrows");
            edge.labelAlongLine = bool(ed, "labelAlongLine");
            edge.breakdownIDs.addAll(parseIDs(ed.getAttribute("breakdowns"), offset));
            m.edges.add(edge);
        }
    }

    private static void readContent(Element e, List<MTAttribute> attributes, List<se.pelrabex.extensions.documents.Document> documents, long offset, Map<Long, MTAttributeTypeHeader> types) {
        attributes.clear();
        documents.clear();
        for (Element a : children(e, "attribute")) {
            attributes.add(new MTAttribute(types.get(id(a, "type")), a.getTextContent()));
        }
        for (Element de : children(e, "document")) {
            documents.add(new se.pelrabex.extensions.documents.Document(id(de, "id") + offset, de.getAttribute("title"), de.getAttribute("url")));
        }
    }

    /** Writes the models with their objects, the attribute types and the lists of their objects' types. */
    static void export(MTRepository repository, List<MTCompleteModel> models, File file) {
        Document d = newDocument();
        Element root = add(d, d, "repository", "title", repository.title, "nextId", repository.nextID);
        List<MTCompleteSymbol> symbols = models.stream().flatMap(m -> m.vertices.stream()).map(MTCompleteVertex::getSymbol)
                .filter(s -> s != null).distinct().collect(Collectors.toList());
        List<String> types = symbols.stream().map(MTSymbolHeader::getTypeID).collect(Collectors.toList());
        writeTypesAndLists(d, root, repository.attributeTypes, repository.lists.stream().filter(l -> types.contains(l.symbolTypeID)).collect(Collectors.toList()));
        writeWorkspace(d, add(d, root, "workspace"), symbols, models);
        transform(d, new StreamResult(file));
    }

    /** Reads an exported file into the workspace, maintained by the current user; what the workspace holds already is kept. */
    static List<MTCompleteModel> importInto(MTWorkspace workspace, File file) {
        Element root = parse(new InputSource(file.toURI().toString()));
        if (!root.getNodeName().equals("repository") || children(root, "workspace").isEmpty()) {
            throw new IllegalArgumentException("Not a repository file");
        }
        MTRepository repository = workspace.repository;
        long offset = repository.nextID;
        List<MTCompleteModel> added = readWorkspace(children(root, "workspace").get(0), workspace, offset, readTypesAndLists(root, repository, offset));
        repository.nextID = offset + id(root, "nextId");
        for (MTCompleteModel model : added) {
            model.maintainers.clear();
            model.reviewers.clear();
            model.approvers.clear();
            model.maintainers.add(repository.store.getCurrentUser().getID());
        }
        return added;
    }

    static String snapshot(MTCompleteModel model) {
        Document d = newDocument();
        Element root = add(d, d, "snapshot");
        List<MTCompleteSymbol> symbols = model.vertices.stream().map(MTCompleteVertex::getSymbol).filter(s -> s != null).distinct().collect(Collectors.toList());
        writeWorkspace(d, root, symbols, List.of());
        writeModelContent(d, add(d, root, "model", "title", model.title), model);
        StringWriter out = new StringWriter();
        transform(d, new StreamResult(out));
        return out.toString();
    }

    /** Puts back the content of a model and its objects; objects at home here that no model holds any more go. */
    static void restore(MTCompleteModel model, String snapshot) {
        MTWorkspace workspace = model.workspace;
        Element root = parse(new InputSource(new StringReader(snapshot)));
        Map<Long, MTAttributeTypeHeader> types = workspace.repository.attributeTypes.stream().collect(Collectors.toMap(t -> t.id, t -> t));
        Map<Long, MTCompleteSymbol> symbols = new HashMap<>();
        for (Element e : children(root, "symbol")) {
            MTCompleteSymbol symbol = workspace.findSymbol(id(e, "id"));
            if (symbol == null) {
                symbol = new MTCompleteSymbol(workspace);
                workspace.symbols.add(symbol);
            }
            readSymbol(e, symbol, 0, types);
            symbols.put(symbol.id, symbol);
        }
        readModelContent(children(root, "model").get(0), model, 0, symbols, types);
        workspace.symbols.removeIf(s -> s.homeModelID == model.id && !symbols.containsKey(s.id)
                && workspace.models.stream().noneMatch(m -> m.vertices.stream().anyMatch(v -> v.symbolID == s.id)));
    }

    static Document newDocument() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    static Element parse(InputSource source) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newDocumentBuilder().parse(source).getDocumentElement();
        } catch (Exception ex) {
            throw new IllegalArgumentException("Not a repository file", ex);
        }
    }

    static void transform(Document d, StreamResult result) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(d), result);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Adds an element with the attributes given as name, value pairs; a null value is left out. */
    static Element add(Document d, Node parent, String name, Object... attributes) {
        Element e = d.createElement(name);
        for (int i = 0; i < attributes.length; i += 2) {
            if (attributes[i + 1] != null) {
                e.setAttribute((String) attributes[i], String.valueOf(attributes[i + 1]));
            }
        }
        parent.appendChild(e);
        return e;
    }

    static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(name)) {
                result.add((Element) n);
            }
        }
        return result;
    }

    private static long id(Element e, String name) {
        return e.getAttribute(name).isEmpty() ? 0 : Long.parseLong(e.getAttribute(name));
    }

    private static int integer(Element e, String name) {
        return Integer.parseInt(e.getAttribute(name));
    }

    private static boolean bool(Element e, String name) {
        return Boolean.parseBoolean(e.getAttribute(name));
    }

    private static String ids(List<Long> ids) {
        return ids.stream().map(String::valueOf).collect(Collectors.joining(" "));
    }

    private static List<Long> parseIDs(String ids, long offset) {
        return ids.isBlank() ? new ArrayList<>() : Arrays.stream(ids.trim().split("\\s+")).map(s -> Long.parseLong(s) + offset).collect(Collectors.toList());
    }
}
