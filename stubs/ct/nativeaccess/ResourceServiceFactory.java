// Stand-in for the outside package ct.nativeaccess (not part of this project): only what the
// project calls.
package ct.nativeaccess;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Gives the shared resource service.
 */
public final class ResourceServiceFactory {
    private static final ResourceService INSTANCE = new ResourceServiceImpl();

    private ResourceServiceFactory() {
    }

    public static ResourceService getInstance() {
        return INSTANCE;
    }

    private static final class ResourceServiceImpl implements ResourceService {
        /** Everything to delete when the JVM ends. */
        private final List<Path> managed = new ArrayList<>();

        ResourceServiceImpl() {
            Runtime.getRuntime().addShutdownHook(new Thread(this::deleteManaged));
        }

        @Override
        public File getResourceAsFile(Class<?> anchor, String name) throws FileNotFoundException {
            URL url = anchor.getResource(name);
            if (url == null) {
                throw new FileNotFoundException(name + " next to " + anchor.getName());
            }
            try {
                if ("file".equals(url.getProtocol())) {
                    return Paths.get(url.toURI()).toFile();
                }
                Path file = manage(Files.createTempDirectory("resource")).resolve(Paths.get(name).getFileName().toString());
                try (InputStream in = url.openStream()) {
                    Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
                }
                return file.toFile();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public ManagedTempDirectory createManagedTempDirectory() {
            try {
                File dir = manage(Files.createTempDirectory("managed")).toFile();
                return () -> dir;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        private synchronized Path manage(Path dir) {
            managed.add(dir);
            return dir;
        }

        private synchronized void deleteManaged() {
            for (Path dir : managed) {
                try (Stream<Path> paths = Files.walk(dir)) {
                    paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                } catch (IOException e) {
                    // already gone or unreadable: nothing left to do at shutdown
                }
            }
        }
    }
}
