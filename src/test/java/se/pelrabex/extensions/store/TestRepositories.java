package se.pelrabex.extensions.store;

import galvovan.Application;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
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

    public static MTStore local(Path dir) throws Exception {
        Application.startFramework();
        MTStore store = new MTStore(dir.resolve("repository.xml").toFile(), true, "tester");
        ExtensionFramework.setStore(store);
        return store;
    }
}
