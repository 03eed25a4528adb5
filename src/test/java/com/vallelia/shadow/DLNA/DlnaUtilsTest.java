/*
 * Checks that DlnaUtils.buildMetadata yields well-formed DIDL-Lite. A namespace-aware parse fails
 * on any unescaped &, < or > in the title, creator or URL. The last argument picks the class: 1
 * gives a music track and 0 a video item.
 */
package com.vallelia.shadow.DLNA;

import static org.junit.Assert.assertEquals;

import com.vallelia.shadow.DLNA.utils.DlnaUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

public class DlnaUtilsTest {
    @Test
    public void metadataIsWellFormedDidlLiteOfTheRightClass() throws Exception {
        String url = "http://10.0.0.5:8192/sdcard/Music/a&b <1>.mp3";
        Document music = parse(DlnaUtils.buildMetadata(url, "id", "Tom & Jerry", "0", "<Band>", 1));
        assertEquals("Tom & Jerry", text(music, "title"));
        assertEquals("<Band>", text(music, "creator"));
        assertEquals("object.item.audioItem.musicTrack", text(music, "class"));
        assertEquals(url, text(music, "res"));

        // A null title becomes an empty title element, and a null creator leaves the creator
        // element out entirely.
        Document video = parse(DlnaUtils.buildMetadata(url, "id", null, "0", null, 0));
        assertEquals("object.item.videoItem", text(video, "class"));
        assertEquals("", text(video, "title"));
        assertEquals(0, video.getElementsByTagNameNS("*", "creator").getLength());
    }

    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Matches by local name in any namespace, so the test does not depend on the prefixes the
     * metadata uses.
     */
    private static String text(Document doc, String localName) {
        return doc.getElementsByTagNameNS("*", localName).item(0).getTextContent();
    }
}
