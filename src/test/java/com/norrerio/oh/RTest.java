/*
 * Builds the app's resources with aapt2, which writes every assigned id to target/ids.txt, then
 * checks that each public field of R's nested classes appears there with the same package, type,
 * name and hex value.
 */
package com.norrerio.oh;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.nio.file.*;
import org.junit.Test;

public class RTest {
    @Test
    public void everyIdNamesItsLinkedResource() throws Exception {
        // waitFor returns the shell's exit code, and && stops after a failed compile, so any build
        // failure fails here.
        assertEquals(0, new ProcessBuilder("sh", "-c", "aapt2 compile --dir src/main/res -o target/res.zip"
            + " && aapt2 link target/res.zip --manifest src/main/AndroidManifest.xml"
            + " -I /usr/share/android-framework-res/framework-res.apk --emit-ids target/ids.txt -o target/oh.ap_")
            .inheritIO().start().waitFor());
        // R writes a '.' in a resource's name as '_'
        String ids = Files.readString(Path.of("target/ids.txt")).replaceAll("\\.(?=[^:]* =)", "_");
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field f : type.getFields()) {
                // For example, a string field app_name holding 0x7f0b0001 becomes "<application
                // id>:string/app_name = 0x7f0b0001", with %08x padding to eight hex digits.
                String id = String.format("%s:%s/%s = 0x%08x", BuildConfig.APPLICATION_ID,
                    type.getSimpleName(), f.getName(), f.getInt(null));
                // This is a substring match, and the failure message is the expected line itself.
                assertTrue(id, ids.contains(id));
            }
        }
    }
}
