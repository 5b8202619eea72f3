package f009;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import stubs.server.StubServers;
import support.Emu;

/**
 * 009_unnamed, unnamed.LockScreen, started twice from the emulator's launcher as the README start
 * command sets it up: the second run gets its classes loaded anew, so the guard the first run's Exit
 * set is not set in it; and the launcher starts the program chosen in its list.
 */
public class StartAgainTest {

    @Test
    public void eachStartRunsTheChosenProgramOnFreshClasses() throws Exception {
        Headless.main(new String[] {"--rms", "memory", suite().getPath()});
        Method keep = StubServers.class.getDeclaredMethod("keepLauncherSelection");
        keep.setAccessible(true);
        keep.invoke(null);

        Class<?> first = start(0);
        Field guard = first.getClassLoader().loadClass("unnamed.HomePage").getDeclaredField("isEndInstanceRunning");
        guard.setAccessible(true);
        guard.set(null, true); // as Exit leaves it
        Class<?> second = start(0);
        assertNotSame(first, second);
        Field again = second.getClassLoader().loadClass("unnamed.HomePage").getDeclaredField("isEndInstanceRunning");
        again.setAccessible(true);
        assertFalse("the first run's guard reached the second", (Boolean) again.get(null));
        assertEquals("net.cachapa.weightwatch.ui.Application", start(1).getName());
    }

    /** Ends the MIDlet that runs, chooses the launcher's row and starts it, as its Start command does. */
    private static Class<?> start(int row) throws Exception {
        MIDletBridge.notifyDestroyed();
        Field instance = Common.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Common common = (Common) instance.get(null);
        ((List) Emu.field(common.getLauncher(), "menuList")).setSelectedIndex(row, true);
        common.initMIDlet(true);
        return MIDletBridge.getCurrentMIDlet().getClass();
    }

    /** A suite jar of the compiled classes, with 009 and 008 as its MIDlets. */
    private static File suite() throws Exception {
        File jar = File.createTempFile("suite", ".jar");
        jar.deleteOnExit();
        Manifest m = new Manifest();
        m.getMainAttributes().putValue("Manifest-Version", "1.0");
        m.getMainAttributes().putValue("MIDlet-1", "009, , unnamed.LockScreen");
        m.getMainAttributes().putValue("MIDlet-2", "008, , net.cachapa.weightwatch.ui.Application");
        m.getMainAttributes().putValue("MIDlet-Version", "1.0.0");
        Path classes = Paths.get("target/classes");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), m); Stream<Path> files = Files.walk(classes)) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String name = classes.relativize(p).toString().replace(File.separatorChar, '/');
                // What the pom keeps out of the suite: the host's side.
                if (name.startsWith("javax/") || name.startsWith("org/microemu/") || name.startsWith("stubs/")) continue;
                out.putNextEntry(new JarEntry(name));
                Files.copy(p, out);
            }
        }
        return jar;
    }
}
