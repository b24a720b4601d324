package com.yd425.layout.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesCipherTest {

    @Test
    public void encodedTextDecodesBack() {
        String encoded = DesCipher.encode("secret-123");
        assertNotEquals("secret-123", encoded);
        assertEquals("secret-123", DesCipher.decode(encoded));
    }
}
