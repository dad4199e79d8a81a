package com.app.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EncodedFileFinderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void encryptedKindsAreTellApartByTheirSuffix() {
        assertTrue(FileTypeUtils.isZnf("/m/a.znf"));
        assertFalse(FileTypeUtils.isZnf("/m/a.znf2"));
        assertTrue(FileTypeUtils.isZnf2("/m/a.ZNF2"));
        assertTrue(FileTypeUtils.isZaes("/m/a.zaes"));
        assertTrue(FileTypeUtils.isZnf2OrZaes("/m/a.zaes"));
        assertFalse(FileTypeUtils.isEncrypted("/m/a.mp3"));
        assertEquals("mp3", FileTypeUtils.getExtension("song.MP3"));
        assertEquals("", FileTypeUtils.getExtension(".nomedia"));
    }

    @Test
    public void findsEncryptedFilesInSubfoldersOnly() throws Exception {
        folder.newFile("a.mp3");
        folder.newFile("b.znf");
        folder.newFolder("sub");
        folder.newFile("sub/c.zaes");
        folder.newFile("sub/d.znf2");
        folder.newFolder("sub", "deeper.znf");

        List<String> names = new ArrayList<>();
        for (File file : new EncodedFileFinder().findEncodedFiles(folder.getRoot())) {
            names.add(file.getName());
        }
        Collections.sort(names);

        assertEquals(List.of("b.znf", "c.zaes", "d.znf2"), names);
    }
}
