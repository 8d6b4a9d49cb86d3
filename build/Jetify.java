// Rewrites an AAR built on com.android.support to androidx in place (the file picker library).
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;

public class Jetify {
    /**
     * The only argument is the AAR's path; the rewritten copy goes to a sibling file with
     * ".jetified" appended, so lib.aar is written to lib.aar.jetified.
     */
    public static void main(String[] args) throws Exception {
        File in = new File(args[0]);
        File out = new File(in.getPath() + ".jetified");
        // The processor uses Jetifier's default mapping config, and entry timestamps are carried
        // over from the input archive.
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        processor.transform2(Set.of(new FileMapping(in, out)), true, false);
        // REPLACE_EXISTING is needed because the input file still exists at this point; without it
        // the move would fail.
        Files.move(out.toPath(), in.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
