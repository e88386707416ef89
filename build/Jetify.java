// Build step (run by build/resources.sh): rewrites the old support-library references in the
// classes of material-dialogs 0.9.6.0 and materialprogressbar 1.4.2, which are built on
// android.support, to the androidx classes that this app ships, like the Jetifier does.
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Rewrites every .class file under each directory given as an argument, in place. With no
 * arguments it does nothing.
 */
public class Jetify {
    /**
     * Entries are checked in insertion order and the first matching prefix wins. The AppCompat and
     * TintTypedArray entries must therefore stay ahead of the general v7/widget one, or
     * android/support/v7/widget/AppCompatTextView would become
     * androidx/recyclerview/widget/AppCompatTextView.
     */
    private static final Map<String, String> PREFIXES = new LinkedHashMap<>();
    static {
        PREFIXES.put("android/support/annotation/", "androidx/annotation/");
        PREFIXES.put("android/support/v4/content/res/", "androidx/core/content/res/");
        PREFIXES.put("android/support/v4/content/", "androidx/core/content/");
        PREFIXES.put("android/support/v4/graphics/drawable/", "androidx/core/graphics/drawable/");
        PREFIXES.put("android/support/v4/graphics/", "androidx/core/graphics/");
        PREFIXES.put("android/support/v4/util/", "androidx/collection/");
        PREFIXES.put("android/support/v4/view/animation/", "androidx/core/view/animation/");
        PREFIXES.put("android/support/v7/widget/AppCompat", "androidx/appcompat/widget/AppCompat");
        PREFIXES.put("android/support/v7/widget/TintTypedArray", "androidx/appcompat/widget/TintTypedArray");
        PREFIXES.put("android/support/v7/widget/", "androidx/recyclerview/widget/");
    }

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (Map.Entry<String, String> e : PREFIXES.entrySet()) {
                    if (name.startsWith(e.getKey())) {
                        return e.getValue() + name.substring(e.getKey().length());
                    }
                }
                return name;
            }
        };
        for (String dir : args) {
            List<Path> classes;
            // Walks the tree recursively and collects the list before any file is rewritten;
            // try-with-resources closes the stream, releasing the open directories.
            try (Stream<Path> walk = Files.walk(Path.of(dir))) {
                classes = walk.filter(p -> p.toString().endsWith(".class")).toList();
            }
            for (Path p : classes) {
                ClassReader reader = new ClassReader(Files.readAllBytes(p));
                // Flag 0 computes no frames or max sizes. Renaming types leaves the bytecode shape
                // unchanged, and the frames the reader passes on are written back with their types
                // remapped.
                ClassWriter writer = new ClassWriter(0);
                reader.accept(new ClassRemapper(writer, remapper), 0);
                Files.write(p, writer.toByteArray());
            }
        }
    }
}
