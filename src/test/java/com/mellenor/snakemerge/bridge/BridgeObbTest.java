/*
 * Drives the OBB unzip path of the Cocos bridge under Robolectric. Each test builds a small zip
 * with the zip helper, puts it where the request expects it, fires the request, and then checks
 * the extracted files and whether the archive is still there. setUp mounts external storage before
 * any test so that getObbDir resolves, and gives every test a fresh target named res. The parent
 * of res is where the traversal cases look for stray files. An entry that would land outside the
 * target must leave nothing there: key 46 then answers "0", and loadObbRes throws an IOException.
 */
package com.mellenor.snakemerge.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Environment;

import com.google.gson.JsonObject;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Key 46 unzips the OBB expansion file; loadObbRes hands over to ObbHandler. */
@RunWith(RobolectricTestRunner.class)
public class BridgeObbTest {
    /**
     * File name the tests give the archive, both in the app's OBB dir for key 46 and under
     * external storage for loadObbRes.
     */
    private static final String OBB_NAME = "main.50.com.mellenor.snakemerge.obb";
    private Application app;
    private File out;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(AppActivity.class).setup();
        ShadowEnvironment.addExternalDir("ext"); // mounted storage, so getObbDir() is not null
        // Each test gets a fresh temp dir, and the target is its res child, which does not exist
        // yet. The traversal cases check x, d and y as siblings of res in that same parent.
        out = new File(Files.createTempDirectory("obb").toFile(), "res");
    }

    /** Writes a zip of name/text pairs; a name ending in / is a directory entry. */
    private static File zip(File file, String... entries) throws IOException {
        // Creates missing parents, such as the OBB dir or Android/obb/<package>, so that
        // FileOutputStream can open the file.
        file.getParentFile().mkdirs();
        // FileOutputStream truncates, so zipping to the same path again replaces the whole
        // archive; the retry test relies on this.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // entries holds name/text pairs, so the loop steps by two; an odd count throws
            // ArrayIndexOutOfBoundsException on the last name.
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                // A directory entry still gets its text written, which is zero bytes for the empty
                // string used here.
                zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private String key46() {
        // The reply is a string, as the tests below assert: "1" when the archive was extracted,
        // "0" when it was refused or absent, and "" when userPath is missing.
        return JSBridge.onCocosEvent("{\"command_key\":46,\"userPath\":\"" + out.getPath() + "\"}");
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void key46UnzipsObbIntoUserPath() throws IOException {
        // The archive holds a directory entry img/, a file inside it, and a top-level file.
        File obb = zip(new File(app.getObbDir(), OBB_NAME), "img/", "", "img/a.png", "A", "cfg.json", "{}");
        assertEquals("1", key46());
        assertEquals("A", read(new File(out, "img/a.png")));
        assertEquals("{}", read(new File(out, "cfg.json")));
        // A successful extraction deletes the archive, which is why the next call finds nothing
        // and answers "0".
        assertFalse(obb.exists());
        assertEquals("0", key46()); // archive used up
    }

    @Test
    public void key46RefusesEntriesOutsideTargetAndAllowsRetry() throws IOException {
        File outside = new File(out.getParentFile(), "x");
        // The first entry stays inside the target, but the second climbs to the parent of out, so
        // the whole archive is refused.
        File obb = zip(new File(app.getObbDir(), OBB_NAME), "a.txt", "old", "../x", "evil");
        assertEquals("0", key46());
        assertFalse(outside.exists());
        assertTrue(obb.exists()); // kept for a retry
        // A second case with only a directory entry that climbs out shows that directories are
        // refused as well as files.
        zip(obb, "../d/", "");
        assertEquals("0", key46());
        assertFalse(new File(out.getParentFile(), "d").exists());
        // A clean archive at the same path now extracts into the same target and answers "1".
        zip(obb, "a.txt", "new");
        assertEquals("1", key46());
        assertEquals("new", read(new File(out, "a.txt"))); // overwritten, not appended
        // Missing userPath: "".
        zip(obb, "a.txt", "x");
        // A fresh archive is placed first, so the empty reply comes from the missing userPath and
        // not from a missing file.
        assertEquals("", JSBridge.onCocosEvent("{\"command_key\":46}"));
    }

    /**
     * Wraps the target in the {"path": ...} object that loadObbRes takes.
     */
    private static JsonObject path(File target) {
        JsonObject data = new JsonObject();
        data.addProperty("path", target.getPath());
        return data;
    }

    @Test
    public void loadObbResUnzipsThroughObbHandler() throws IOException {
        // For loadObbRes the archive goes under Android/obb/<package> on external storage, not
        // into getObbDir() as for key 46.
        File obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/com.mellenor.snakemerge/" + OBB_NAME);
        zip(obb, "s/b.txt", "B");
        out.mkdirs(); // an existing, empty target, as a failed extraction leaves it
        JSBridgeHandler.loadObbRes(path(out));
        assertEquals("B", read(new File(out, "s/b.txt")));

        // The archive is replaced by one whose only entry climbs out of the target. A new target,
        // res2, is used so the first extraction cannot interfere.
        zip(obb, "../y", "evil");
        File other = new File(out.getParentFile(), "res2");
        try {
            JSBridgeHandler.loadObbRes(path(other));
            fail("entry outside the target accepted");
        } catch (IOException expected) {
            // The refusal arrives as an IOException, and y must not exist beside the targets.
            assertFalse(new File(out.getParentFile(), "y").exists());
        }
    }
}
