package se.pelrabex.stubs;

import galvovan.Application;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extensions.store.MTStore;

/**
 * Stand-in for the maker's repository server: opens a repository file (mt.server.repository) as a server repository
 * for the user mt.user, and starts the program.
 */
public class ServerLauncher {

    public static void main(String[] args) throws Exception {
        File file = new File(System.getProperty("mt.server.repository", new File(Application.getHome(), "server-repository.xml").getPath()));
        if (!file.isFile()) {
            file.getAbsoluteFile().getParentFile().mkdirs();
            try (InputStream in = ServerLauncher.class.getResourceAsStream("/stubs/server-repository.xml")) {
                Files.copy(in, file.toPath());
            }
        }
        Application.startFramework();
        ExtensionFramework.setStore(new MTStore(file, false, System.getProperty("mt.user", "anna")));
        Application.main(args);
    }
}
