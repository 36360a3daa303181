// Rewrites libraries built on the old support library to androidx with the jetifier processor (its
// standalone command line is not served). Run by tools/android-res.sh as a single-file program:
//   java -cp <jetifier-processor and its dependencies> tools/Jetify.java IN.aar OUT.aar [IN OUT]...
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class Jetify {
    @SuppressWarnings("deprecation")
    public static void main(String[] args) {
        // A LinkedHashSet keeps the mappings in the order the pairs were given on the command
        // line.
        Set<FileMapping> files = new LinkedHashSet<>();
        // Arguments are read as input/output pairs, so with three arguments only the first two
        // form a mapping and the third is ignored; with none the processor gets an empty set.
        for (int i = 0; i + 1 < args.length; i += 2) {
            files.add(new FileMapping(new File(args[i]), new File(args[i + 1])));
        }
        // forward (support -> androidx), not rewriting the support library itself, fallback for
        // types missing from the map, no ambiguous packages, keep signatures, no data binding
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        // copy a library that needs no change too, and rewrite also those that mix in androidx
        processor.transform2(files, true, false);
    }
}
