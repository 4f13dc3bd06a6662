package se.pelrabex.extensions.type;

import java.awt.Color;
import java.awt.Dimension;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import se.pelrabex.extensions.drawable.Drawable;
import se.pelrabex.extensions.store.MTLayerType;

/** The model, symbol and edge types read from a type definitions file. */
public class TypeDefinitions {

    private final List<ModelType> modelTypes = new ArrayList<>();
    private final List<SymbolType> symbolTypes = new ArrayList<>();
    private final List<EdgeType> edgeTypes = new ArrayList<>();

    public TypeDefinitions(InputStream in) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        for (Element e : elements(root, "modelType")) {
            List<MTLayerType> layers = new ArrayList<>();
            MTLayerType defaultLayer = null;
            for (Element l : elements(e, "layer")) {
                MTLayerType layer = new MTLayerType(l.getAttribute("id"), l.getAttribute("title"));
                layers.add(layer);
                if (defaultLayer == null || l.hasAttribute("default")) {
                    defaultLayer = layer;
                }
            }
            modelTypes.add(new ModelType(e.getAttribute("id"), e.getAttribute("name"), Color.decode(e.getAttribute("color")),
                    ids(e.getAttribute("symbols")), layers, defaultLayer));
        }
        Map<SymbolType, String> parents = new HashMap<>();
        for (Element e : elements(root, "symbolType")) {
            SymbolType type = new SymbolType(e.getAttribute("id"), e.getAttribute("name"), e.hasAttribute("description") ? e.getAttribute("description") : null);
            for (Element v : elements(e, "variant")) {
                Drawable drawable = new Drawable(v.getAttribute("shape"), v.hasAttribute("color") ? Color.decode(v.getAttribute("color")) : null);
                Dimension size = new Dimension(Integer.parseInt(v.getAttribute("width")), Integer.parseInt(v.getAttribute("height")));
                type.getVariants().add(new SymbolVariant(v.getAttribute("id"), v.getAttribute("name"), type, size, drawable,
                        !"false".equals(v.getAttribute("labelHideable"))));
            }
            symbolTypes.add(type);
            parents.put(type, e.getAttribute("parent"));
        }
        for (SymbolType type : symbolTypes) {
            type.groupParent = symbolTypes.stream().filter(t -> t.getID().equals(parents.get(type))).findFirst().orElse(null);
        }
        for (Element e : elements(root, "edgeType")) {
            edgeTypes.add(new EdgeType(e.getAttribute("id"), e.getAttribute("name"), ids(e.getAttribute("from")), ids(e.getAttribute("to"))));
        }
    }

    private static Set<String> ids(String list) {
        return new HashSet<>(Arrays.asList(list.trim().split("\\s+")));
    }

    private static List<Element> elements(Element parent, String name) {
        List<Element> result = new ArrayList<>();
        NodeList list = parent.getElementsByTagName(name);
        for (int i = 0; i < list.getLength(); i++) {
            result.add((Element) list.item(i));
        }
        return result;
    }

    public List<ModelType> getModelTypes() {
        return modelTypes;
    }

    public List<SymbolType> getSymbolTypes() {
        return symbolTypes;
    }

    public List<EdgeType> getEdgeTypes() {
        return edgeTypes;
    }
}
