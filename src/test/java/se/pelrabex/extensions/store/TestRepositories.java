package se.pelrabex.extensions.store;

import galvovan.Application;

import java.awt.Component;
import java.awt.Container;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import se.pelrabex.extender.ExtensionFramework;

/** Opens stores for tests: the server stand-in's repository (as the given user, after an edit of its text) or a new one. */
public class TestRepositories {

    public static MTStore server(Path dir, String user, UnaryOperator<String> edit) throws Exception {
        Application.startFramework();
        String xml;
        try (InputStream in = TestRepositories.class.getResourceAsStream("/stubs/server-repository.xml")) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Path file = dir.resolve("server.xml");
        Files.writeString(file, edit.apply(xml));
        MTStore store = new MTStore(file.toFile(), false, user);
        ExtensionFramework.setStore(store);
        return store;
    }

    /** The components of the type within the container, in depth-first order. */
    public static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                result.add(type.cast(c));
            }
            if (c instanceof Container) {
                result.addAll(find((Container) c, type));
            }
        }
        return result;
    }

    public static MTStore local(Path dir) throws Exception {
        Application.startFramework();
        MTStore store = new MTStore(dir.resolve("repository.xml").toFile(), true, "tester");
        ExtensionFramework.setStore(store);
        return store;
    }
}
